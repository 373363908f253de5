/*
 * Immutable form state for the login screen, covering M3U, Xtream-style, MAG and other connection
 * fields, defaulting to M3U.
 */
package com.velbetec.playerpro.data

data class LoginState(
    val mode: String = "M3U",
    val server: String = "",
    val username: String = "",
    val password: String = "",
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val magPortal: String = "",
    val magMac: String = "",
    val dreamLink: String = ""
)
