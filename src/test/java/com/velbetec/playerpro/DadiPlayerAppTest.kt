package com.velbetec.playerpro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.velbetec.playerpro.license.LicenseStatus
import com.velbetec.playerpro.player.PlayerActivity
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** DadiPlayerApp inside MainActivity, behind the gate, loading from a provider on this machine. */
@RunWith(RobolectricTestRunner::class)
class DadiPlayerAppTest {
    @get:Rule val compose = mainThreadComposeRule()
    private val provider = Provider()
    private lateinit var activity: MainActivity

    private fun open(status: LicenseStatus = LicenseStatus(false, "C0FFEE", "C0:FF:EE:01:02:03")) {
        provider.refuseLicences()
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            activity = it
            it.setContent { DadiPlayerApp(status, it::openPlayer) }
        }
    }

    private fun withLists() = open(LicenseStatus(false, "C0FFEE", "C0:FF:EE:01:02:03", provider.url("/list.m3u"), provider.url("/epg.xml")))

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun load(mode: String, vararg fields: Pair<String, String>) {
        click(mode)
        fields.forEach { (label, value) -> compose.onNodeWithText(label).performTextInput(value) }
        click("Load")
    }

    private fun see(vararg texts: String) {
        compose.waitUntil(10_000) { texts.all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
    }

    @Test fun m3uUrlWithEpgFillsEveryTab() {
        withLists()
        click("Load")
        see("News One", "News Two", "Sport One", "3 items")
        click("Movies"); see("Film One", "1 items")
        click("Series"); see("Show S01E01")
        click("EPG"); see("Morning News", "02/01 03:04 - 02/01 04:00", "news1", "Headlines")
    }

    @Test fun localFileIsSplitByType() {
        open()
        click("Open file")
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        val file = File.createTempFile("playlist", ".m3u").apply { writeText(provider.playlist) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        see("News One", "3 items")
        click("Series"); see("Show S01E01", "1 items")
    }

    @Test fun xtreamLoadsEveryListWithCategoryNames() {
        open()
        load("XTREAM", "Server" to provider.url("/"), "Username" to "user", "Password" to "pass")
        see("Sport HD", "Sports")
        click("Movies"); see("Film X", "Action")
        click("Series"); see("Show Y")
        click("EPG"); see("Morning News")
    }

    @Test fun dreamLinkLoadsAsM3uOrAsCredentials() {
        open()
        load("DREAM", "Dream link" to provider.url("/get.php?username=u&password=p&type=m3u_plus"))
        see("News One", "3 items")
        click("EPG"); see("Morning News")
        click("Source")
        compose.onNodeWithText("Dream link").performTextReplacement(provider.url("/?username=u&password=p"))
        click("Load")
        see("Sport HD", "Sports")
    }

    @Test fun magPortalLoadsLiveWithTheDevicesMac() {
        open()
        load("MAG", "Portal" to provider.url("/c/"))
        see("Mag One", "1 items")
        val channels = generateSequence { provider.server.takeRequest(0, TimeUnit.SECONDS) }.first { it.path!!.contains("get_all_channels") }
        assertEquals("Bearer T0K", channels.getHeader("Authorization"))
        assertEquals(true, channels.getHeader("Cookie")!!.startsWith("mac=C0:FF:EE:01:02:03;"))
    }

    @Test fun emptyUrlShowsTheRepositorysMessage() {
        open()
        click("Load")
        see("URL khassha tbda b http/https")
    }

    @Test fun browserFiltersByCategoryShowsDetailsAndPlays() {
        withLists()
        click("Load")
        see("News One")
        listOf("All" to "3", "News" to "2", "Sport" to "1").forEach { (group, count) ->
            compose.onNode(hasText(group) and hasText(count)).assertExists()
        }
        click("News")
        see("2 items")
        compose.onNodeWithText("Sport One").assertDoesNotExist()
        click("News Two")
        click("Play")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        assertEquals("News Two", started.getStringExtra("title"))
        assertEquals(provider.url("/live/u/p/2.ts"), started.getStringExtra("url"))
        click("Sport")
        click("Sport One")
        click("Play")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test fun favouriteAddsAndRemoves() {
        withLists()
        click("Load")
        see("News One")
        click("News One")
        click("Favourite")
        click("Favorites")
        see("1 items", "News One")
        click("News One")
        click("Favourite")
        see("0 items")
    }
}
