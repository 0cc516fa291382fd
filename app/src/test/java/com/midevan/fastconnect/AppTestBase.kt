/*
 * Base for the Robolectric tests: open records each activity's controller so close can pause, stop
 * and destroy it after the test, and reset restores the smart server, a granted VPN prepare and a
 * stopped service before each test. The idle helpers run the main looper, where the service posts
 * its state changes.
 */
package com.midevan.fastconnect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.github.shadowsocks.Core
import com.midevan.fastconnect.bean.Server
import com.midevan.fastconnect.main.MainActivity
import com.midevan.fastconnect.server.ServerManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

// Opens activities as the app joins them and resets the shared state that outlives an activity.
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    private val controllers = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    // Runs the main looper until the condition holds, while work on other threads posts back to it.
    fun waitUntil(condition: () -> Boolean) {
        // After ten seconds the loop stops without failing, so a wait in vain shows up as a failed
        // assert after it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
    }

    @Before
    fun reset() {
        ServerManager.curServer = Server("Super Fast Servers", "Smart", isSmart = true)
        ShadowVpnService.setPrepareResult(null)
        Core.stopService()
        // Runs the posted Stopped change so curState copies the final state.
        idle()
        MainActivity.curState = Core.state
    }

    @After
    fun close() = controllers.forEach { it.pause().stop().destroy() }
}
