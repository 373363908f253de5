package com.velbetec.playerpro

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velbetec.playerpro.data.IptvItem

private val selectedColor = Color(0xFF1E3A8A)

/**
 * One list tab: the category panel ("All", then each group in order of first appearance), the
 * items of the chosen group, and the details of the selected item with Play and Favourite.
 */
@Composable
fun ItemBrowser(items: List<IptvItem>, onPlay: (IptvItem) -> Unit, onFav: (IptvItem) -> Unit) {
    var group by remember(items) { mutableStateOf("All") }
    val selectedItem = remember(items) { mutableStateOf<IptvItem?>(null) }
    val groups: List<Any?> = remember(items) { listOf("All") + items.map { it.group }.distinct() }
    val filtered = remember(items, group) { if (group == "All") items else items.filter { it.group == group } }
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        val categoryItem = ItemBrowserCategoryItem(groups, items, group, { group = it }, selectedItem)
        LazyColumn(Modifier.weight(1f)) {
            @Suppress("UNCHECKED_CAST")
            items(
                groups.size,
                ItemBrowserCategoryKey(ItemBrowserCategoryNullKey, groups) as (Int) -> Any,
                ItemBrowserCategoryContentType(ItemBrowserCategoryNullKey, groups),
            ) { categoryItem(this, it) }
        }
        val countHeader = ItemBrowserCountHeader(filtered)
        LazyColumn(Modifier.weight(1.5f)) {
            item { countHeader(this) }
            @Suppress("UNCHECKED_CAST")
            items(
                filtered.size,
                ItemBrowserGridKey(ItemBrowserGridNullKey, filtered) as (Int) -> Any,
                ItemBrowserGridContentType(ItemBrowserGridNullKey, filtered),
            ) { i ->
                val item = filtered[i]
                Text(
                    item.name,
                    Modifier.fillMaxWidth()
                        .background(if (selectedItem.value == item) selectedColor else Color.Transparent)
                        .clickable(onClick = ItemBrowserSelectAction(item, selectedItem))
                        .padding(8.dp),
                )
            }
        }
        Column(Modifier.weight(1.5f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            val item = selectedItem.value ?: return@Column
            Text(item.name, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(item.group, color = Color.Gray)
            if (item.year.isNotBlank()) Text("Year: ${item.year}")
            if (item.rating.isNotBlank()) Text("Rating: ${item.rating}")
            if (item.plot.isNotBlank()) Text(item.plot)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(ItemBrowserPlayAction(onPlay, item)) { Text("Play") }
                OutlinedButton(ItemBrowserFavAction(onFav, item)) { Text("Favourite") }
            }
        }
    }
}

/** One row of the category panel: the group and its count, marked when selected. */
@Composable
internal fun CategoryRow(group: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth()
            .background(if (selected) selectedColor else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(group, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
        Text("$count", color = Color.Gray)
    }
}
