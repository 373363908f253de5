/*
 * Fetches IPTV catalogs and guide data over HTTP and turns them into IptvItem and EpgProgram
 * lists. Links that look like playlists go straight to M3U parsing. Other links yield credentials
 * through parseDreamOrSmartersLink and go to the player_api.php JSON actions. If that JSON path
 * fails in any way, it falls back to the get.php M3U playlist filtered by content type. The portal
 * path works differently: it first does a handshake for a token and then lists channels. Every
 * request runs synchronously on the one shared OkHttpClient, so callers must stay off the main
 * thread.
 */
package com.velbetec.playerpro.data

import android.net.Uri
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class IptvRepository {

    /**
     * Shared by every request. A single read may block for up to 45 seconds, and get can repeat
     * that wait once per user agent.
     */
    private val client = OkHttpClient.Builder()
        .followRedirects(true)
        .followSslRedirects(true)
        .connectTimeout(25, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .build()

    // User agents tried in turn until a request succeeds.
    private val userAgents = listOf(
        "Mozilla/5.0 (Linux; Android 10; Android TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120 Safari/537.36",
        "XCIPTV/7.0 (Linux;Android 10) ExoPlayerLib/2.18.1",
        "IPTVSmartersPro/4.0 (Linux;Android TV)"
    )

    /**
     * server holds only the scheme, host and optional port; the path and query of the link are
     * dropped.
     */
    data class DreamCredentials(val server: String, val username: String, val password: String)

    fun loadM3u(url: String): List<IptvItem> {
        val body = get(url)
        return M3uParser.parse(body)
    }

    fun parseLocalM3u(text: String): List<IptvItem> = M3uParser.parse(text)

    /**
     * A link that fails looksLikeM3u must carry username and password query parameters, or require
     * throws.
     */
    fun loadDreamLive(dreamLink: String): List<IptvItem> {
        if (looksLikeM3u(dreamLink)) return loadM3u(dreamLink).filter { it.type == ContentType.LIVE }
        val c = parseDreamOrSmartersLink(dreamLink)
        return loadXtreamLive(c.server, c.username, c.password)
    }

    fun loadDreamVod(dreamLink: String): List<IptvItem> {
        if (looksLikeM3u(dreamLink)) return loadM3u(dreamLink).filter { it.type == ContentType.MOVIE }
        val c = parseDreamOrSmartersLink(dreamLink)
        return loadXtreamVod(c.server, c.username, c.password)
    }

    fun loadDreamSeries(dreamLink: String): List<IptvItem> {
        // The playlist branch keeps both EPISODE and SERIES items, while the API path yields only
        // SERIES items.
        if (looksLikeM3u(dreamLink)) return loadM3u(dreamLink).filter { it.type == ContentType.EPISODE || it.type == ContentType.SERIES }
        val c = parseDreamOrSmartersLink(dreamLink)
        return loadXtreamSeries(c.server, c.username, c.password)
    }

    /**
     * Unlike the other loadDream methods, this has no playlist check, so a link without
     * credentials throws from require.
     */
    fun loadDreamEpg(dreamLink: String): List<EpgProgram> {
        val c = parseDreamOrSmartersLink(dreamLink)
        return loadXtreamEpg(c.server, c.username, c.password)
    }

    fun parseDreamOrSmartersLink(link: String): DreamCredentials {
        val trimmed = link.trim()
        require(trimmed.startsWith("http", true)) { "Dream link khasso ybda b http/https" }
        val uri = Uri.parse(trimmed)
        // A missing parameter gives null, which becomes an empty string and then fails the require
        // below.
        val username = uri.getQueryParameter("username").orEmpty()
        val password = uri.getQueryParameter("password").orEmpty()
        require(username.isNotBlank() && password.isNotBlank()) { "Link khasso fih username & password" }
        val port = if (uri.port == -1) "" else ":${uri.port}"
        val server = uri.scheme + "://" + uri.host + port
        return DreamCredentials(server, username, password)
    }

    fun loadXtreamLive(server: String, username: String, password: String): List<IptvItem> {
        val s = cleanServer(server)
        // runCatching catches any failure of the JSON path, including HTTP errors and malformed
        // JSON. An exception thrown by the playlist fallback still propagates.
        return runCatching { loadXtreamLiveApi(s, username, password) }
            .getOrElse { loadM3u(buildGetPhp(s, username, password)).filter { it.type == ContentType.LIVE } }
    }

    private fun loadXtreamLiveApi(base: String, username: String, password: String): List<IptvItem> {
        // Categories are fetched first; if that fetch fails, the map is empty and every item falls
        // back to the "Live TV" group.
        val categories = categoryMap("$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_live_categories")
        val json = get("$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_live_streams")
        val arr = JSONArray(json)
        val out = mutableListOf<IptvItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val id = o.optString("stream_id")
            // The default covers a missing key and ifBlank covers an empty value. For example,
            // stream_id 42 with no extension gives base/live/user/pass/42.m3u8.
            val ext = o.optString("container_extension", "m3u8").ifBlank { "m3u8" }
            out += IptvItem(
                id = id,
                name = cleanName(o.optString("name", "Channel")),
                streamUrl = "$base/live/${enc(username)}/${enc(password)}/$id.$ext",
                logo = o.optString("stream_icon"),
                group = categories[o.optString("category_id")] ?: "Live TV",
                type = ContentType.LIVE,
                tvgId = o.optString("epg_channel_id"),
                categoryId = o.optString("category_id")
            )
        }
        return out
    }

    fun loadXtreamVod(server: String, username: String, password: String): List<IptvItem> {
        val s = cleanServer(server)
        return runCatching { loadXtreamVodApi(s, username, password) }
            .getOrElse { loadM3u(buildGetPhp(s, username, password)).filter { it.type == ContentType.MOVIE } }
    }

    private fun loadXtreamVodApi(base: String, username: String, password: String): List<IptvItem> {
        val categories = categoryMap("$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_vod_categories")
        val arr = JSONArray(get("$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_vod_streams"))
        val out = mutableListOf<IptvItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val id = o.optString("stream_id")
            // Same defaulting as live streams, but with mp4.
            val ext = o.optString("container_extension", "mp4").ifBlank { "mp4" }
            out += IptvItem(
                id = id,
                name = cleanName(o.optString("name", "Movie")),
                streamUrl = "$base/movie/${enc(username)}/${enc(password)}/$id.$ext",
                logo = o.optString("stream_icon"),
                group = categories[o.optString("category_id")] ?: "Movies",
                type = ContentType.MOVIE,
                categoryId = o.optString("category_id"),
                rating = o.optString("rating"),
                year = o.optString("year")
            )
        }
        return out
    }

    fun loadXtreamSeries(server: String, username: String, password: String): List<IptvItem> {
        val s = cleanServer(server)
        return runCatching { loadXtreamSeriesApi(s, username, password) }
            .getOrElse { loadM3u(buildGetPhp(s, username, password)).filter { it.type == ContentType.EPISODE || it.type == ContentType.SERIES } }
    }

    private fun loadXtreamSeriesApi(base: String, username: String, password: String): List<IptvItem> {
        val categories = categoryMap("$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_series_categories")
        val arr = JSONArray(get("$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_series"))
        val out = mutableListOf<IptvItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out += IptvItem(
                id = o.optString("series_id"),
                name = cleanName(o.optString("name", "Series")),
                streamUrl = "$base/player_api.php?username=${enc(username)}&password=${enc(password)}&action=get_series_info&series_id=${o.optString("series_id")}",
                logo = o.optString("cover"),
                group = categories[o.optString("category_id")] ?: "Series",
                type = ContentType.SERIES,
                categoryId = o.optString("category_id"),
                plot = o.optString("plot"),
                rating = o.optString("rating")
            )
        }
        return out
    }

    fun loadEpg(url: String): List<EpgProgram> = EpgParser.parse(get(url))

    fun loadXtreamEpg(server: String, username: String, password: String): List<EpgProgram> {
        val base = cleanServer(server)
        // The guide comes from the XMLTV endpoint with the same encoded credentials and is parsed
        // by EpgParser.
        return loadEpg("$base/xmltv.php?username=${enc(username)}&password=${enc(password)}")
    }

    fun loadMagLive(portal: String, mac: String): List<IptvItem> {
        // trimEnd strips every trailing slash, not only the single one that cleanServer removes.
        val base = cleanServer(portal).trimEnd('/')
        val handshake = magHandshake(base, mac)
        val channelsJson = getMag(base, mac, handshake, "itv", "get_all_channels", "")
        // A response without js or data gives an empty list, but a body that is not JSON makes the
        // JSONObject constructor throw.
        val root = JSONObject(channelsJson).optJSONObject("js") ?: return emptyList()
        val arr = root.optJSONArray("data") ?: return emptyList()
        val out = mutableListOf<IptvItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val cmd = o.optString("cmd")
            out += IptvItem(
                id = o.optString("id"),
                name = cleanName(o.optString("name", "MAG Channel")),
                streamUrl = cmd.removePrefix("ffmpeg ").trim(),
                logo = o.optString("logo"),
                group = o.optString("tv_genre_id", "MAG"),
                type = ContentType.LIVE
            )
        }
        return out
    }

    private fun magHandshake(base: String, mac: String): String {
        val json = getMag(base, mac, "", "stb", "handshake", "")
        // A missing token yields an empty string, and getMag then sends no Authorization header.
        return JSONObject(json).optJSONObject("js")?.optString("token").orEmpty()
    }

    private fun getMag(base: String, mac: String, token: String, type: String, action: String, extra: String): String {
        // extra is appended verbatim, so any non-empty value must start with an ampersand.
        val url = "$base/portal.php?type=$type&action=$action&JsHttpRequest=1-xml$extra"
        val req = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; MAG250; en)")
            .header("Cookie", "mac=$mac; stb_lang=en; timezone=Europe/Paris")
            .apply { if (token.isNotBlank()) header("Authorization", "Bearer $token") }
            .build()
        client.newCall(req).execute().use {
            // Unlike get, this does not retry with other user agents, and any non-2xx status
            // throws.
            if (!it.isSuccessful) error("MAG error ${it.code}")
            return it.body?.string().orEmpty()
        }
    }

    /**
     * If a category_id appears more than once, the later entry overwrites the earlier one. Any
     * failure gives an empty map instead of an exception.
     */
    private fun categoryMap(url: String): Map<String, String> {
        return runCatching {
            val arr = JSONArray(get(url))
            buildMap {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    put(o.optString("category_id"), cleanName(o.optString("category_name")))
                }
            }
        }.getOrDefault(emptyMap())
    }

    /**
     * Each user agent is tried in order, and the first successful response body is returned.
     */
    private fun get(url: String): String {
        require(url.startsWith("http", true)) { "URL khassha tbda b http/https" }
        var last: String? = null
        for (agent in userAgents) {
            val req = Request.Builder()
                .url(url)
                .header("User-Agent", agent)
                .header("Accept", "application/json, text/plain, */*")
                .header("Accept-Language", "en-US,en;q=0.9,ar;q=0.8,fr;q=0.7")
                .header("Connection", "close")
                .build()
            client.newCall(req).execute().use {
                // The body is read before the status check so that the error message can quote its
                // first 120 characters. An IOException from execute escapes the loop, so it is not
                // retried with the next agent.
                val body = it.body?.string().orEmpty()
                if (it.isSuccessful) return body
                last = "Server error ${it.code}: ${body.take(120).replace('\n', ' ')}"
            }
        }
        // last is null only when userAgents is empty. Otherwise the message from the final agent's
        // failure is thrown.
        error(last ?: "Server error")
    }

    /**
     * Builds the playlist URL that the loadXtream methods fall back to when the JSON API fails.
     */
    private fun buildGetPhp(base: String, username: String, password: String): String =
        "$base/get.php?username=${enc(username)}&password=${enc(password)}&type=m3u_plus&output=ts"

    private fun looksLikeM3u(link: String): Boolean {
        val x = link.trim().lowercase()
        // A link counts as a playlist if it contains /get.php or type=m3u anywhere, or ends with
        // .m3u or .m3u8. Case is ignored.
        return x.contains("/get.php") || x.contains("type=m3u") || x.endsWith(".m3u") || x.endsWith(".m3u8")
    }

    /**
     * Removes only one trailing slash.
     */
    private fun cleanServer(s: String) = s.trim().removeSuffix("/")
    /**
     * Form encoding after trimming, so " a b " becomes "a+b" and "@" becomes "%40". The same
     * encoding is used for query values and path segments.
     */
    private fun enc(v: String) = URLEncoder.encode(v.trim(), "UTF-8")
    /**
     * Collapses whitespace runs to one space, so "  Foo \n Bar " becomes "Foo Bar".
     */
    private fun cleanName(v: String) = v.replace(Regex("\\s+"), " ").trim()
}
