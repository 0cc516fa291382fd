/*
 * Ticks hh:mm:ss since the shared startTime each second into a callback on two timer slots;
 * restarting a slot cancels its old timer first.
 */
package com.midevan.fastconnect.utils

import android.os.CountDownTimer

object ConnectTime {
    // When the connection started, in milliseconds.
    var startTime = System.currentTimeMillis()
    var timer: CountDownTimer? = null
    var resultTimer: CountDownTimer? = null

    fun startMainCount(callback: (String) -> Unit) {
        timer?.cancel()
        timer = count(callback)
    }

    fun startResultCount(callback: (String) -> Unit) {
        resultTimer?.cancel()
        resultTimer = count(callback)
    }

    /**
     * Half of Long.MAX_VALUE adds to the clock without overflow and in practice never runs out;
     * ticks ignore what remains, so 3,723 s since startTime shows 01:02:03.
     */
    private fun count(callback: (String) -> Unit): CountDownTimer =
        object : CountDownTimer(Long.MAX_VALUE / 2, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (System.currentTimeMillis() - startTime) / 1000
                callback(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
            }

            override fun onFinish() {}
        }.start()
}
