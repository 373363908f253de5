package com.velbetec.playerpro.license

/**
 * What the licence server answered for this device, or what LicenseManager cached from its last answer.
 */
data class LicenseStatus(
    val active: Boolean,
    val deviceId: String,
    val mac: String,
    val playlistUrl: String = "",
    val epgUrl: String = "",
    val expireDate: String = "",
    val message: String = ""
)
