/*
 * Maps a list index to the key computed by key for that item.
 */
package com.velbetec.playerpro

internal class EpgScreenItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
