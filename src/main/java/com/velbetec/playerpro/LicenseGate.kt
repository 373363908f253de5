package com.velbetec.playerpro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velbetec.playerpro.license.LicenseManager
import com.velbetec.playerpro.license.LicenseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the cached licence status at once and asks the licence server once; [content] is composed
 * only while the status is active, otherwise the activation screen shows what a seller needs.
 */
@Composable
fun LicenseGate(content: @Composable (LicenseStatus) -> Unit) {
    val context = LocalContext.current
    val manager = remember { LicenseManager(context) }
    var status by remember { mutableStateOf(manager.cachedStatus()) }
    LaunchedEffect(manager) { status = withContext(Dispatchers.IO) { manager.checkOnlineLicense() } }
    MaterialTheme(colorScheme = darkColorScheme()) {
        Surface(Modifier.fillMaxSize(), color = Color.Black, contentColor = Color.White) {
            if (status.active) content(status) else ActivationScreen(status)
        }
    }
}

@Composable
private fun ActivationScreen(status: LicenseStatus) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.app_name), fontSize = 32.sp)
        Text("Device ID: ${status.deviceId}", fontSize = 24.sp)
        Text("MAC: ${status.mac}", fontSize = 24.sp)
        Text(status.message, color = Color(0xFFFFB74D))
        if (status.expireDate.isNotBlank()) Text("Expires: ${status.expireDate}", color = Color.Gray)
    }
}
