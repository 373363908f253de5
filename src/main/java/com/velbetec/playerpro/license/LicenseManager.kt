/*
 * Checks this device's license against an HTTP endpoint and keeps the last answer in shared
 * preferences. checkOnlineLicense sends the device id and MAC as query parameters, parses the JSON
 * object reply into a LicenseStatus and stores it. On any failure it falls back to cachedStatus,
 * which rebuilds a status from the stored fields plus the current device identifiers.
 */
package com.velbetec.playerpro.license

import android.content.Context
import com.velbetec.playerpro.util.DeviceIdProvider
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request

class LicenseManager(private val context: Context) {
    /**
     * Holds the last successful check's active flag, playlist, EPG, expiry and message; device id
     * and MAC are never stored here.
     */
    private val prefs = context.getSharedPreferences("dadi_player_license", Context.MODE_PRIVATE)
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    // Tbdel hada b domain dyalk malli t7ott check.php f server dyalek.
    private val licenseServerUrl = prefs.getString("server_url", "https://license-server.example/panel/check.php").orEmpty()

    fun getDeviceId(): String = DeviceIdProvider.deviceId(context)
    fun getMacAddress(): String = DeviceIdProvider.macAddress(context)

    /**
     * active is false until a check succeeds; the identifiers are read from DeviceIdProvider on
     * every call.
     */
    fun cachedStatus(): LicenseStatus = LicenseStatus(
        active = prefs.getBoolean("active", false),
        deviceId = getDeviceId(),
        mac = getMacAddress(),
        playlistUrl = prefs.getString("playlist_url", "").orEmpty(),
        epgUrl = prefs.getString("epg_url", "").orEmpty(),
        expireDate = prefs.getString("expire_date", "").orEmpty(),
        message = prefs.getString("message", "").orEmpty()
    )

    suspend fun checkOnlineLicense(): LicenseStatus {
        // Skips the network while the URL still contains that marker text, returning the cached
        // status with a reminder message.
        if (licenseServerUrl.contains("YOUR_DOMAIN_HERE")) {
            return cachedStatus().copy(message = "Backend URL mazal mabdelti-hach f LicenseManager.kt")
        }

        // Percent-encoded so reserved characters, e.g. ':' in a MAC, are sent as %3A.
        val safeId = URLEncoder.encode(getDeviceId(), "UTF-8")
        val safeMac = URLEncoder.encode(getMacAddress(), "UTF-8")
        val url = "$licenseServerUrl?device_id=$safeId&mac=$safeMac"

        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "DADIPlayerPro/1.0 AndroidTV")
            .header("Accept", "application/json, text/plain, */*")
            .build()

        return try {
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // Non-2xx replies throw with up to 120 body characters, which the catch below
                // turns into the status message.
                if (!response.isSuccessful) {
                    throw IllegalStateException("Server error ${response.code}: ${body.take(120)}")
                }
                val json = Json.parseToJsonElement(body).jsonObject
                // A missing, null or unparseable active field counts as inactive.
                val active = json["active"]?.jsonPrimitive?.booleanOrNull == true
                val status = LicenseStatus(
                    active = active,
                    deviceId = json["device_id"]?.jsonPrimitive?.content ?: getDeviceId(),
                    mac = json["mac"]?.jsonPrimitive?.content ?: getMacAddress(),
                    playlistUrl = json["playlist_url"]?.jsonPrimitive?.content.orEmpty(),
                    epgUrl = json["epg_url"]?.jsonPrimitive?.content.orEmpty(),
                    expireDate = json["expire_date"]?.jsonPrimitive?.content.orEmpty(),
                    message = json["message"]?.jsonPrimitive?.content.orEmpty()
                )
                // Only fully parsed replies reach this point, so the cache holds the last valid
                // server answer.
                prefs.edit()
                    .putBoolean("active", status.active)
                    .putString("playlist_url", status.playlistUrl)
                    .putString("epg_url", status.epgUrl)
                    .putString("expire_date", status.expireDate)
                    .putString("message", status.message)
                    .apply()
                status
            }
        } catch (e: Throwable) {
            // Any failure, including malformed JSON, yields the cached status carrying the error
            // text, or "Connection error" when the exception has no message.
            cachedStatus().copy(message = e.message ?: "Connection error")
        }
    }
}
