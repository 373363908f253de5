package com.velbetec.playerpro

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velbetec.playerpro.data.IptvItem

/**
 * LazyList header item with the "N items" count text above the list content.
 * Captures `filtered` from the outer scope via the constructor.
 */
internal class ItemBrowserCountHeader(
    private val filtered: List<IptvItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Counts the filtered list rather than every item, so the number follows the active
        // filter; an empty result shows "0 items".
        Text(
            "${filtered.size} items",
            color = Color.Gray,
            modifier = Modifier.padding(bottom = 4.dp),
        )
    }
}
