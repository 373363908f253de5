/*
 * Zero-argument action that passes its captured item to onFav each time it is invoked.
 */
package com.velbetec.playerpro

import com.velbetec.playerpro.data.IptvItem

internal class ItemBrowserFavAction(
    private val onFav: (IptvItem) -> Unit,
    private val item: IptvItem,
) : () -> Unit {
    override fun invoke() {
        onFav(item)
    }
}
