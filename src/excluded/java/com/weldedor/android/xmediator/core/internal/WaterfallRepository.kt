/*
 * Turns a first or follow-up waterfall request into a body DTO, sends it through fetchWaterfall
 * and maps the reply into a WaterfallResult. Both methods take the same path: map ad settings
 * twice, assemble the body, derive headers and query from that body, require a successful response
 * with a body, then map server and client instances, limits, refresh policy and flags.
 * XMediatorToggles values read during each call decide which cached client instances are dropped,
 * whether the lifecycle value comes from the request context or the response, and whether refresh
 * can be disabled. Everything runs inside handleRequest, which supplies the Either returned to
 * callers.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest
import java.util.Locale

/**
 * Requests waterfalls from the API and maps the responses.
 */
internal class WaterfallRepository(api: WaterfallApiService): WaterfallDataSource {

    /**
     * Held as WaterfallApi, so the WaterfallApiService passed in must be assignable to that type;
     * only fetchWaterfall is called on it.
     */
    private val api: WaterfallApi = api

    /**
     * Used for the first request of a load: bid results gathered beforehand are reported as
     * instance entries, and the returned result carries this request's own requestContext.
     */
    override suspend fun requestWaterfall(request: WaterfallRequest): Either<HttpError, WaterfallResult> =
        handleRequest {
            val requestContext = request.requestContext
            val requestId = request.requestId
            // The same adSettings feed two mappers, one for the placement part of the body and one
            // for its app-state part.
            val adSettings = PlacementMapper.map(request.adSettings)
            val configuration = ConfigMapper.map(request.adSettings)
            val format = request.format.value
            val bidResults = request.bidResults
            // Server bid entries carry only the configuration name, so instanceId, bidType and
            // price stay null even on success; a failed bid sends empty data, no latency and the
            // mapped error.
            val serverInstanceResults = bidResults.serverResults.map { result ->
                when (val outcome = result.value) {
                    is Either.Success -> InstanceResult(
                        id = result.configuration.name,
                        instanceId = null,
                        bidType = null,
                        price = null,
                        data = outcome.value.data,
                        latency = result.latency.millis,
                        error = null,
                    )
                    is Either.Error -> InstanceResult(
                        id = result.configuration.name,
                        instanceId = null,
                        bidType = null,
                        price = null,
                        data = emptyMap(),
                        latency = null,
                        error = Mappers.map(outcome.error),
                    )
                }
            }
            // Client entries add instanceId and the bid type name lowercased with Locale.US, so
            // the device locale cannot change the letters; unlike server entries, a failed bid
            // still reports its latency.
            val clientInstanceResults = bidResults.clientResults.map { result ->
                when (val outcome = result.value) {
                    is Either.Success -> InstanceResult(
                        id = result.instance.id,
                        instanceId = result.instance.instance.instanceId,
                        bidType = result.instance.instance.bidType?.name?.lowercase(Locale.US),
                        price = outcome.value.price,
                        data = outcome.value.data,
                        latency = result.latency.millis,
                        error = null,
                    )
                    is Either.Error -> InstanceResult(
                        id = result.instance.id,
                        instanceId = result.instance.instance.instanceId,
                        bidType = result.instance.instance.bidType?.name?.lowercase(Locale.US),
                        price = null,
                        data = emptyMap(),
                        latency = result.latency.millis,
                        error = Mappers.map(outcome.error),
                    )
                }
            }
            // Server entries come before client entries in instances because the two lists are
            // joined in that order; the metadata gets a null appStatus here, while
            // requestNextWaterfall passes one.
            val body = WaterfallRequestBody(
                requestId = requestId,
                adSettings = adSettings,
                appState = configuration,
                adUnitId = request.adUnitId,
                placementId = request.placementId,
                format = format,
                isBanner = request.isBanner,
                testMode = request.isTest,
                trackSettings = request.extras,
                instances = serverInstanceResults + clientInstanceResults,
                consent = ConsentDto.from(request.consent),
                appStatus = request.appStatus.run {
                    // Arguments are positional, so their order must match the AppStatusDto
                    // constructor.
                    AppStatusDto(foreground, batteryLevel, charging, connectionType, volume, muted, orientation)
                },
                sizeInfo = request.bannerSize?.run {
                    SizeDto(width, height)
                },
                platformProperties = request.userProperties.let {
                    // app_user_id is added only for a non-null, non-blank user id, and custom
                    // properties are put afterwards, so a custom property keyed app_user_id
                    // overwrites it.
                    mutableMapOf<String, Any>().apply {
                        if (!it.userId.isNullOrBlank()) {
                            put("app_user_id", it.userId)
                        }
                        putAll(it.customProperties.all)
                    }
                },
                additionalProperties = request.customProperties.all,
                cmp = CmpDto.from(request.cmp),
                userLifetimeStats = request.lifetimeStats.stats.let {
                    // Durations are truncated to whole seconds, e.g. 90.7 s is sent as 90.
                    LifetimeStatsDto(
                        totalSessionTime = it.totalSessionTime.inWholeSeconds,
                        totalSessionsDuration = it.totalSessionsDuration.inWholeSeconds,
                        numberOfSessions = it.numberOfSessions,
                    )
                },
                metadata = RequestMetaDto.from(
                    appStatus = null,
                    feCacheKey = null,
                    requestContext = requestContext,
                ),
                extra = ExtraDto.from(request.deviceInfo),
                mediationInfo = AdSettingsDto.from(request.mediationInfo),
            )
            // Headers and query parameters are derived from the same body object, so they match
            // what is sent.
            val waterfallResponse = api.fetchWaterfall(
                body = body,
                headers = body.headers(),
                queryParams = body.query(),
            )
            // A failed status or missing body throws IllegalStateException with text such as "500
            // - Internal Server Error"; the exception leaves this block and handleRequest deals
            // with it. The check also makes the !! below hold.
            check(waterfallResponse.isSuccessful && waterfallResponse.body() != null) {
                "${waterfallResponse.code()} - ${waterfallResponse.message()}"
            }
            // serverInstances() may be null; null and empty both keep every client instance below,
            // but null is passed on unchanged as serverInstances.
            waterfallResponse.body()!!.let { response ->
                val serverSidePlacements = response.serverInstances()?.map {
                    it.toInstance()
                }
                // Unless the legacy comparison toggle is on, a client instance is dropped only
                // when isCached is true and it equals a server instance; with null or no server
                // instances all are kept. Example: client [A cached, B], server [A] gives [B]; an
                // uncached A would stay.
                val validAndFilteredPlacements = response.clientInstances().map {
                    it.toInstance()
                }.let { placements ->
                    if (
                        serverSidePlacements.isNullOrEmpty() || XMediatorToggles.ffiLegacyComparisonEnabled
                    ) {
                        placements
                    } else {
                        placements.filterNot { instance ->
                            instance.isCached == true && serverSidePlacements.contains(instance)
                        }
                    }
                }
                // Missing limits give maxRequests -1 and timeoutMs Long.MAX_VALUE; a missing phase
                // gives a null newPhase and a missing fallback flag gives false.
                WaterfallResult(
                    externalId = response.requestId(),
                    lifecycleProperty = if (XMediatorToggles.sendLifecyclePropertyEnabled) {
                        // With sendLifecyclePropertyEnabled the value comes from the request
                        // context and the response's lifecycle property is ignored.
                        requestContext.lifecycleValue
                    } else {
                        response.lifecycleProperty()
                    },
                    requestContext = requestContext,
                    instances = validAndFilteredPlacements,
                    serverInstances = serverSidePlacements,
                    maxRequests = response.limits()?.maxRequests()?.toInt() ?: -1,
                    timeoutMs = response.limits()?.timeoutMillis() ?: Long.MAX_VALUE,
                    // A zero refresh interval counts as missing; zero or missing retries fall back to 1
                    refreshPolicy = if (XMediatorToggles.isAllowBannerDisableAutorefresh) {
                        // With this toggle on, a missing or zero interval disables refresh: 0
                        // gives Disabled, while 45000 with retries 0 gives Interval(45000, 1).
                        response.refreshIntervalMillis()?.takeIf { it != 0L }.let { refreshInterval ->
                            if (refreshInterval == null) {
                                RefreshPolicy.Disabled
                            } else {
                                RefreshPolicy.Interval(
                                    refreshIntervalMillis = refreshInterval,
                                    maxRetries = response.retries()?.takeIf { it != 0L } ?: 1
                                )
                            }
                        }
                    } else {
                        // With the toggle off refresh is never disabled: a missing or zero
                        // interval becomes 30000 ms.
                        RefreshPolicy.Interval(
                            refreshIntervalMillis = response.refreshIntervalMillis()?.takeIf { it != 0L } ?: 30000,
                            maxRetries = response.retries()?.takeIf { it != 0L } ?: 1
                        )
                    },
                    customProperties = response.customProperties(),
                    newPhase = response.phase()?.toAdPhase(),
                    isFallback = response.isFallback() ?: false,
                    cacheInfo = CacheInfo(response.cacheInfo())
                )
            }
        }

    /**
     * Follow-up request built from the previous load: its request id, instances, size info,
     * extras, data items, session id and device id come from loadResult, and bidResults go into
     * the body as they are rather than as instance entries.
     */
    override suspend fun requestNextWaterfall(nextRequest: NextWaterfallRequest): Either<HttpError, WaterfallResult> =
        handleRequest {
            val requestContext = nextRequest.requestContext
            val requestId = nextRequest.requestId
            val adSettings = PlacementMapper.map(nextRequest.adSettings)
            val configuration = ConfigMapper.map(nextRequest.adSettings)
            // previousExtendedResults becomes an empty map when loadResult.extras is null, and the
            // metadata's requestContext is loadResult.extra, while the returned result carries
            // nextRequest.requestContext.
            val body = NextWaterfallRequestBody(
                requestId = requestId,
                adSettings = adSettings,
                appState = configuration,
                adUnitId = nextRequest.adUnitId,
                placementId = nextRequest.placementId,
                previousRequestId = nextRequest.loadResult.requestId,
                isBanner = nextRequest.isBanner,
                testMode = nextRequest.isTest,
                previousInstances = Mappers.map(nextRequest.loadResult.instances),
                sizeInfo = nextRequest.loadResult.sizeInfo?.let { Mappers.map(it) },
                additionalProperties = nextRequest.customProperties.all,
                platformProperties = nextRequest.userProperties.let {
                    // Same rule as the first request: app_user_id only for a non-blank id, and a
                    // custom app_user_id overwrites it.
                    mutableMapOf<String, Any>().apply {
                        if (!it.userId.isNullOrBlank()) {
                            put("app_user_id", it.userId)
                        }
                        putAll(it.customProperties.all)
                    }
                },
                format = nextRequest.format.value,
                consent = ConsentDto.from(nextRequest.consent),
                bidResults = nextRequest.bidResults,
                previousExtendedResults = nextRequest.loadResult.extras ?: emptyMap(),
                previousData = Mappers.map(data = nextRequest.loadResult.items),
                sessionId = nextRequest.loadResult.sessionInfo.id,
                deviceId = nextRequest.loadResult.deviceInfo.id,
                cmp = CmpDto.from(nextRequest.cmp),
                requestMetadata = RequestMetaDto.from(
                    appStatus = nextRequest.appStatus,
                    feCacheKey = null,
                    requestContext = nextRequest.loadResult.extra,
                ),
                userLifetimeStats = nextRequest.lifetimeStats.stats.let {
                    // Also truncated to whole seconds.
                    LifetimeStatsDto(
                        totalSessionTime = it.totalSessionTime.inWholeSeconds,
                        totalSessionsDuration = it.totalSessionsDuration.inWholeSeconds,
                        numberOfSessions = it.numberOfSessions,
                    )
                },
                phaseState = PhaseState(
                    id = nextRequest.phase.id,
                ),
                discardedCachedInstances = nextRequest.discardedCachedInstances?.map {
                    // A null list stays null rather than becoming empty; each entry keeps the id,
                    // lossEcpm and notifyParams.
                    DiscardedCachedInstanceDto(
                        id = it.id,
                        lossEcpm = it.lossEcpm,
                        notifyParams = it.notifyParams,
                    )
                },
                extra = ExtraDto.from(nextRequest.deviceInfo),
                mediationInfo = AdSettingsDto.from(nextRequest.mediationInfo),
                cachingRequestInfo = if (XMediatorToggles.requestsCachingEnabled) {
                    // Only sent when requestsCachingEnabled is on; the key is null if the request
                    // has no cacheInfo.
                    CachingRequestInfo(feCacheRequestId = nextRequest.cacheInfo?.key)
                } else {
                    null
                },
            )
            // As in requestWaterfall, headers and query come from the body being sent.
            val waterfallResponse = api.fetchWaterfall(
                body = body,
                headers = body.headers(),
                queryParams = body.query(),
            )
            // Same status and body check; its IllegalStateException is left to handleRequest.
            check(waterfallResponse.isSuccessful && waterfallResponse.body() != null) {
                "${waterfallResponse.code()} - ${waterfallResponse.message()}"
            }
            waterfallResponse.body()!!.let { response ->
                val serverSidePlacements = response.serverInstances()?.map {
                    it.toInstance()
                }
                // Same cached-instance filter as the first request, keyed on equality with server
                // instances.
                val validAndFilteredPlacements = response.clientInstances().map {
                    it.toInstance()
                }.let { placements ->
                    if (serverSidePlacements.isNullOrEmpty() || XMediatorToggles.ffiLegacyComparisonEnabled) {
                        placements
                    } else {
                        placements.filterNot { instance ->
                            instance.isCached == true && serverSidePlacements.contains(instance)
                        }
                    }
                }
                // Mapped exactly like requestWaterfall's result, including -1 and Long.MAX_VALUE
                // for missing limits.
                WaterfallResult(
                    externalId = response.requestId(),
                    requestContext = requestContext,
                    lifecycleProperty = if (XMediatorToggles.sendLifecyclePropertyEnabled) {
                        requestContext.lifecycleValue
                    } else {
                        response.lifecycleProperty()
                    },
                    instances = validAndFilteredPlacements,
                    serverInstances = serverSidePlacements,
                    maxRequests = response.limits()?.maxRequests()?.toInt() ?: -1,
                    timeoutMs = response.limits()?.timeoutMillis() ?: Long.MAX_VALUE,
                    // A zero refresh interval counts as missing; zero or missing retries fall back to 1
                    refreshPolicy = if (XMediatorToggles.isAllowBannerDisableAutorefresh) {
                        // Toggle on: a zero or missing interval disables refresh.
                        response.refreshIntervalMillis()?.takeIf { it != 0L }.let { refreshInterval ->
                            if (refreshInterval == null) {
                                RefreshPolicy.Disabled
                            } else {
                                RefreshPolicy.Interval(
                                    refreshIntervalMillis = refreshInterval,
                                    maxRetries = response.retries()?.takeIf { it != 0L } ?: 1
                                )
                            }
                        }
                    } else {
                        // Toggle off: falls back to 30000 ms and 1 retry.
                        RefreshPolicy.Interval(
                            refreshIntervalMillis = response.refreshIntervalMillis()?.takeIf { it != 0L } ?: 30000,
                            maxRetries = response.retries()?.takeIf { it != 0L } ?: 1
                        )
                    },
                    customProperties = response.customProperties(),
                    newPhase = response.phase()?.toAdPhase(),
                    isFallback = response.isFallback() ?: false,
                    cacheInfo = CacheInfo(response.cacheInfo())
                )
            }
        }

}
