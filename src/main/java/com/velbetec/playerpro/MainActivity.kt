/*
 * Wraps the Compose UI in LicenseGate, which hands a status to DadiPlayerApp along with openPlayer
 * as the callback that starts PlayerActivity, passing the item's name and stream URL as the
 * "title" and "url" extras.
 */
package com.velbetec.playerpro

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.velbetec.playerpro.data.IptvItem
import com.velbetec.playerpro.player.PlayerActivity

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { LicenseGate { status -> DadiPlayerApp(status, ::openPlayer) } }
    }
    fun openPlayer(item: IptvItem) {
        // Only URLs starting with "http" in any case (so https too) launch the player; any other
        // item is silently ignored.
        if (item.streamUrl.startsWith("http", true)) startActivity(Intent(this, PlayerActivity::class.java).putExtra("title", item.name).putExtra("url", item.streamUrl))
    }
}
