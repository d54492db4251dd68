// Stand-in for the XMediator ads facade: the mediation engine and the ad networks behind it are
// not in this tree. Startup reports success at once, and each placement holds one ad once loaded.
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings

object XMediatorAds {
    @JvmStatic
    val rewarded = RewardedAds()

    @JvmStatic
    val interstitial = InterstitialAds()

    @JvmStatic
    fun startWith(activity: Activity, appKey: String, initSettings: InitSettings, initCallback: (InitResult) -> Unit) {
        ConsentUtils.context = activity.applicationContext
        initCallback(InitResult.Success)
    }
}
