/*
 * Pulls programme entries out of XML text with regular expressions instead of an XML parser, so
 * each regex match becomes one EpgProgram.
 */
package com.velbetec.playerpro.data

object EpgParser {
    fun parse(xml: String): List<EpgProgram> {
        val out = mutableListOf<EpgProgram>()
        // channel, start and stop may appear in any order.
        val r = Regex("<programme(?=[^>]*channel=\"([^\"]*)\")(?=[^>]*start=\"([^\"]*)\")(?=[^>]*stop=\"([^\"]*)\")[^>]*>(.*?)</programme>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
        r.findAll(xml).forEach {
            val body = it.groupValues[4]
            // The channel attribute fills both channelId and channelName; a blank or missing title
            // becomes "Programme".
            out += EpgProgram(it.groupValues[1], it.groupValues[1], tag(body, "title").ifBlank { "Programme" }, clean(it.groupValues[2]), clean(it.groupValues[3]), tag(body, "desc"))
        }
        // Keeps only the first 20000 matches, in document order.
        return out.take(20000)
    }
    /**
     * Returns the first matching tag's inner text with nested markup removed, or an empty string
     * if the tag is absent.
     */
    private fun tag(body: String, tag: String): String { val r = Regex("<$tag[^>]*>(.*?)</$tag>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)); return r.find(body)?.groupValues?.getOrNull(1)?.replace(Regex("<[^>]+>"), "")?.trim().orEmpty() }
    /**
     * For example, "20240115193000 +0000" is cut to "202401151930" and becomes "15/01 19:30";
     * values with fewer than 12 digits pass through unchanged.
     */
    private fun clean(v: String) = v.take(12).replace(Regex("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})"), "$3/$2 $4:$5")
}
