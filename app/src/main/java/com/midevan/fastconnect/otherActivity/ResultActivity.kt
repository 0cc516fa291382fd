/*
 * Shows the outcome of a connect or disconnect: the "state" extra picks the connected or
 * disconnected look, and the current profile's name picks the flag and the country label. In the
 * connected case ConnectTime.startResultCount feeds time strings into tv_time, and onDestroy
 * cancels ConnectTime.resultTimer so that count stops when the screen closes.
 */
package com.midevan.fastconnect.otherActivity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.github.shadowsocks.Core
import com.midevan.fastconnect.R
import com.midevan.fastconnect.base.BaseActivity
import com.midevan.fastconnect.server.ServerManager
import com.midevan.fastconnect.utils.ConnectTime

class ResultActivity : BaseActivity(){
    override fun setLayout(): Int = R.layout.activity_result

    override fun initClick() {
        findViewById<ImageView>(R.id.result_back).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to 2, so only an explicit 1 shows success; any other value,
        // such as 0 or 2, shows the disconnected view.
        if (intent.getIntExtra("state", 2) == 1) {
            findViewById<ImageView>(R.id.iv_connect).setImageResource(R.mipmap.result_connect)
            findViewById<TextView>(R.id.result_title).text = "Connect success"
            findViewById<TextView>(R.id.tv_time).setTextColor(resources.getColor(R.color.text_conn))
            ConnectTime.startResultCount {
                findViewById<TextView>(R.id.tv_time).text = it
            }
        } else {
            findViewById<ImageView>(R.id.iv_connect).setImageResource(R.mipmap.result_disconnect)
            findViewById<TextView>(R.id.result_title).text = "Disconnected"
            findViewById<TextView>(R.id.tv_time).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_time).text = "00:00:00"

        }
        // curName is null when there is no current profile or no main; it goes to getSquareFlag
        // and the label unchanged.
        val curName = Core.currentProfile?.main?.name
        findViewById<ImageView>(R.id.flag_result).setImageResource(ServerManager.curServer.getSquareFlag(curName))
        findViewById<TextView>(R.id.tv_country).text = curName
    }

    override fun onDestroy() {
        // The disconnected branch does not start the timer here, hence the null-safe call.
        ConnectTime.resultTimer?.cancel()
        super.onDestroy()
    }
}
