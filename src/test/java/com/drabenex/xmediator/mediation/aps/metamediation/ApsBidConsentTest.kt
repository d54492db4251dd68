/*
 * Checks that an APS bid made with the do-not-sell choice set carries that choice as us_privacy in
 * its bid info, and that the response stored for a slot can be taken only once. getBids must
 * finish first, because the response is then popped by the slot id the bidder was built with.
 */
package com.drabenex.xmediator.mediation.aps.metamediation

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.settle
import com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApsBidConsentTest {
    @Test
    fun bidCarriesTheDoNotSellChoiceAndIsHandedOnOnce() {
        settle { ApsMaxClientBidderAdapter(BidSlot("consent-slot", null), DTBAdSize(320, 50, "uuid"), ConsentConfiguration(true)).getBids() }
        val (key, response) = MaxMediationAPS.popResponseFor("consent-slot")!!
        assertTrue(key == "amazon_ad_response" && SDKUtilities.getBidInfo(response as DTBAdResponse).contains("\"us_privacy\":\"1YY-\""))
        // A second pop for the same slot gives null, so the first pop removed the entry.
        assertNull(MaxMediationAPS.popResponseFor("consent-slot"))
    }
}
