/*
 * Runs the main VPN screen. A tap on the connect button checks the network and VPN permission,
 * locks the button and plays an animation. A background coroutine may then ping candidate servers
 * to pick a fast one before starting or stopping the Shadowsocks service on the main thread. A
 * CountDownTimer keeps the button locked until that job and any Connecting or Stopping state are
 * over, then redraws the UI from the shared curState and opens the result page. The presenter's
 * listener feeds service states into the same changeState path.
 */
package com.midevan.fastconnect.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.lifecycle.coroutineScope
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.database.ProfileManager
import com.midevan.fastconnect.R
import com.midevan.fastconnect.base.BaseActivity
import com.midevan.fastconnect.bean.Server
import com.midevan.fastconnect.otherActivity.PrivacyActivity
import com.midevan.fastconnect.otherActivity.ResultActivity
import com.midevan.fastconnect.server.ServerActivity
import com.midevan.fastconnect.server.ServerManager
import com.midevan.fastconnect.utils.ConnectTime
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    /**
     * Built while the activity is being constructed, with this activity passed in; onCreate later
     * sets its listener and binds its connection.
     */
    var present = MainPresent(this)
    override fun setLayout() = R.layout.activity_main

    @SuppressLint("SetTextI18n")
    override fun initClick() {
        iv_set.setOnClickListener { drawer_layout.openDrawer(GravityCompat.END) }
        flag_bg.setOnClickListener {
            // Changing server is blocked while a connect or disconnect is in progress, so
            // curServer cannot change under the running job.
            if(!canClick) return@setOnClickListener
            activityResult.launch(Intent(this, ServerActivity::class.java))
        }
        conn_btn.setOnClickListener {
            responseConnClick()
        }
        tv_contact.setOnClickListener {
            // ACTION_SENDTO with a mailto URI only matches mail apps. If none is installed,
            // startActivity throws ActivityNotFoundException, a RuntimeException, and the toast
            // shows the address instead.
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse("mailto:${present.emailAddress}")
            selectorIntent.putExtra(Intent.EXTRA_EMAIL, present.emailAddress)
            try {
                present.ctx.startActivity(selectorIntent)
            }catch (e:RuntimeException){
                Toast.makeText(
                    present.ctx,
                    "Contact us by email: ${present.emailAddress}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        tv_privacy.setOnClickListener {
            present.ctx.startActivity(Intent(present.ctx, PrivacyActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer opened by iv_set, and only leaves the screen when
        // the drawer is already closed.
        if(drawer_layout.isDrawerOpen(GravityCompat.END)) drawer_layout.closeDrawers()
        else super.onBackPressed()
    }
    //连接状态
    var _isConnected = false
    //点击连接后，需要在三秒后才可以继续点击，以确保慢手机点击没反应的情况
    var canClick = true
    fun responseConnClick() {
        //需要保证有网络的情况下才能去连接
        Log.d("Guard","responseConnClick: canClick= $canClick")
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        val networkAvailable = if (netInfo == null) {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show()
            false
        } else {
            netInfo.isConnected
        }
        if (!networkAvailable) {
            return
        }
        if (!isFinishing && !isDestroyed) {
            // A non-null intent means VPN permission has not been granted yet. The system dialog
            // is launched, and an OK result reruns this method through activityResult.
            val intent = VpnService.prepare(this)
            if (intent != null) {
                activityResult.launch(intent)
                return
            }
        }else return

        // This check runs after the permission step, so a tap while locked can still bring up the
        // permission dialog.
        if(!canClick) return
        // The state is captured at tap time, and startConn uses it later to decide between
        // stopping and starting.
        _isConnected = isConnected()
        canClick = false
        //开始动画
        if (!_isConnected) {
                showConnAnim()
        }else{
            showDisConnAnim()
        }
        // The button stays locked for three seconds, and three more each time probing or the
        // service is still busy; onTick does nothing, so the tick interval has no effect.
        timer = object : CountDownTimer(3*1000, 2*1000) {
            override fun onTick(p0: Long) {}
            override fun onFinish() {
                // Calling start() again on the same CountDownTimer restarts the full three
                // seconds, so the timer keeps renewing itself until the state settles.
                if (connJob?.isActive == true || curState == State.Connecting || curState == State.Stopping) {
                    start()
                    return
                }
                //在连接和断开的结果页面，返回后，可以尝试恢复页面
                changeState(this@MainActivity, curState,false)

                canClick = true
                stopAnim()
                val intent = Intent(this@MainActivity, ResultActivity::class.java)
                // The result page gets 1 when connected and 2 otherwise, read once the service
                // has settled rather than at tap time.
                intent.putExtra("state",if(!isConnected()) 2 else 1)
                startActivity(intent)
            }
        }.apply {  start() }

        connJob = lifecycle.coroutineScope.launch(Dispatchers.IO) {
            // Only the smart entry probes servers; a fixed server is connected to directly.
            if(ServerManager.curServer.isSmart){
                ServerManager.fasterServers.forEach {
                    val ip = it.ip
                    // 10000 is the speed kept when there is no IP, ping fails or the output can't
                    // be parsed, which pushes such servers to the end of the sort.
                    var value = 10000
                    if(ip != null){
                        var process: Process? = null
                        var result: String? = null
                        try {
                            // One echo with a one-second deadline, so each probe costs about a
                            // second, run one server after another on the IO dispatcher.
                            process = Runtime.getRuntime().exec("ping -c 1 -w 1 $ip")
                            val input = process.inputStream
                            val reader = BufferedReader(InputStreamReader(input))
                            val output = StringBuilder()
                            var content: String? = ""
                            while (reader.readLine().also { content = it } != null) {
                                output.append(content).append("\n")
                            }
                            reader.close()
                            input.close()
                            result = output.toString()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } finally {
                            process?.destroy()
                        }
                        if(result != null){
                            try {
                                //取ping统计行中的平均延迟
                                val index = result.indexOf("min/avg/max/mdev")
                                // 19 is the length of "min/avg/max/mdev = ". For "rtt
                                // min/avg/max/mdev = 10.1/12.6/15.0/0.3 ms" the rest is
                                // "10.1/12.6/15.0/0.3 ms"; element 1 after splitting on "/" is
                                // "12.6", which rounds to 13.
                                result = result.substring(index + 19)
                                value = result.split("/")[1].toFloat().roundToInt()
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    it.speed = value
                }
                if(ServerManager.fasterServers.size>1)  ServerManager.fasterServers.sortBy { it.speed }
                // After the ascending sort by speed, one of the first three entries is picked at
                // random and becomes curServer, which startConn reads.
                ServerManager.curServer = ServerManager.fasterServers[Random.nextInt(0,3)]
            }
            // startConn touches Core and the profile on the main thread, after probing has
            // finished.
            launch(Dispatchers.Main) {
                startConn()
            }
        }
    }

    var timer: CountDownTimer? = null
    var connJob: Job? = null
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lists are cleared before they are filled, so recreating the activity does not add
        // duplicate entries. The smart entry has an empty IP and only marks that probing should
        // happen; the fasterServers entries are the ones probed.
        ServerManager.guardServers.clear()
        ServerManager.fasterServers.clear()
        ServerManager.guardServers.add(Server("Super Fast Servers", "Smart", ip = "", isSmart = true))
        ServerManager.guardServers.add(Server("United States", "New York", ip = "203.0.113.10"))
        ServerManager.guardServers.add(Server("Germany", "Frankfurt", ip = "203.0.113.20"))
        ServerManager.guardServers.add(Server("United Kingdom", "London", ip = "203.0.113.30"))
        ServerManager.fasterServers.add(Server("Super Fast Servers", "Smart", ip = "203.0.113.10"))
        ServerManager.fasterServers.add(Server("Super Fast Servers", "Smart", ip = "203.0.113.20"))
        ServerManager.fasterServers.add(Server("Super Fast Servers", "Smart", ip = "203.0.113.30"))
        // The presenter reports the service state here when it binds or is lost.
        present.listener = {state, animOnly ->
            changeState(this,state,animOnly)
        }
        setCurServerUi()
        // Binding reports the current service state back through present.listener, so the screen
        // reflects a VPN that is already running.
        present.connection.connect(present.ctx,present)
    }

    fun setCurServerUi(){
        main_flag.setImageResource(ServerManager.curServer.getSquareFlag(ServerManager.curServer.country))
        main_country.text = ServerManager.curServer.country
    }
    val activityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                setCurServerUi()
                responseConnClick()
            }
        }

    override fun onDestroy() {
        // Timers and the service binding are released here, so no callback touches views after
        // destruction.
        stopAnim()
        timer?.cancel()
        present.connection.disconnect(present.ctx)
        ConnectTime.timer?.cancel()
        super.onDestroy()
    }

    companion object{
        /**
         * Lives in the companion, so it is shared across activity instances and outlives any
         * single screen.
         */
        var curState: State = State.Idle
        fun isConnected() =  curState == State.Connected
        fun changeState(act: MainActivity,state: State, animOnly: Boolean) {
            when(state){
                State.Connected -> {
                    // When animOnly is true, the existing ConnectTime.startTime is kept, so the
                    // elapsed-time display continues from an earlier start instead of restarting
                    // at zero.
                    if(!animOnly){
                        ConnectTime.startTime = System.currentTimeMillis()
                    }
                    ConnectTime.startMainCount {
                        act.tv_time.text = it
                    }
                    act.tv_time.setTextColor(act.resources.getColor(R.color.text_conn))
                    act.tv_connect.setImageResource(R.mipmap.text_connect)
                    act.conn_anim.progress = 1f
                }
                State.Idle,State.Stopped -> {
                    ConnectTime.timer?.cancel()
                    act.tv_time.text = "00:00:00"
                    act.tv_time.setTextColor(act.resources.getColor(R.color.white))
                    act.tv_connect.setImageResource(R.mipmap.text_disconnect)
                    act.conn_anim.progress = 0f
                }
                else -> {}
            }
        }
    }
    private fun startConn() {
        Log.d("Guard","startConn: $_isConnected")
        if (_isConnected) {
            Core.stopService()
        } else {
            // The current profile is reused when there is one, otherwise a new one is created. Its
            // fields are then overwritten from curServer and saved before switching, so the
            // service always starts with the selected server.
            val profile = Core.currentProfile?.main ?: ProfileManager.createProfile()
            profile.name = ServerManager.curServer.country
            profile.host = ServerManager.curServer.ip
            profile.method = ServerManager.curServer.method
            profile.password = ServerManager.curServer.pwd
            profile.remotePort = ServerManager.curServer.port
            ProfileManager.updateProfile(profile)
            Core.switchProfile(profile.id)
            Core.startService()
        }
    }

    fun stopAnim(){
        conn_anim.pauseAnimation()
        disconn_anim.pauseAnimation()
        // Only the animation matching the final state is pinned to its last frame: the connect one
        // when connected, the disconnect one otherwise.
        if(isConnected()) conn_anim.progress = 1f
        else disconn_anim.progress = 1f
    }
    private fun showConnAnim(){
        conn_anim.visibility = View.VISIBLE
        disconn_anim.visibility = View.INVISIBLE
        conn_anim.playAnimation()
        // Half speed draws the animation out over the locked period.
        conn_anim.speed = 0.5f
    }
    private fun showDisConnAnim(){
        conn_anim.visibility = View.INVISIBLE
        disconn_anim.visibility = View.VISIBLE
        disconn_anim.speed = 0.5f
        disconn_anim.playAnimation()
    }

}
