package com.velbetec.playerpro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.velbetec.playerpro.data.IptvItem

/**
 * LazyList `itemContent` for the category panel: one row per group with its
 * item count ("All" counts every item). Clicking a row selects the group and
 * clears the selected item.
 */
internal class ItemBrowserCategoryItem(
    private val items: List<Any?>, // List<String>
    private val allItems: List<IptvItem>,
    private val selectedGroup: String,
    private val onGroup: (String) -> Unit,
    private val selectedItem: MutableState<IptvItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the list holds anything other than strings.
        val g = items[index] as String
        // The literal "All" counts every item; other groups count exact matches, e.g. 3 of 10
        // items tagged "News".
        CategoryRow(
            group = g,
            count = if (g == "All") allItems.size else allItems.count { it.group == g },
            selected = selectedGroup == g,
            onClick = { onGroup(g); selectedItem.value = null },
        )
    }
}
