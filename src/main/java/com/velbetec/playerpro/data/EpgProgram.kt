/*
 * One guide entry; start and stop hold EpgParser's "day/month hour:minute" text.
 */
package com.velbetec.playerpro.data

data class EpgProgram(val channelId: String, val channelName: String, val title: String, val start: String, val stop: String, val description: String = "")
