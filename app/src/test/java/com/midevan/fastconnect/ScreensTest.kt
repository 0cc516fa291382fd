/*
 * Checks the screens around the connect flow: the splash screen's 3 s progress into main, main's
 * server and service display, the settings drawer with back, the contact and privacy links, and
 * picking a server from the list. Tests open activities through AppTestBase, tap views, run the
 * looper and read what was started, shown or toasted.
 */
package com.midevan.fastconnect

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.Core
import com.midevan.fastconnect.main.MainActivity
import com.midevan.fastconnect.otherActivity.PrivacyActivity
import com.midevan.fastconnect.otherActivity.SplashActivity
import com.midevan.fastconnect.server.ServerActivity
import com.midevan.fastconnect.server.ServerManager
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ScreensTest : AppTestBase() {
    @Test
    fun launchRunsProgressForThreeSecondsThenOpensMain() {
        // The app's launcher intent must point at the splash screen.
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage("com.midevan.fastconnect")!!
        assertEquals(SplashActivity::class.java.name, launcher.component?.className)
        // The uptime check shows the splash waits at least 3 s before filling the bar, starting
        // main and finishing.
        val startedAt = SystemClock.uptimeMillis()
        val splash = open(SplashActivity::class.java, launcher)
        idle()
        assertTrue(SystemClock.uptimeMillis() - startedAt >= 3000)
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.splash_pb).progress)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backDuringSplashOpensNothing() {
        // Built by hand so back and destroy come before the 3 s are up; the later idle must then
        // start nothing.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume()
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        idleFor(3000)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun mainShowsCurrentServerAndServiceState() {
        // After reset, main shows the smart server's name and flag, a zero clock and the
        // disconnected text.
        val idleMain = open(MainActivity::class.java)
        assertEquals("Super Fast Servers", idleMain.main_country.text)
        assertEquals(R.drawable.flag_smart, shadowOf(idleMain.main_flag.drawable).createdFromResId)
        assertEquals("00:00:00", idleMain.tv_time.text)
        assertEquals(R.mipmap.text_disconnect, shadowOf(idleMain.tv_connect.drawable).createdFromResId)

        // Opened after the service reaches Connected, main shows the connected text and a ticking
        // clock in the connected colour.
        Core.startService()
        idle()
        val connectedMain = open(MainActivity::class.java)
        idle()
        assertEquals(R.mipmap.text_connect, shadowOf(connectedMain.tv_connect.drawable).createdFromResId)
        assertEquals(connectedMain.getColor(R.color.text_conn), connectedMain.tv_time.currentTextColor)
        assertTrue(connectedMain.tv_time.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
    }

    /**
     * DrawerLayout moves its drawer in computeScroll calls; 100 frames of 16 ms, 1.6 s in all, let
     * the slide finish.
     */
    private fun settle(main: MainActivity) = repeat(100) {
        idleFor(16)
        main.drawer_layout.computeScroll()
    }

    @Test
    fun settingsDrawerOpensAndBackClosesItFirst() {
        val main = open(MainActivity::class.java)
        main.iv_set.performClick()
        settle(main)
        assertTrue(main.drawer_layout.isDrawerOpen(GravityCompat.END))
        // The first back only closes the drawer; the second finishes main.
        main.onBackPressed()
        settle(main)
        assertFalse(main.drawer_layout.isDrawerOpen(GravityCompat.END))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun contactSendsMailOrShowsAddress() {
        val main = open(MainActivity::class.java)
        // With checkActivities on, an intent that nothing resolves cannot start, and with no mail
        // app the tap shows the address as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.tv_contact.performClick()
        assertEquals("Contact us by email: support@vpn-app.example", ShadowToast.getTextOfLatestToast())

        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@vpn-app.example"))
        // Once an activity handles the mailto intent, the tap starts it with ACTION_SENDTO.
        shadowOf(main.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" }
        })
        main.tv_contact.performClick()
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("mailto:support@vpn-app.example", sent.dataString)
    }

    @Test
    fun privacyOpensPolicyWithWayBack() {
        val main = open(MainActivity::class.java)
        main.tv_privacy.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, started.component?.className)
        val privacy = open(PrivacyActivity::class.java, started)
        val policy = privacy.getString(R.string.privacy_text)
        val shown = ArrayList<View>()
        // The policy text must appear in exactly one view.
        privacy.window.decorView.findViewsWithText(shown, policy, View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, shown.size)
        privacy.findViewById<ImageView>(R.id.privacy_back).performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun serverListPicksServerForMain() {
        val main = open(MainActivity::class.java)
        main.flag_bg.performClick()
        // main opens the list for a result, so the pick comes back through receiveResult.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ServerActivity::class.java.name, request.intent.component?.className)

        val list = open(ServerActivity::class.java, request.intent)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Four rows, smart entry first, then the three countries; only the current smart server is
        // marked.
        assertEquals(4, rows.childCount)
        val names = (0 until 4).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_country).text }
        assertEquals(listOf("Super Fast Servers", "United States", "Germany", "United Kingdom"), names)
        val marks = (0 until 4).map { rows.getChildAt(it).findViewById<ImageView>(R.id.iv_select).visibility }
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), marks)

        // Tapping Germany makes it current, returns RESULT_OK and finishes the list; the result
        // then updates main's name and flag and leaves canClick false.
        rows.getChildAt(2).performClick()
        assertEquals("Germany", ServerManager.curServer.country)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(list.isFinishing)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("Germany", main.main_country.text)
        assertEquals(R.drawable.flag_de, shadowOf(main.main_flag.drawable).createdFromResId)
        assertFalse(main.canClick)

        // Opened with no intent, the list still closes through its back image.
        val back = open(ServerActivity::class.java)
        back.findViewById<ImageView>(R.id.server_back).performClick()
        assertTrue(back.isFinishing)
    }
}
