/*
 * Checks two Mintegral pieces under Robolectric: the server bidder's request parameters, and a
 * rewarded custom adapter whose load, show and reward callbacks all feed one AdEvents recorder.
 * The parameters are expected to carry the SDK version and a buyer id of fixed length that stays
 * the same across calls. The rewarded ad loads from a bid token, rewards a full view and refuses a
 * second show. It fails to load when the token is empty.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import com.drabenex.xmediator.core.AdEvents
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.idle
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.RewardedBidderCustomAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Mintegral: the server bid's parameters and the rewarded ad that won it.
 */
@RunWith(RobolectricTestRunner::class)
class MintegralAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun serverBidCarriesTheDevicesBuyerId() {
        val bidder = XMediatorMintegralServerBidderAdapter(XMediatorMintegralMediationNetwork(activity))
        val params = (settle { bidder.getServerParams() } as Either.Success<ServerBidderAdapterResponse>).value.params
        assertEquals("MAL_16.9.41", params["sdk_version"])
        // A second request must return equal parameters, so the buyer id is not regenerated on
        // each call.
        assertEquals(params, (settle { bidder.getServerParams() } as Either.Success).value.params)
        // Only the buyer id's length is checked, not its value.
        assertEquals(36, (params["buyer_uid"] as String).length)
    }

    @Test
    fun rewardedAdLoadsFromItsBidAndRewardsACompleteView() {
        val events = AdEvents()
        val adapter = RewardedBidderCustomAdapter()
        adapter.setLoadListener(events)
        adapter.setShowListener(events)
        adapter.setRewardedListener(events)
        adapter.load(activity, MintegralLoadParams("place", "unit", "token", "coins"))
        idle()
        // The creative id is expected to be the unit id followed by a "-creative" suffix.
        assertEquals("unit-creative", events.loadInfo!!.creativeId)
        adapter.show()
        idle()
        // A second show of the same ad is expected to fail with show error 880002 instead of
        // playing again.
        adapter.show()
        idle()
        assertEquals(listOf("loaded", "showed", "reward", "dismissed", AdapterShowError.ShowFailed(880002)), events.take())

        // Reusing the adapter with an empty token and no last argument is expected to give the
        // 880001 failure and no loaded event.
        adapter.load(activity, MintegralLoadParams("place", "unit", "", null))
        idle()
        assertEquals(listOf(AdapterLoadError.RequestFailed(880001, "No bid to load")), events.take())
        adapter.destroy()
    }
}
