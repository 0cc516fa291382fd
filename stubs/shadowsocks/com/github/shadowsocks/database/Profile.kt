// Stand-in for shadowsocks-android's stored profile (see Core.kt).
package com.github.shadowsocks.database

class Profile(
    val id: Long,
    var name: String? = null,
    var host: String? = null,
    var method: String = "",
    var password: String? = null,
    var remotePort: Int = 0
)
