// Stand-in for shadowsocks-android's service interface (see Core.kt): the state's index.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}
