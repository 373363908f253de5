/*
 * Key function that ignores its item and always returns null.
 */
package com.velbetec.playerpro

internal object ItemBrowserCategoryNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
