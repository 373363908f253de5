package com.velbetec.playerpro

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velbetec.playerpro.license.LicenseManager
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseGateTest {
    @get:Rule val compose = mainThreadComposeRule()
    private val server = MockWebServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = licencePrefs(server.url("/panel/check.php").toString())

    @Test fun refusedDeviceSeesTheActivationScreenOnly() {
        server.enqueue(MockResponse().setBody("""{"active":false,"device_id":"AB12CD","mac":"AB:12:CD:00:00:01","message":"Not activated yet"}"""))
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Not activated yet").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Device ID: AB12CD").assertExists()
        compose.onNodeWithText("MAC: AB:12:CD:00:00:01").assertExists()
        compose.onNodeWithText("Load").assertDoesNotExist()
        val manager = LicenseManager(context)
        assertTrue(manager.getMacAddress().replace(":", "").startsWith(manager.getDeviceId()))
        assertEquals("/panel/check.php?device_id=${manager.getDeviceId()}&mac=${manager.getMacAddress().replace(":", "%3A")}", server.takeRequest().path)
    }

    @Test fun errorOrNoServerKeepsTheCachedStatus() = runBlocking {
        prefs.edit().putString("playlist_url", "http://cached/list.m3u").commit()
        val manager = LicenseManager(context)
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
        val failed = manager.checkOnlineLicense()
        assertEquals("Server error 500: down", failed.message)
        assertEquals("http://cached/list.m3u", failed.playlistUrl)
        assertFalse(failed.active)
        server.shutdown()
        val unreachable = manager.checkOnlineLicense()
        assertTrue(unreachable.message.isNotBlank())
        assertEquals("http://cached/list.m3u", unreachable.playlistUrl)
    }
}
