package com.velbetec.playerpro

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velbetec.playerpro.data.EpgProgram

/**
 * LazyList `itemContent` for the EPG program list: one rounded dark card
 * per program. Captures `items` from the outer scope via the constructor.
 */
internal class EpgScreenItemContent(
    private val items: List<EpgProgram>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or this throws.
        val program = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFF0D0D0D),
        ) {
            // Each card shows only its own program.
            EpgScreenSurfaceContent(program = program)
        }
    }
}
