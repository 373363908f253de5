/*
 * Turns M3U playlist text into IptvItem entries. It walks the trimmed, non-empty lines in order
 * and holds the metadata from each #EXTINF line until the next line that does not start with '#'.
 * That line is taken as the stream URL and closes one item. Duplicate URLs are dropped at the end.
 */
package com.velbetec.playerpro.data

object M3uParser {
    fun parse(text: String, defaultType: ContentType = ContentType.LIVE): List<IptvItem> {
        val lines = text.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.toList()
        val items = mutableListOf<IptvItem>()
        var pendingName = ""
        var pendingLogo = ""
        var pendingCategory = "Other"
        var pendingEpg = ""

        for (line in lines) {
            when {
                line.startsWith("#EXTINF", ignoreCase = true) -> {
                    // The display name is the text after the last comma, e.g. '#EXTINF:-1
                    // tvg-id="a",News HD' gives 'News HD'.
                    pendingName = line.substringAfterLast(",").ifBlank { "Untitled" }
                    pendingLogo = attr(line, "tvg-logo")
                    pendingCategory = attr(line, "group-title").ifBlank { "Other" }
                    // channel-id is used only when tvg-id is absent or blank.
                    pendingEpg = attr(line, "tvg-id").ifBlank { attr(line, "channel-id") }
                }
                !line.startsWith("#") -> {
                    val type = when {
                        // /movie/ is tested first, so a URL holding both paths becomes a MOVIE.
                        line.contains("/movie/", ignoreCase = true) -> ContentType.MOVIE
                        line.contains("/series/", ignoreCase = true) -> ContentType.EPISODE
                        else -> defaultType
                    }
                    // Without a tvg-id, the id is the URL's hashCode, so identical URLs get the
                    // same id.
                    items += IptvItem(
                        id = pendingEpg.ifBlank { line.hashCode().toString() },
                        name = pendingName.ifBlank { line.substringAfterLast('/') },
                        streamUrl = line,
                        logo = pendingLogo,
                        group = pendingCategory,
                        type = type,
                        tvgId = pendingEpg
                    )
                    // Reset so one #EXTINF line never labels a later URL that has no #EXTINF of
                    // its own.
                    pendingName = ""
                    pendingLogo = ""
                    pendingCategory = "Other"
                    pendingEpg = ""
                }
            }
        }
        // Only the first item for each stream URL is kept.
        return items.distinctBy { it.streamUrl }
    }

    // Reads the quoted value of key="..." from an #EXTINF line, or "" if absent.
    private fun attr(line: String, key: String): String {
        val regex = Regex("$key=\\\"([^\\\"]*)\\\"", RegexOption.IGNORE_CASE)
        return regex.find(line)?.groupValues?.getOrNull(1).orEmpty()
    }
}
