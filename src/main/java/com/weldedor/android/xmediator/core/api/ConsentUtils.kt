package com.weldedor.android.xmediator.core.api

import android.content.Context

/**
 * Reads the Google Additional Consent string that the consent platform stores in the app's
 * default preferences, such as "2~1.35.41~dv.9.21": the ids between the first two "~" are the
 * vendors the user consented to.
 */
object ConsentUtils {
    /**
     * The app, set when XMediator starts.
     */
    var context: Context? = null

    /**
     * Null while no Additional Consent string is stored.
     */
    fun hasAcConsent(vendorId: Int): Boolean? {
        val ac = context?.let { it.getSharedPreferences("${it.packageName}_preferences", Context.MODE_PRIVATE) }
            ?.getString("IABTCF_AddtlConsent", null) ?: return null
        return vendorId.toString() in ac.split("~").getOrElse(1) { "" }.split(".")
    }
}
