package com.velbetec.playerpro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velbetec.playerpro.data.EpgProgram

/** The EPG tab: one card per loaded programme. */
@Composable
fun EpgScreen(programs: List<EpgProgram>) {
    if (programs.isEmpty()) {
        Text("No programme loaded", color = Color.Gray)
        return
    }
    val itemContent = EpgScreenItemContent(programs)
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        @Suppress("UNCHECKED_CAST")
        items(
            programs.size,
            EpgScreenItemsKey(EpgScreenNullKey, programs) as (Int) -> Any,
            EpgScreenItemsContentType(EpgScreenNullKey, programs),
        ) { itemContent(this, it) }
    }
}

/** The content of one programme card. */
@Composable
internal fun EpgScreenSurfaceContent(program: EpgProgram) {
    Column(Modifier.padding(12.dp)) {
        Text(program.title, fontWeight = FontWeight.Bold)
        Text("${program.start} - ${program.stop}", color = Color.LightGray)
        Text(program.channelName, color = Color.Gray)
        if (program.description.isNotBlank()) Text(program.description)
    }
}
