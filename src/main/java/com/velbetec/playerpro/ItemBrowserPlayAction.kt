/*
 * Zero-argument action that passes its captured item to onPlayRequest each time it is invoked.
 */
package com.velbetec.playerpro

import com.velbetec.playerpro.data.IptvItem

internal class ItemBrowserPlayAction(
    private val onPlayRequest: (IptvItem) -> Unit,
    private val item: IptvItem,
) : () -> Unit {
    override fun invoke() {
        onPlayRequest(item)
    }
}
