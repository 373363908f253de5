/*
 * Zero-argument action that writes its captured item into selectedItem, replacing any earlier
 * selection, each time it runs.
 */
package com.velbetec.playerpro

import androidx.compose.runtime.MutableState

import com.velbetec.playerpro.data.IptvItem

internal class ItemBrowserSelectAction(
    private val item: IptvItem,
    private val selectedItem: MutableState<IptvItem?>,
) : () -> Unit {
    override fun invoke() {
        selectedItem.value = item
    }
}
