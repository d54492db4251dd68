/*
 * Initializes the Audience Network SDK and delivers the outcome through a SafeContinuation, so a
 * caller can wait for the asynchronous SDK callback. The class is called as a function: it
 * configures placement IDs and the mediation service name, registers a listener, then starts
 * initialization. The listener maps success to success(Unit) and any failure to
 * AdapterLoadError.Initialization, keeping the SDK's message only in the log.
 */
package com.drabenex.xmediator.mediation.facebook

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.AudienceNetworkAds

internal class InitializeFacebookBlock(
    private val applicationContext: Context,
    private val initParams: FacebookInitParams
) : Function1<SafeContinuation<Either<AdapterLoadError.Initialization, Unit>>, Unit> {

    override operator fun invoke(block: SafeContinuation<Either<AdapterLoadError.Initialization, Unit>>) {
        val initSettings = AudienceNetworkAds.buildInitSettings(applicationContext)
        // All configured placement IDs are passed together as one list.
        initSettings.withPlacementIds(initParams.placementIds.toList())
        initSettings.withMediationService(initParams.mediationName)
        // This runs later, after initialize() below reports back, so the continuation is resumed
        // asynchronously rather than inside invoke.
        initSettings.withInitListener {
            val initialization: Either<AdapterLoadError.Initialization, Unit>
            if (it.isSuccess) {
                initialization = success(Unit)
                XMediatorLogger.debug(Category.facebook) { "Initialization success" }
            } else {
                XMediatorLogger.error(Category.facebook) { "Initialization: error ${it.message} $it." }
                initialization = error(AdapterLoadError.Initialization)
            }
            // Both branches assign a result, so the continuation is resumed on success and on
            // failure alike.
            block.resume(initialization)
        }
        // Called last so that the placement IDs, service name and listener are all set before
        // initialization starts.
        initSettings.initialize()
    }
}
