// Stand-in for shadowsocks-android's core, which no registry serves: the service state lives in the
// app's process (no tunnel, no Android Service) and is reported to every connected callback.
package com.github.shadowsocks

import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager

object Core {
    class CurrentProfile(val main: Profile)

    var currentProfile: CurrentProfile? = null
        private set
    var state = BaseService.State.Idle
        private set
    internal val callbacks = mutableSetOf<ShadowsocksConnection.Callback>()
    private val handler = Handler(Looper.getMainLooper())

    fun switchProfile(id: Long) {
        currentProfile = ProfileManager.getProfile(id)?.let { CurrentProfile(it) }
    }

    fun startService() = change(BaseService.State.Connecting, BaseService.State.Connected)

    fun stopService() = change(BaseService.State.Stopping, BaseService.State.Stopped)

    /**
     * Unlike the library, the final state follows after one main-looper pass, with no service
     * starting.
     */
    private fun change(now: BaseService.State, then: BaseService.State) {
        setState(now)
        handler.post { setState(then) }
    }

    private fun setState(newState: BaseService.State) {
        state = newState
        callbacks.toList().forEach { it.stateChanged(newState, currentProfile?.main?.name, null) }
    }
}
