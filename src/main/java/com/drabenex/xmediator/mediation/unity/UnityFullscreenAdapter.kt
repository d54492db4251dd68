/*
 * Loads and shows a Unity Ads fullscreen ad for one placement as a RewardedAdapter. onLoad rejects
 * the request if the shared placementsInUse registry already holds the placement id; otherwise it
 * registers this instance and calls UnityAds.load. onShowed later calls UnityAds.show on the main
 * thread. With unityFullscreenUniqueRequestIdEnabled set, the adapter registers under its own
 * random request id and tags both load and show with it through the options objects; otherwise it
 * registers under the placement id. Unity callbacks are relayed to loadListener, showListener and
 * rewardListener, and onDestroy frees the registry entry this instance holds.
 */
package com.drabenex.xmediator.mediation.unity

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.utils.PlacementsInUse
import com.drabenex.xmediator.mediation.unity.utils.unity
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

class UnityFullscreenAdapter(
    private val loadParams: UnityLoadParams,
    private val unityFullscreenUniqueRequestIdEnabled: Boolean,
) : RewardedAdapter() {

    companion object {
        // Shared across instances so a placement is not loaded twice at the same time
        private val placementsInUse = PlacementsInUse<UnityFullscreenAdapter>()
    }

    private var isLoad = false
    /**
     * Generated once per adapter, so the load and the later show carry the same object id. When
     * the flag is on, it is also this instance's registry key.
     */
    private val unityRequestId = UUID.randomUUID().toString()

    override fun isReady(): Boolean = isLoad

    override fun onLoad() {
        // This check always uses the placement id as the key, whatever the flag is set to.
        if (placementsInUse.isInUse(loadParams.placementId)) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    message = "ALREADY_LOADED"
                )
            )
        } else {
            if (unityFullscreenUniqueRequestIdEnabled) {
                // With the flag on, the instance is keyed by its request id, and the load options
                // carry that same id.
                placementsInUse.add(unityRequestId, this)
                UnityAds.load(
                    loadParams.placementId,
                    createAdLoadOptions(),
                    unityLoadListener
                )
            } else {
                placementsInUse.add(loadParams.placementId, this)
                UnityAds.load(loadParams.placementId, unityLoadListener)
            }
        }
    }

    private val unityLoadListener: IUnityAdsLoadListener = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String) {
            XMediatorLogger.info(Category.unity) {
                "onUnityAdsAdLoaded: $placementId"
            }
            // The flag is set before notifying, so isReady already returns true inside onLoaded.
            isLoad = true
            loadListener?.onLoaded()
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String,
            error: UnityAds.UnityAdsLoadError,
            message: String
        ) {
            XMediatorLogger.info(Category.unity) {
                "onUnityAdsFailedToLoad: $placementId, $error, $message"
            }
            // The Unity error enum name becomes the message; no numeric code is passed.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(message = error.name)
            )
        }
    }

    private fun createAdShowOptions(): UnityAdsShowOptions {
        XMediatorLogger.info(Category.unity) {
            "createAdShowOptions: $unityRequestId"
        }

        return UnityAdsShowOptions().apply {
            setObjectId(unityRequestId)
        }
    }

    private fun createAdLoadOptions(): UnityAdsLoadOptions {
        XMediatorLogger.info(Category.unity) {
            "createAdLoadOptions: $unityRequestId"
        }
        return UnityAdsLoadOptions().apply {
            setObjectId(unityRequestId)
        }
    }

    override fun onShowed(activity: Activity) {
        // The post goes to the main looper, so the show call runs on the main thread after
        // onShowed has returned.
        Handler(Looper.getMainLooper()).post {
            if (unityFullscreenUniqueRequestIdEnabled) {
                UnityAds.show(
                    activity,
                    loadParams.placementId,
                    createAdShowOptions(),
                    unityShowListener
                )
            } else {
                UnityAds.show(
                    activity,
                    loadParams.placementId,
                    unityShowListener
                )
            }
        }
    }

    private val unityShowListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(
            placementId: String,
            error: UnityAds.UnityAdsShowError,
            message: String
        ) {
            XMediatorLogger.warning(Category.unity) {
                "onUnityAdsShowFailure: $placementId, $error, $message"
            }
            // Unity gives no numeric code here, so null is passed and the Unity error name is the
            // message.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(null, error.name))
        }

        override fun onUnityAdsShowStart(placementId: String) {
            showListener?.onShowed()
        }

        override fun onUnityAdsShowClick(placementId: String) {
            showListener?.onClicked()
        }

        override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
            // Only a COMPLETED state earns the reward, so a skipped ad just dismisses. The reward
            // is sent before onDismissed.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                rewardListener?.onEarnReward()
            }

            showListener?.onDismissed()
        }
    }

    /**
     * Both keys are checked because the flag decides which one was registered. Each entry is
     * removed only when isSameInstance reports this adapter as its holder, so an adapter whose
     * load was rejected leaves the other adapter's entry in place.
     */
    override fun onDestroy() {
        if (placementsInUse.isSameInstance(loadParams.placementId, this)) {
            placementsInUse.remove(loadParams.placementId)
        }
        if (placementsInUse.isSameInstance(unityRequestId, this)) {
            placementsInUse.remove(unityRequestId)
        }
    }
}
