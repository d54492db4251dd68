/*
 * Assembles the context for one ad load of a fixed ad type. It reads the session id, app
 * statistics, user properties, device info, consent, global stats and session scope from its
 * collaborators. It then bundles them with the request and the caller's optional extras, listener
 * and instance overrides. When the lifecycle toggle is on, the request is first copied with its
 * overall lifecycle time filled in.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class AdRequestLoader(
  private val adType: AdType,
  private val appDetails: AppDetails,
  private val userPropertiesService: UserPropertiesService,
  private val deviceProvider: DeviceProvider,
  private val consentRepository: ConsentRepository,
  private val statsRepository: StatsRepository,
  private val globalStatsReporter: GlobalStatsReporter,
  private val sessionScopeReporter: SessionScopeReporter,
) {
  /**
   * Session ids come from the shared default repository rather than from a constructor argument.
   */
  private val sessionParamsRepository: SessionParamsRepository = DefaultSessionParamsRepository

  suspend fun loadAd(
    request: LoadResult2,
    bannerExtras: BannerExtras? = null,
    extras: LoadExtras? = null,
    flowTag: String? = null,
    listener: AdLoadEvents.Listener? = null,
    overrideInstances: List<AdInstance>? = null,
  ): AdRequestContext {
    val appId = request.appId
    val sessionId = sessionParamsRepository.getSessionId()
    val adRequest =
      if (XMediatorToggles.sendLifecyclePropertyEnabled) {
        request.copy(
          lifecycle =
            request.lifecycle.copy(
              overallLifecycleTime = request.lifecycle.overallLifecycleTime
                ?: if (XMediatorToggles.lifecycleOverallTimeEnabled) {
                  // Reached only when no overall time is set yet; for example, an elapsed realtime
                  // of 5000 minus a waterfall start of 3200 gives 1800. When the second toggle is
                  // off, the value stays null.
                  request.lifecycle.timeProvider.elapsedRealtime() - request.lifecycle.timeStampWaterfallExecutionStart
                } else {
                  null
                }
            )
        )
      } else {
        request
      }
    // Statistics are looked up by the request's app id.
    val adStatsProperties = statsRepository.getStats(appId)
    val userProperties = userPropertiesService.getUserProperties()
    val deviceInfo = deviceProvider.getDeviceInfo()
    val consent = consentRepository.getConsent()

    val globalStats = globalStatsReporter.getGlobalStats()
    val sessionScope = sessionScopeReporter.getSessionScope()

    return AdRequestContext(
      appId = appId,
      sessionId = sessionId,
      appDetails = appDetails,
      request = adRequest,
      adStatistics = adStatsProperties,
      userProperties = userProperties,
      adType = adType,
      deviceInfo = deviceInfo,
      bannerExtras = bannerExtras,
      consent = consent,
      extras = extras,
      globalStats = globalStats,
      flowTag = flowTag,
      listener = listener,
      sessionScope = sessionScope,
      overrideInstances = overrideInstances,
      fillMode = request.fillMode,
    )
  }
}
