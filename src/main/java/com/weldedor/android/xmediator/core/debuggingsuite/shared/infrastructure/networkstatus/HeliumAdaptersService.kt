/*
 * Reports which Chartboost Mediation adapters are present in the app when a Helium partner is
 * configured. networkStatusFrom moves to the IO dispatcher, checks two toggles and the partner
 * list, then probes each adapter by loading its class reflectively. It then reads a version string
 * from the BuildConfig class in that adapter's package. Each probe yields a Successful status
 * carrying that version, or a MissingAdapter status when the class is absent or reflection throws
 * an Exception.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.withContext

internal class HeliumAdaptersService(
    private val coroutineDispatchers: CoroutineDispatchers,
) {
    /**
     * Returns an empty list when the toggle is off or no partner is Helium; otherwise it returns
     * one status per probed adapter, two or three in all.
     */
    suspend fun networkStatusFrom(partners: List<Partner>): List<NetworkStatus> = withContext(coroutineDispatchers.IO) {
        if (!XMediatorToggles.debuggingSuiteHeliumAdapters) {
            return@withContext emptyList()
        }
        if (!partners.containsHelium()) {
            return@withContext emptyList()
        }

        findChartboostAdapters()
    }

    private fun List<Partner>.containsHelium() = any { it.isHelium() }

    /**
     * A partner counts as Helium if either test passes: the class name contains the marker, or the
     * id matches exactly.
     */
    private fun Partner.isHelium() =
        classname.contains("XMediatorHeliumMediationNetwork") || id == "chartboost_mediation"

    /**
     * The Meta adapter is probed only when its own toggle is set, which makes the result three
     * entries instead of two.
     */
    private fun findChartboostAdapters() = if (XMediatorToggles.isDebuggingSuiteHeliumMetaAdapterEnabled) listOf(
        chartboostAdapter(),
        googleBiddingAdapter(),
        metaAdapter(),
    ) else listOf(
        chartboostAdapter(),
        googleBiddingAdapter(),
    )

    private fun chartboostAdapter() = findChartboostAdapter(
        networkLabel = "ChartboostViaHelium",
        packageName = "com.chartboost.mediation.chartboostadapter",
        adapterClass = "ChartboostAdapter",
        buildConfigFieldName = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION",
    )

    private fun googleBiddingAdapter() = findChartboostAdapter(
        networkLabel = "GoogleBiddingViaHelium",
        packageName = "com.chartboost.mediation.googlebiddingadapter",
        adapterClass = "GoogleBiddingAdapter",
        buildConfigFieldName = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION",
    )

    private fun metaAdapter() = findChartboostAdapter(
        networkLabel = "MetaAudienceViaHelium",
        packageName = "com.chartboost.mediation.metaaudiencenetworkadapter",
        adapterClass = "MetaAudienceNetworkAdapter",
        buildConfigFieldName = "CHARTBOOST_MEDIATION_META_AUDIENCE_NETWORK_ADAPTER_VERSION",
    )

    private fun findChartboostAdapter(
        networkLabel: String,
        packageName: String,
        adapterClass: String,
        buildConfigFieldName: String,
    ): NetworkStatus = try {
        // For the Chartboost probe this gives
        // com.chartboost.mediation.chartboostadapter.ChartboostAdapter.
        val adapterClassName = "$packageName.$adapterClass"

        // The loaded class is only a presence test and is discarded; if it is absent, the first
        // catch below handles it.
        Class.forName(adapterClassName)

        val sdkVersion = getBuildConfigField(
            networkLabel = networkLabel,
            packageName = packageName,
            fieldName = buildConfigFieldName,
        )

        // The BuildConfig value fills both version fields, so an unreadable field yields a
        // Successful status with Unknown in both.
        NetworkStatus.Successful(
            networkId = networkLabel,
            networkName = networkLabel,
            adapterVersion = sdkVersion,
            sdkVersion = sdkVersion,
        )
    } catch (e: ClassNotFoundException) {
        // An absent adapter is logged only at debug level, and its status carries no reason.
        XMediatorLogger.debug(Category.debuggingSuite) {
            "$networkLabel adapter not found. Message: ${e.message}"
        }
        NetworkStatus.MissingAdapter(
            networkId = networkLabel,
            networkName = networkLabel,
        )
    } catch (e: Exception) {
        // Other exceptions are logged as warnings and, unlike the not-found case, give the status
        // an explanatory reason.
        XMediatorLogger.warning(Category.debuggingSuite) {
            "$networkLabel adapter retrieval error. Message: ${e.message}"
        }
        NetworkStatus.MissingAdapter(
            networkId = networkLabel,
            networkName = networkLabel,
            reason = "Failed to retrieve adapter info.",
        )
    }

    private fun getBuildConfigField(
        networkLabel: String,
        packageName: String,
        fieldName: String,
    ) = try {
        val buildConfigClassName = "$packageName.BuildConfig"

        // Reads a static field, hence the null receiver. A missing class or field, or a null or
        // non-String value, throws here and yields Unknown.
        Class.forName(buildConfigClassName).getField(fieldName).get(null) as String
    } catch (e: Exception) {
        XMediatorLogger.warning(Category.debuggingSuite) {
            "Failed to retrieve $networkLabel SDK version. Message: ${e.message}"
        }
        "Unknown"
    }
}
