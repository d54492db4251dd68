/*
 * Checks which missing adapters the service reports for a list of partners, with the debugging
 * toggle off and then on.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeliumAdaptersServiceTest {
    /**
     * The Unconfined dispatcher runs the service's coroutines on the calling thread, so
     * runBlocking returns with the finished list.
     */
    private val service = HeliumAdaptersService(CoroutineDispatchers(Dispatchers.Unconfined))

    @Test
    fun reportsTheHeliumAdaptersThatAreMissing() {
        val helium = listOf(Partner("chartboost_mediation", "com.x.Network"))
        // With the toggle off, the list is empty even for the partner that is reported once the
        // toggle is on.
        assertEquals(emptyList<NetworkStatus>(), runBlocking { service.networkStatusFrom(helium) })
        XMediatorToggles.debuggingSuiteHeliumAdapters = true
        try {
            // With the toggle on, a list without that partner still reports nothing, while the
            // first list yields two MissingAdapter entries in this order.
            assertEquals(emptyList<NetworkStatus>(), runBlocking { service.networkStatusFrom(listOf(Partner("max", "com.x.Max"))) })
            assertEquals(listOf(NetworkStatus.MissingAdapter("ChartboostViaHelium", "ChartboostViaHelium"),
                NetworkStatus.MissingAdapter("GoogleBiddingViaHelium", "GoogleBiddingViaHelium")),
                runBlocking { service.networkStatusFrom(helium) })
        } finally {
            // The toggle is global, so it is reset even when an assertion fails, which keeps later
            // tests on the default.
            XMediatorToggles.debuggingSuiteHeliumAdapters = false
        }
    }
}
