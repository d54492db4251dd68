/*
 * Adapts Google's User Messaging Platform consent SDK to the CMPProvider interface and reports
 * every outcome as an Either of CMPError or Unit. requestConsentInfoUpdate builds UMP request
 * parameters from CMPParams and turns the SDK's success and failure callbacks into a
 * CompletableDeferred. The two suspend form methods pass a small callable object to wrapCallback
 * on the main dispatcher. That object calls the UMP form API and resumes the continuation with the
 * outcome converted by handleFormResult. Methods that take a WeakReference first fail with
 * ACTIVITY_NOT_FOUND_CODE when the activity has already been collected; the status queries and
 * reset use the consent information for the context they are given.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers

class XMediatorGoogleUMPCMPProvider : CMPProvider {

    companion object {
        const val CMP_NAME = "UMP"

        const val ACTIVITY_NOT_FOUND = "Activity not found."
        const val ACTIVITY_NOT_FOUND_CODE = 999
        /**
         * Completes the deferred returned by requestConsentInfoUpdate when UMP reports that the
         * consent information has been updated.
         */
        private fun completeWithSuccess(deferred: CompletableDeferred<Either<CMPError, Unit>>) {
            deferred.complete(success(Unit))
        }

        /**
         * Turns a UMP FormError from the update request into RequirementsUpdateFailed, keeping the
         * SDK's error code and message.
         */
        private fun completeWithRequirementsError(
            deferred: CompletableDeferred<Either<CMPError, Unit>>,
            provider: XMediatorGoogleUMPCMPProvider,
            formError: FormError,
        ) {
            deferred.complete(
                error(
                    CMPError.RequirementsUpdateFailed(
                        code = formError.errorCode,
                        message = formError.message
                    )
                )
            )
        }
    }

    override fun getCMPName(): String = CMP_NAME

    override fun getCMPVersion(): String = "23.6.0.3"

    override fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>> {
        // The deferred is created before any checks, so callers get the same return type on every
        // path, including the early failure below.
        val deferred = CompletableDeferred<Either<CMPError, Unit>>()

        val activity = activityWeakReference.get()
        // The activity is held weakly, so it can be gone by the time this runs; the deferred is
        // then already completed and UMP is never called.
        if (activity == null) {
            deferred.complete(error(CMPError.RequirementsUpdateFailed(code = ACTIVITY_NOT_FOUND_CODE, message = ACTIVITY_NOT_FOUND)))
            return deferred
        }

        val consentInformation = UserMessagingPlatform.getConsentInformation(application)

        // The builder is kept unbuilt so that debug settings can be attached below before build()
        // is called in the request.
        val googleCMPRequestParams = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(params.isChildDirected)

        params.cmpDebugSettings?.let { debugSettings ->
            val debugGeography = when (debugSettings.cmpDebugGeography) {
                CMPDebugGeography.EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                CMPDebugGeography.NotEEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA
                null -> null
                else -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
            }

            // Debug settings are attached only when a geography was resolved, and they always
            // force testing; with cmpDebugSettings or its geography null, the request carries just
            // the under-age flag.
            debugGeography?.let { geography ->
                val debugSettingsUMP = ConsentDebugSettings.Builder(application)
                    .setDebugGeography(geography)
                    .setForceTesting(true)
                    .build()

                googleCMPRequestParams.setConsentDebugSettings(debugSettingsUMP)
            }
        }

        // UMP reports the result asynchronously, so the deferred is returned still pending and is
        // completed later by one of these two callbacks.
        consentInformation.requestConsentInfoUpdate(
            activity,
            googleCMPRequestParams.build(),
            { completeWithSuccess(deferred) },
            { formError ->
                completeWithRequirementsError(deferred, this, formError)
            }
        )

        return deferred
    }

    override suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> {
        // A missing activity is reported as ShowPrivacyFormFailed here, whereas the update request
        // uses RequirementsUpdateFailed for the same case.
        val activity = activityWeakReference.get() ?: return error(
            CMPError.ShowPrivacyFormFailed(
                ACTIVITY_NOT_FOUND_CODE,
                ACTIVITY_NOT_FOUND
            )
        )
        // Dispatchers.Main is added to the caller's context because the UMP form APIs are given an
        // Activity and show UI.
        return wrapCallback(coroutineContext + Dispatchers.Main, LoadAndShowConsentForm(activity, this))
    }

    override suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> {
        val activity = activityWeakReference.get() ?: return error(
            CMPError.ShowPrivacyFormFailed(
                ACTIVITY_NOT_FOUND_CODE,
                ACTIVITY_NOT_FOUND
            )
        )

        return wrapCallback(coroutineContext + Dispatchers.Main, ShowPrivacyOptionsForm(activity, this))
    }

    override fun isPrivacyFormAvailable(context: Context): Boolean {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // A privacy options entry point is reported as available only when UMP marks it REQUIRED;
        // NOT_REQUIRED and UNKNOWN both return false.
        return consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override fun canRequestAds(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Boolean {
        val consentInformation = UserMessagingPlatform.getConsentInformation(application)
        // The weak activity reference is not read here; the answer comes from the consent
        // information for the application.
        return consentInformation.canRequestAds()
    }

    override fun reset(context: Context) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // Clears the consent state that UMP has stored for this context.
        consentInformation.reset()
    }

    /**
     * A null FormError means the form finished without error, so both form flows resume with
     * success; otherwise the SDK's code and message become ShowPrivacyFormFailed.
     */
    private fun handleFormResult(formError: FormError?): Either<CMPError, Unit> {
        return if (formError != null) {
            error(
                CMPError.ShowPrivacyFormFailed(
                    code = formError.errorCode,
                    message = formError.message
                )
            )
        } else {
            success(Unit)
        }
    }

    /**
     * Callable passed to wrapCallback; when it is invoked it opens the privacy options form and
     * resumes the continuation once from UMP's dismissal callback.
     */
    private class ShowPrivacyOptionsForm(private val activity: Activity, private val provider: XMediatorGoogleUMPCMPProvider) : (SafeContinuation<Either<CMPError, Unit>>) -> Unit {
        override fun invoke(continuation: SafeContinuation<Either<CMPError, Unit>>) {
            showPrivacyForm(continuation)
        }

        private fun showPrivacyForm(continuation: SafeContinuation<Either<CMPError, Unit>>) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
                resumeWithFormResult(continuation, provider, formError)
            }
        }

        private companion object {
            private fun resumeWithFormResult(
                continuation: SafeContinuation<Either<CMPError, Unit>>,
                provider: XMediatorGoogleUMPCMPProvider,
                formError: FormError?
            ) {
                continuation.resume(provider.handleFormResult(formError))
            }
        }
    }

    /**
     * Callable passed to wrapCallback for the consent flow; UMP itself decides whether a form must
     * be loaded and shown, and the callback receives a null error when no form was needed.
     */
    private class LoadAndShowConsentForm(private val activity: Activity, private val provider: XMediatorGoogleUMPCMPProvider) : (SafeContinuation<Either<CMPError, Unit>>) -> Unit {
        override fun invoke(continuation: SafeContinuation<Either<CMPError, Unit>>) {
            loadAndShowForm(continuation)
        }

        private fun loadAndShowForm(continuation: SafeContinuation<Either<CMPError, Unit>>) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                resumeWithFormResult(continuation, provider, formError)
            }
        }

        private companion object {
            private fun resumeWithFormResult(
                continuation: SafeContinuation<Either<CMPError, Unit>>,
                provider: XMediatorGoogleUMPCMPProvider,
                formError: FormError?
            ) {
                continuation.resume(provider.handleFormResult(formError))
            }
        }
    }
}
