package com.velbetec.playerpro

import com.velbetec.playerpro.data.ContentType
import com.velbetec.playerpro.data.EpgParser
import com.velbetec.playerpro.data.IptvRepository
import com.velbetec.playerpro.data.M3uParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that the loaders rest on. */
@RunWith(RobolectricTestRunner::class)
class LoadersTest {
    private val provider = Provider()
    private val repository = IptvRepository()

    @Test fun m3uParserReadsTypesAttributesAndDefaultsAndDropsDuplicates() {
        val items = M3uParser.parse(
            """
            #EXTM3U
            #EXTINF:-1 tvg-logo="http://l/1.png" channel-id="c1" group-title="Films",Film
            http://h/movie/1.mp4
            #EXTINF:-1,
            http://h/series/2.mp4
            http://h/live/3.ts
            http://h/live/3.ts
            """.trimIndent()
        )
        assertEquals(listOf(ContentType.MOVIE, ContentType.EPISODE, ContentType.LIVE), items.map { it.type })
        assertEquals(listOf("Film", "Untitled", "3.ts"), items.map { it.name })
        assertEquals(listOf("Films", "Other", "Other"), items.map { it.group })
        assertEquals("http://l/1.png", items[0].logo)
        assertEquals("c1", items[0].tvgId)
        assertEquals("c1", items[0].id)
    }

    @Test fun epgParserFormatsDatesAndNamesUntitledProgrammes() {
        val programs = EpgParser.parse(
            """<tv><programme channel="a" start="20251224183000 +0100" stop="20251224200000 +0100"><title>Film</title><desc>A <b>good</b> one</desc></programme>
            <programme channel="b" start="2025" stop="2026"><title> </title></programme></tv>"""
        )
        assertEquals(listOf("24/12 18:30", "2025"), programs.map { it.start })
        assertEquals(listOf("24/12 20:00", "2026"), programs.map { it.stop })
        assertEquals(listOf("Film", "Programme"), programs.map { it.title })
        assertEquals(listOf("A good one", ""), programs.map { it.description })
    }

    @Test fun xtreamFallsBackToGetPhpWithoutItsApi() {
        val live = repository.loadXtreamLive(provider.url("/"), "old", "p")
        assertEquals(listOf("News One", "News Two", "Sport One"), live.map { it.name })
        assertEquals(listOf("Film One"), repository.loadXtreamVod(provider.url("/"), "old", "p").map { it.name })
    }

    @Test fun anErrorStatusTriesTheNextUserAgentAndReportsTheLast() {
        assertEquals(5, repository.loadM3u(provider.url("/picky.m3u")).size)
        assertEquals(2, provider.server.requestCount)
        val error = assertThrows(IllegalStateException::class.java) { repository.loadM3u(provider.url("/gone.m3u")) }
        assertEquals("Server error 404: no such page", error.message)
        assertEquals(5, provider.server.requestCount)
    }

    @Test fun dreamLinkWithoutCredentialsIsRefused() {
        val error = assertThrows(IllegalArgumentException::class.java) { repository.loadDreamLive(provider.url("/?username=u")) }
        assertEquals("Link khasso fih username & password", error.message)
    }
}
