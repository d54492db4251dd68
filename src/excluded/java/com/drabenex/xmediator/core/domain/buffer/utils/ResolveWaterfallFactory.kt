/*
 * Builds a ResolveWaterfallInterface for a placement through DIComponent, passing along the
 * placement's id and ad type, the load uuid, the test and verbose flags, the application and the
 * activity reference. When the caller gives no LoadResultNotifier, a NotifierService is created
 * for the same placement, ad type and uuid and used in its place.
 */
package com.drabenex.xmediator.core.domain.buffer.utils

import android.app.Activity
import android.app.Application

import com.drabenex.xmediator.core.di.DIComponent
import com.drabenex.xmediator.core.domain.buffer.entities.Placement
import com.drabenex.xmediator.core.domain.tracking.LoadResultNotifier
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.waterfall.actions.ResolveWaterfallInterface

import java.lang.ref.WeakReference

internal object ResolveWaterfallFactory {

    internal fun createResolveWaterfall(
        placement: Placement,
        uuid: String,
        application: Application,
        weakReference: WeakReference<Activity?>,
        loadResultNotifier: LoadResultNotifier?,
        test: Boolean,
        verbose: Boolean
    ): ResolveWaterfallInterface {
        return DIComponent.createResolveWaterfall(
            placement.placementId,
            placement.adType,
            uuid,
            test,
            verbose,
            application,
            weakReference,
            loadResultNotifier = loadResultNotifier ?: createNotifierService(placement, uuid)
        )
    }

    private fun createNotifierService(
        placement: Placement,
        uuid: String
    ): NotifierService {
        // The uuid is passed as loadId, so the fallback notifier is keyed to the same load as the
        // waterfall that uses it.
        return DIComponent.createNotifierService(
            placementId = placement.placementId,
            adType = placement.adType,
            loadId = uuid
        )
    }
}
