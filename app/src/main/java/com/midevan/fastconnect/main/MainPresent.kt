/*
 * Bridges the service connection callbacks to the screen. A newly bound service reports its
 * current state through listener, and a disconnect shows a toast and reports Stopped. Later state
 * changes only update MainActivity.curState and are logged; they are not sent to listener.
 * listener must be set before the connection calls back, or that state is dropped.
 */
package com.midevan.fastconnect.main

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService

class MainPresent(val ctx: Context) : ShadowsocksConnection.Callback {
    val connection = ShadowsocksConnection(true)
    /**
     * Receives the state and a flag; every call in this file passes true.
     */
    var listener: ((BaseService.State, Boolean) -> Unit)? = null
    val emailAddress = "support@vpn-app.example"
    override fun onBinderDied() {
        super.onBinderDied()
    }

    override fun onServiceConnected(service: IShadowsocksService) {
        listener?.invoke(
            try
            {
                // An out-of-range state index from the service falls back to Idle instead of
                // crashing the callback; a known state also becomes MainActivity's.
                BaseService.State.values()[service.state].also { MainActivity.curState = it }
            } catch (e: Exception) {
                BaseService.State.Idle
            }, true)
    }

    override fun onServiceDisconnected() {
        Toast.makeText(ctx,"Connected Failed",Toast.LENGTH_SHORT).show()
        // Reports Stopped directly, as there is no bound service left to ask for its state.
        listener?.invoke(BaseService.State.Stopped, true)
    }

    /**
     * Unlike onServiceConnected, this does not call listener, so the screen sees later changes
     * only by reading MainActivity.curState.
     */
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        MainActivity.curState = state
        Log.d("Guard","stateChanged: $state")
    }

    override fun trafficPersisted(profileId: Long) {
        super.trafficPersisted(profileId)
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        super.trafficUpdated(profileId, stats)
    }
}
