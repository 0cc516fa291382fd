/*
 * Holds the selected server and two server lists as process-wide shared state.
 */
package com.midevan.fastconnect.server

import com.midevan.fastconnect.bean.Server

object ServerManager {
    var curServer = Server("Super Fast Servers", "Smart", null, 0, null, "", 0, true)
    var fasterServers = mutableListOf<Server>()
    var guardServers = mutableListOf<Server>()
}
