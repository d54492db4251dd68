/*
 * Declares how the mediation engine drives an ad network: it is started with its server parameters
 * and then asked for one adapter per ad, in the banner, interstitial or rewarded format. Every
 * call suspends and reports failure as an AdapterLoadError on the error side of an Either.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import java.lang.ref.WeakReference

/**
 * An ad network as the mediation engine loads it by class name: started with its server
 * parameters, then asked for an adapter per ad.
 */
interface MediationNetwork {
    suspend fun initialize(params: Map<String, Any>, applicationContext: Context, activity: WeakReference<Activity>): Either<AdapterLoadError, Unit>

    /**
     * Answers whether the network is already started for these parameters; the Boolean sits inside
     * an Either, so the check itself can fail.
     */
    suspend fun isInitialized(params: Map<String, Any>, applicationContext: Context): Either<AdapterLoadError, Boolean>

    /**
     * Only banners take a size; interstitial and rewarded adapters are built from parameters,
     * application and activity alone.
     */
    suspend fun createBannerAdapter(bannerSize: BannerSize, params: Map<String, Any>, application: Application, activityWeakReference: WeakReference<Activity>): Either<AdapterLoadError, BannerAdapter>

    suspend fun createInterstitialAdapter(params: Map<String, Any>, application: Application, activityWeakReference: WeakReference<Activity>): Either<AdapterLoadError, InterstitialAdapter>

    suspend fun createRewardedAdapter(params: Map<String, Any>, application: Application, activityWeakReference: WeakReference<Activity>): Either<AdapterLoadError, RewardedAdapter>
}
