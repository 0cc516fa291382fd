/*
 * Drives the main screen's connect flow against the in-process core: tests tap views or call the
 * presenter, run the looper until Core reaches a state, and check the profile, animations,
 * canClick lock, result screen and clock.
 */
package com.midevan.fastconnect

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.bg.BaseService.State
import com.midevan.fastconnect.bean.Server
import com.midevan.fastconnect.main.MainActivity
import com.midevan.fastconnect.otherActivity.ResultActivity
import com.midevan.fastconnect.server.ServerManager
import com.midevan.fastconnect.utils.ConnectTime
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

class ConnectTest : AppTestBase() {
    // Makes the country current, as a tap in the server list does, then taps connect.
    private fun connectTo(main: MainActivity, country: String) {
        // first throws if no guard server has that country.
        ServerManager.curServer = ServerManager.guardServers.first { it.country == country }
        main.conn_btn.performClick()
    }

    /**
     * Opens main connected; the 3 s idle lets it start the result screen that later checks read.
     */
    private fun connected(country: String) = open(MainActivity::class.java).also {
        connectTo(it, country)
        waitUntil { Core.state == State.Connected }
        idleFor(3000)
    }

    @Test
    fun connectFillsProfileStartsServiceAndShowsResult() {
        val main = open(MainActivity::class.java)
        connectTo(main, "Germany")
        // While connecting, the connect animation shows and canClick is false, which locks the
        // buttons.
        assertEquals(View.VISIBLE, main.conn_anim.visibility)
        assertFalse(main.canClick)
        waitUntil { Core.state == State.Connected }
        val profile = Core.currentProfile!!.main
        assertEquals(listOf("Germany", "203.0.113.20", "", null, 0),
            listOf(profile.name, profile.host, profile.method, profile.password, profile.remotePort))
        // These taps come while canClick is false; the null below shows that neither they nor the
        // Connecting callback started a screen within 3 s.
        main.conn_btn.performClick()
        main.flag_bg.performClick()
        main.present.stateChanged(State.Connecting, "Germany", null)
        idleFor(3000)
        assertNull(shadowOf(main).nextStartedActivity)
        // Connected, then 3 s, unlocks the buttons and starts the result screen with state 1; a
        // disconnect sends 2 instead.
        main.present.stateChanged(State.Connected, "Germany", null)
        idleFor(3000)
        assertTrue(main.canClick)
        val result = shadowOf(main).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component?.className)
        assertEquals(1, result.getIntExtra("state", 0))
        assertEquals(main.getColor(R.color.text_conn), main.tv_time.currentTextColor)
        // 3,723 s is 1 h 2 min 3 s, so the next tick shows 01:02:03.
        ConnectTime.startTime = System.currentTimeMillis() - 3_723_000
        idleFor(1000)
        assertEquals("01:02:03", main.tv_time.text)
    }

    @Test
    fun connectNeedsNetworkThenVpnPermission() {
        val main = open(MainActivity::class.java)
        val connectivity = main.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network the tap only shows the check_network toast and leaves canClick
        // true.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main.conn_btn.performClick()
        assertEquals(main.getString(R.string.check_network), ShadowToast.getTextOfLatestToast())
        assertTrue(main.canClick)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        val permission = Intent("vpn.permission")
        // A non-null prepare result means no VPN permission yet, so the tap starts that intent for
        // a result.
        ShadowVpnService.setPrepareResult(permission)
        connectTo(main, "Germany")
        assertEquals(permission, shadowOf(main).nextStartedActivityForResult.intent)
        shadowOf(main).receiveResult(permission, Activity.RESULT_CANCELED, null)
        assertTrue(main.canClick)
        // This tap comes while prepare still returns the permission intent; the RESULT_OK that
        // follows locks the buttons and connects to Germany.
        main.conn_btn.performClick()
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(permission, Activity.RESULT_OK, null)
        assertFalse(main.canClick)
        waitUntil { Core.state == State.Connected }
        assertEquals("Germany", Core.currentProfile!!.main.name)
    }

    @Test
    fun smartServerPingsAndPicksOneOfTheFastest() {
        val main = open(MainActivity::class.java)
        // Three smart candidates: one without an ip and two loopback addresses that answer
        // locally.
        ServerManager.fasterServers.clear()
        listOf(null, "127.0.0.2", "127.0.0.1").forEach {
            ServerManager.fasterServers.add(Server("Super Fast Servers", "Smart", ip = it))
        }
        main.conn_btn.performClick()
        waitUntil { Core.state == State.Connected }
        val speeds = ServerManager.fasterServers.map { it.speed }
        // Pinging leaves the list sorted by speed, both loopback servers first and the one without
        // an ip last at 10000.
        assertEquals(speeds.sorted(), speeds)
        assertEquals(setOf("127.0.0.1", "127.0.0.2"), ServerManager.fasterServers.take(2).map { it.ip }.toSet())
        assertTrue(speeds[1] < 10000)
        assertEquals(10000, speeds[2])
        // The pick is one of the candidates, and its ip becomes the profile host.
        assertTrue(ServerManager.curServer in ServerManager.fasterServers)
        assertEquals(ServerManager.curServer.ip, Core.currentProfile!!.main.host)
    }

    @Test
    fun disconnectStopsServiceThenReconnectReusesProfile() {
        val main = connected("Germany")
        val profileId = Core.currentProfile!!.main.id
        // Tapping while connected disconnects; 3 s after Stopped the clock reads 00:00:00 and a
        // result screen with state 2 starts.
        main.conn_btn.performClick()
        assertEquals(View.VISIBLE, main.disconn_anim.visibility)
        waitUntil { Core.state == State.Stopped }
        idleFor(3000)
        assertEquals("00:00:00", main.tv_time.text)
        assertEquals(R.mipmap.text_disconnect, shadowOf(main.tv_connect.drawable).createdFromResId)
        assertEquals(2, shadowOf(main).nextStartedActivity.getIntExtra("state", 0))

        connectTo(main, "United Kingdom")
        waitUntil { Core.state == State.Connected }
        // The id is unchanged, and a new profile from ProfileManager would get the next id, so
        // reconnecting updates the existing profile.
        assertEquals(profileId, Core.currentProfile!!.main.id)
    }

    @Test
    fun resultShowsStateTimeAndProfileAndStopsTimerWhenClosed() {
        val main = connected("United States")
        // Builds the result screen from the intent main started after connecting, so it shows the
        // connected result for United States.
        val controller = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val success = controller.get()
        val time = success.findViewById<TextView>(R.id.tv_time)
        assertEquals("Connect success", success.findViewById<TextView>(R.id.result_title).text)
        assertEquals("United States", success.findViewById<TextView>(R.id.tv_country).text)
        assertEquals(R.drawable.flag_us, shadowOf(success.findViewById<ImageView>(R.id.flag_result).drawable).createdFromResId)
        // Backdating by 5 s shows 00:00:05; moving startTime a further minute back after destroy
        // leaves that text, so closing the screen stopped its timer.
        ConnectTime.startTime = System.currentTimeMillis() - 5000
        idleFor(1000)
        assertEquals("00:00:05", time.text)
        success.findViewById<ImageView>(R.id.result_back).performClick()
        assertTrue(success.isFinishing)
        controller.pause().stop().destroy()
        ConnectTime.startTime -= 60_000
        idleFor(2000)
        assertEquals("00:00:05", time.text)

        // Opened with no intent extras, the result screen shows the disconnected title and a zero
        // clock.
        val disconnected = open(ResultActivity::class.java)
        assertEquals("Disconnected", disconnected.findViewById<TextView>(R.id.result_title).text)
        assertEquals("00:00:00", disconnected.findViewById<TextView>(R.id.tv_time).text)
    }

    @Test
    fun serviceCallbacksReachMainScreen() {
        val main = open(MainActivity::class.java)
        // Callbacks go straight to the presenter, and a state change is copied into
        // MainActivity.curState.
        main.present.stateChanged(State.Connecting, "Germany", null)
        assertEquals(State.Connecting, MainActivity.curState)
        // Connected's ordinal shows connected; 9, matching none of the five states, shows
        // disconnected.
        main.present.onServiceConnected(service(State.Connected.ordinal))
        assertTrue(MainActivity.isConnected())
        assertEquals(R.mipmap.text_connect, shadowOf(main.tv_connect.drawable).createdFromResId)
        main.present.onServiceConnected(service(9))
        assertEquals(R.mipmap.text_disconnect, shadowOf(main.tv_connect.drawable).createdFromResId)
        main.present.onServiceConnected(service(State.Connected.ordinal))
        // Losing the service while connected toasts Connected Failed and shows the disconnected
        // text.
        main.present.onServiceDisconnected()
        assertEquals("Connected Failed", ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.text_disconnect, shadowOf(main.tv_connect.drawable).createdFromResId)
    }

    private fun service(index: Int) = object : IShadowsocksService {
        override val state = index
    }

    @Test
    fun elapsedTimeRestartsUnlessAnimOnly() {
        val main = open(MainActivity::class.java)
        ConnectTime.startTime = System.currentTimeMillis() - 3_000
        // With true the clock keeps the backdated start and shows 00:00:03; with false it restarts
        // and shows 00:00:00.
        MainActivity.changeState(main, State.Connected, true)
        idle()
        assertEquals("00:00:03", main.tv_time.text)
        MainActivity.changeState(main, State.Connected, false)
        idle()
        assertEquals("00:00:00", main.tv_time.text)
    }
}
