package com.velbetec.playerpro.util

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * Hash determinístico baseado em ANDROID_ID + prefixo "DADI-PLAYER-PRO-". A partir
 * dele derivam-se duas formas: o ID curto e o endereço MAC, ambos vindos do mesmo
 * digest.
 */
object DeviceIdProvider {

    /**
     * Both outputs read this digest, so the ID's six hex characters always match the MAC's first
     * three octets.
     */
    private fun hash(context: Context): ByteArray {
        // A null ANDROID_ID falls back to "unknown", so every such device shares one ID and MAC.
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown"
        // Changing this prefix changes every derived ID and MAC.
        val input = "DADI-PLAYER-PRO-$androidId"
        return MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
    }

    /** 6 primeiros hex chars do digest, em maiúsculas. */
    fun deviceId(context: Context): String =
        hash(context).joinToString("") { "%02x".format(it) }.take(6).uppercase()

    /** Endereço MAC formado pelos 6 primeiros bytes do hash, separados por ":". */
    fun macAddress(context: Context): String =
        hash(context).take(6).joinToString(":") { "%02x".format(it) }.uppercase()
}
