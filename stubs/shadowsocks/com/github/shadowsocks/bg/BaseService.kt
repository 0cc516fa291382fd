// Stand-in for shadowsocks-android's service states (see Core.kt).
package com.github.shadowsocks.bg

object BaseService {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }
}
