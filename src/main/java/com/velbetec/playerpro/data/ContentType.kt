/*
 * The four kinds an IptvItem's type can take; LIVE is the default.
 */
package com.velbetec.playerpro.data

enum class ContentType { LIVE, MOVIE, SERIES, EPISODE }
