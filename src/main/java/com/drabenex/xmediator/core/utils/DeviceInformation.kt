package com.drabenex.xmediator.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * Facts about this device. deviceId is the MD5 of the Android id in upper-case hex, the form ad
 * networks take as a test device id.
 */
class DeviceInformation(private val context: Context) {
    val deviceId: String
        @SuppressLint("HardwareIds")
        get() {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
                .joinToString("") { "%02X".format(it) }
        }
}
