package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

// Writes the consent flags into the ad request extras and keeps the "gad_rdp" preference in step with them.
internal fun Bundle.applyConsent(consent: GoogleConsent, activityRef: WeakReference<Activity>) {
    // Only an explicit false adds "npa"; a null consent leaves the extras untouched.
    if (consent.hasUserConsent == false) {
        putString("npa", "1")
    }

    when {
        // doNotSell takes precedence, so when both flags are true the stored preference is never
        // removed.
        consent.doNotSell == true -> {
            putInt("rdp", 1)
            // The preference write is skipped if the activity has been collected.
            activityRef.get()?.getPreferences(Context.MODE_PRIVATE)?.edit()?.putInt("gad_rdp", 1)?.apply()
        }
        consent.reset == true -> {
            activityRef.get()?.getPreferences(Context.MODE_PRIVATE)?.edit()?.remove("gad_rdp")?.apply()
        }
    }
}
