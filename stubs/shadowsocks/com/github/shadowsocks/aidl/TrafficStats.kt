// Stand-in for shadowsocks-android's traffic figures (see Core.kt); the app reads none of them.
package com.github.shadowsocks.aidl

class TrafficStats
