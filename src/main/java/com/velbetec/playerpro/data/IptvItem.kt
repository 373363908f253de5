/*
 * One entry to show or play; only name and streamUrl have no default, and MainActivity opens only
 * http or https URLs.
 */
package com.velbetec.playerpro.data

data class IptvItem(
    val id: String = "",
    val name: String,
    val streamUrl: String,
    val logo: String = "",
    val group: String = "Other",
    val type: ContentType = ContentType.LIVE,
    val tvgId: String = "",
    val categoryId: String = "",
    val plot: String = "",
    val year: String = "",
    val rating: String = "",
    val locked: Boolean = false
)
