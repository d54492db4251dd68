/*
 * Declares what a consent management platform must offer, with the parameters of a consent info
 * update and the errors it reports. Failures come back as the error side of an Either, either from
 * a suspend call or through the CompletableDeferred of the update. Activities arrive as
 * WeakReferences, whose get() may return null.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.entities.CMPDebugSettings
import com.drabenex.xmediator.core.domain.core.Either
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

/**
 * A consent management platform that gathers the user's consent before ads are requested.
 */
interface CMPProvider {
    fun getCMPName(): String

    fun getCMPVersion(): String

    /**
     * Not suspending: the outcome is delivered by completing the returned deferred, which the
     * caller awaits.
     */
    fun requestConsentInfoUpdate(activityWeakReference: WeakReference<Activity>, application: Application, params: CMPParams): CompletableDeferred<Either<CMPError, Unit>>

    suspend fun gatherConsentIfRequired(activityWeakReference: WeakReference<Activity>, application: Application): Either<CMPError, Unit>

    suspend fun showPrivacyOptionsForm(activityWeakReference: WeakReference<Activity>, application: Application): Either<CMPError, Unit>

    fun isPrivacyFormAvailable(context: Context): Boolean

    fun canRequestAds(activityWeakReference: WeakReference<Activity>, application: Application): Boolean

    fun reset(context: Context)
}

data class CMPParams(val isChildDirected: Boolean, val cmpDebugSettings: CMPDebugSettings?)

sealed class CMPError {
    data class RequirementsUpdateFailed(val code: Int, val message: String?) : CMPError()

    data class ShowPrivacyFormFailed(val code: Int, val message: String?) : CMPError()
}
