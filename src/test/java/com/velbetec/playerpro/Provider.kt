package com.velbetec.playerpro

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** LicenseManager's preferences, with its licence check pointed at [serverUrl]. */
fun licencePrefs(serverUrl: String?): SharedPreferences =
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("dadi_player_license", Context.MODE_PRIVATE)
        .also { it.edit().putString("server_url", serverUrl).commit() }

/**
 * A compose rule whose effects resume on the main thread, as they do in the app. By default they
 * resume on the thread that ended a withContext(Dispatchers.IO), racing the test's own reads.
 */
@OptIn(ExperimentalTestApi::class)
fun mainThreadComposeRule() = createEmptyComposeRule(Dispatchers.Main)

/** An IPTV provider on this machine: M3U, XMLTV, Xtream's API and get.php, and a MAG portal. */
class Provider : Dispatcher() {
    val server = MockWebServer().also { it.dispatcher = this }

    fun url(path: String) = server.url(path).toString()

    val playlist = """
        #EXTM3U
        #EXTINF:-1 tvg-id="news1" group-title="News",News One
        ${url("/live/u/p/1.ts")}
        #EXTINF:-1 group-title="News",News Two
        ${url("/live/u/p/2.ts")}
        #EXTINF:-1 group-title="Sport",Sport One
        rtmp://localhost/live/3
        #EXTINF:-1 group-title="Films",Film One
        ${url("/movie/u/p/4.mp4")}
        #EXTINF:-1 group-title="Shows",Show S01E01
        ${url("/series/u/p/5.mp4")}
    """.trimIndent()

    private val guide = """<tv><programme start="20250102030400 +0000" stop="20250102040000 +0000" channel="news1">
        <title>Morning News</title><desc>Headlines</desc></programme></tv>"""

    private val xtream = mapOf(
        "get_live_categories" to """[{"category_id":"1","category_name":"Sports"}]""",
        "get_live_streams" to """[{"stream_id":11,"name":"Sport HD","category_id":"1"}]""",
        "get_vod_categories" to """[{"category_id":"2","category_name":"Action"}]""",
        "get_vod_streams" to """[{"stream_id":21,"name":"Film X","category_id":"2","year":"2020"}]""",
        "get_series_categories" to "[]",
        "get_series" to """[{"series_id":31,"name":"Show Y","category_id":"9","plot":"A plot"}]""",
    )

    /** Points the app's licence check here, where it gets no licence. */
    fun refuseLicences() {
        licencePrefs(url("/panel/check.php"))
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val body = when (url.encodedPath) {
            "/list.m3u", "/get.php" -> playlist
            // Answers only the second of the repository's user agents.
            "/picky.m3u" -> playlist.takeIf { request.getHeader("User-Agent")!!.startsWith("XCIPTV") }
            "/epg.xml", "/xmltv.php" -> guide
            // The user "old" has no player_api.php, only get.php.
            "/player_api.php" -> xtream[url.queryParameter("action")].takeIf { url.queryParameter("username") != "old" }
            "/c/portal.php" -> if (url.queryParameter("type") == "stb") """{"js":{"token":"T0K"}}"""
                else """{"js":{"data":[{"id":"7","name":"Mag One","cmd":"ffmpeg ${url("/mag/7.ts")}","tv_genre_id":"5"}]}}"""
            else -> null
        }
        return body?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404).setBody("no such page")
    }
}
