/*
 * Wraps a Unity Ads banner behind the mediation BannerAdapter interface. load builds a BannerView
 * from the held activity, the placement id and the requested size, exposes it through view,
 * attaches one listener and starts the request. That listener turns Unity load results into
 * loadListener calls and clicks into showListener calls. The activity is held weakly, so load only
 * succeeds while it is still alive, and destroy releases the Unity view.
 */
package com.drabenex.xmediator.mediation.unity

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.utils.unity
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.lang.ref.WeakReference

class UnityBannerAdapter(
    private val bannerSize: BannerSize,
    private val loadParams: UnityLoadParams,
    private val activityWeakReference: WeakReference<Activity>
) : BannerAdapter {

    override var networkImpressionAware: Boolean = false
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * Unity-typed handle that lets destroy call BannerView.destroy; it is null before load and
     * after destroy.
     */
    private var bannerView: BannerView? = null

    override fun load() {
        val activity = activityWeakReference.get()
        // The weakly held activity may already be collected; in that case the failure is reported
        // and no view is created.
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    message = "MISSING_ACTIVITY"
                )
            )
            return
        }
        // The listener is attached and view is set before load starts, so callbacks from the
        // request reach loadListener.
        bannerView = BannerView(activity, loadParams.placementId, getBannerSize())
        bannerView?.setListener(bannerListener)
        view = bannerView
        bannerView?.load()
    }

    /**
     * Width and height are copied unchanged from the mediation size into the Unity size type.
     */
    private fun getBannerSize() = UnityBannerSize(bannerSize.width, bannerSize.height)

    override fun destroy() {
        bannerView?.destroy()
        bannerView = null
    }

    private val bannerListener: BannerView.Listener = object : BannerView.Listener() {
        override fun onBannerLoaded(bannerAdView: BannerView) {
            XMediatorLogger.info(Category.unity) {
                "onBannerLoaded: ${bannerAdView.placementId}"
            }
            loadListener?.onLoaded()
        }

        override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo) {
            XMediatorLogger.info(Category.unity) {
                "onBannerFailedToLoad: ${errorInfo.errorCode}, ${errorInfo.errorMessage}"
            }
            // The Unity error code enum is passed by its ordinal as the numeric code, so
            // reordering that enum changes the reported number.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorInfo.errorCode.ordinal,
                    errorInfo.errorMessage
                )
            )
        }

        override fun onBannerClick(bannerAdView: BannerView?) {
            showListener?.onClicked()
        }

        // Show events are ignored here; only clicks reach showListener.
        override fun onBannerShown(bannerAdView: BannerView?) = Unit
    }
}
