/*
 * Checks the Google UMP consent provider in its role as CMP: updating consent info, gathering
 * consent through a form dialog, the privacy options form, a reset, and how failures become
 * CMPError values. The first test updates consent info before it calls either form. The form calls
 * suspend until a dialog button is pressed, so answer starts them, clicks the button and then
 * collects the result.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.api.entities.CMPDebugSettings
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The UMP consent platform as XMediator's CMP: it gathers the consent and reports what it reads.
 */
@RunWith(RobolectricTestRunner::class)
class UmpCmpProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = activity.application
    private val ref = WeakReference(activity)
    private val provider = XMediatorGoogleUMPCMPProvider()

    /**
     * Returns the settled Either from awaiting requestConsentInfoUpdate for the held activity.
     */
    private fun update(params: CMPParams) = settle { provider.requestConsentInfoUpdate(ref, app, params).await() }

    /**
     * Runs a form flow; the user answers with the given button.
     */
    private fun answer(button: Int, flow: suspend () -> Either<CMPError, Unit>): Either<CMPError, Unit> {
        // Dispatchers.Unconfined runs the flow on this thread up to its first suspension, so the
        // dialog exists before the button is looked up. The flow only completes after the click,
        // so awaiting it earlier would block.
        val result = CoroutineScope(Dispatchers.Unconfined).async { flow() }
        idle()
        // getLatestAlertDialog returns the dialog shown last. It is the form's dialog only because
        // the flow was started just above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
        return runBlocking { result.await() }
    }

    @Test
    fun gathersTheConsentAndReportsIt() {
        // With no debug settings the update succeeds, a privacy form is available, and ads may not
        // be requested until consent is gathered.
        assertEquals(Either.Success(Unit), update(CMPParams(false, null)))
        assertTrue(provider.isPrivacyFormAvailable(app))
        assertFalse(provider.canRequestAds(ref, app))
        assertEquals(Either.Success(Unit), answer(AlertDialog.BUTTON_POSITIVE) { provider.gatherConsentIfRequired(ref, app) })
        assertTrue(provider.canRequestAds(ref, app))
        // Pressing the negative button in the privacy options form still succeeds, and
        // canRequestAds stays true.
        assertEquals(Either.Success(Unit), answer(AlertDialog.BUTTON_NEGATIVE) { provider.showPrivacyOptionsForm(ref, app) })
        assertTrue(provider.canRequestAds(ref, app))

        // reset clears the consent state, so canRequestAds is false again. After that, a debug
        // geography outside the EEA allows ads and offers no privacy form.
        provider.reset(app)
        assertFalse(provider.canRequestAds(ref, app))
        assertEquals(Either.Success(Unit), update(CMPParams(false, CMPDebugSettings(CMPDebugGeography.NotEEA))))
        assertTrue(provider.canRequestAds(ref, app))
        assertFalse(provider.isPrivacyFormAvailable(app))
        // Name and version are joined with a space so one assertion checks both.
        assertEquals("UMP 23.6.0.3", provider.getCMPName() + " " + provider.getCMPVersion())
    }

    @Test
    fun failuresBecomeCmpErrors() {
        // With no active network, the update fails with code 2 and its message.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(Either.Error(CMPError.RequirementsUpdateFailed(2, "No network to check the consent status")), update(CMPParams(true, null)))
        // A WeakReference that holds no activity gives code 999, Activity not found. The update
        // reports it as RequirementsUpdateFailed and consent gathering reports it as
        // ShowPrivacyFormFailed.
        val gone = WeakReference<Activity>(null)
        val notFound = Either.Error(CMPError.ShowPrivacyFormFailed(999, "Activity not found."))
        assertEquals(Either.Error(CMPError.RequirementsUpdateFailed(999, "Activity not found.")),
            settle { provider.requestConsentInfoUpdate(gone, app, CMPParams(false, null)).await() })
        assertEquals(notFound, settle { provider.gatherConsentIfRequired(gone, app) })
    }
}
