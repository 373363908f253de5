/*
 * Maps a list index to the content type that contentType gives its item.
 */
package com.velbetec.playerpro

internal class ItemBrowserGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
