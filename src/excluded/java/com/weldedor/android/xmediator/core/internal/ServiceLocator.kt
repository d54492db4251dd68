/*
 * Holds the SDK's process-wide object graph as a singleton, building each collaborator lazily on
 * first use and wiring it to the shared ones it needs. initialize must run first: it stores the
 * Application, app key and client version and builds the OkHttp client that every Retrofit API
 * reuses, and most lazies reach getApplication, appKey or okHttpClient, so they throw if read
 * earlier. The create* methods are per-ad factories: each call assembles new loaders, controllers,
 * sessions or requests around the same cached services, so all ads share repositories, schedulers,
 * stores and clocks. Choices that depend on toggles are fixed when a lazy is first built, while
 * the factory methods read the toggles again on every call.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.logging.service.LoggersFactory
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryImagesRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OkHttpImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.CacheNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.NetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingToolsService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure.DefaultTestingToolsRepository
import com.weldedor.android.xmediator.core.di.DIComponent
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider

import java.lang.ref.WeakReference
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import com.google.gson.Gson

/**
 * As a Kotlin object this has one instance per class loader. Every `by lazy` here uses the default
 * synchronized mode, so each value is built once even when several threads read it first. Lazies
 * may refer to ones declared further down because nothing is built until it is read.
 */
internal object ServiceLocator {
    /**
     * Assigned by initialize. isInitialized reads its lateinit state, and sdkConfiguration and the
     * header interceptor capture it, so building either before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appKey: String
    /**
     * Nothing in this object assigns it, so it must be set before adRequestStore, an ad session or
     * a banner loader is built; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var activityProvider: ToggleableActivityProvider
    /**
     * Null until initialize runs; getApplication turns a null here into an IllegalStateException
     * that carries a setup hint.
     */
    private var application: Application? = null
    /**
     * Copied from InitSettings in initialize and read once, when sdkConfiguration is built; it may
     * stay null.
     */
    private var clientVersion: String? = null

    /**
     * Built eagerly with the object. Its parameters are captured once into sdkConfiguration, and
     * the reflection network status mapper receives the holder itself.
     */
    private val customParameters = CustomParametersHolder()
    /**
     * Uses its own new OkHttpClient rather than okHttpClient, so image downloads bypass the
     * registry interceptors and the cookie jar that initialize sets up.
     */
    private val imageDownloader by lazy {
        OkHttpImageDownloader(
            OkHttpClient(),
            InMemoryImagesRepository
        )
    }
    /**
     * Shares serverClock with consentRepository, so both read the same clock instance.
     */
    private val networkCache by lazy { NetworkCacheImpl(NetworkCacheDefaults, serverClock) }
    /**
     * Assigned only in initialize. retrofit and pingRetrofit read it when they are first built, so
     * touching any API before initialize throws.
     */
    private lateinit var okHttpClient: OkHttpClient

    /**
     * Created eagerly and passed to every BannerLoader, so all banners share one holder.
     */
    private val scopeHolder = ScopeHolder(CoroutineScopeFactory())

    private val httpConfig by lazy { HttpConfig() }

    private val analyticsTracker by lazy { AnalyticsTracker(httpConfig) }
    private val serverClock by lazy { ServerClockImpl(0) }
    private val deviceInfo by lazy {
        DeviceInfoRepository(
            application = getApplication(),
            deviceInfoSource = DeviceInfoSource(getApplication()),
            deviceInfoHelper = DeviceInfoHelper(),
            advertisingInfoProvider = AdvertisingInfoProvider()
        )
    }
    /**
     * Shared by consentHandler, consentStatusProvider, adLoader, ad sessions and ad requests; it
     * needs the Application, so it cannot be built before initialize.
     */
    private val consentRepository by lazy {
        ConsentRepository(
            getApplication(),
            serverClock,
            deviceInfo
        )
    }
    private val consentHandler by lazy {
        ConsentHandler(
            deviceInfo,
            consentRepository
        )
    }
    /**
     * One instance is shared by requestHandler and adLoader. Its CountdownTimer runs on the worker
     * context of the shared coroutineContexts with initialDelay 200L, in whatever unit
     * CountdownTimer defines.
     */
    private val mediationCoroutine by lazy {
        MediationCoroutineHolder(
            CountdownTimer(
                coroutineContexts.workerContext,
                initialDelay = 200L
            )
        )
    }
    private val packageName by lazy {
        getApplication().packageName
    }
    /**
     * Resolved once. Any exception from getPackageInfo, or a null versionName, yields an empty
     * string instead of propagating.
     */
    private val versionName: String by lazy {
        try {
            val packageManager = getApplication().packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName ?: ""
        } catch (_: Exception) {
            ""
        }
    }
    /**
     * Captures identity values the first time it is read. appKey must already be set, and later
     * changes to customParameters or clientVersion never reach this instance. The custom
     * parameters are logged once, here.
     */
    private val sdkConfiguration by lazy {
        AppConfiguration(
            appKey = appKey,
            packageName = packageName,
            versionName = versionName,
            clientVersion = clientVersion,
            customParameters = customParameters.parameters.also {
                XMediatorLogger.info(Category.configuration) { "Custom parameters: $it" }
            }
        )
    }
    private val bidRepository by lazy { BidRepositoryImpl(debugSessionStore) }

    private val debugSessionStore by lazy {
        DebugSessionDataStore(getApplication().dataStore)
    }

    private val selectedNetworkRepository by lazy {
        DataStoreSelectedNetworkRepository(getApplication().dataStore)
    }
    private val coroutineContexts by lazy { CoroutineDispatchers() }
    /**
     * Gets its own CoroutineDispatchers instance instead of the shared coroutineContexts. It is
     * shared by loadScheduler, adLoader, the network wrapper factory, createAdRequest and every
     * AdLoader from createAdLoader.
     */
    private val waterfallScheduler by lazy {
        WaterfallScheduler(
            workerDispatcher = CoroutineDispatchers().context(),
            bidRepository = bidRepository,
            visibilityRepository = visibilityRepository
        )
    }

    /**
     * Always returns the shared TimeProviderImpl and ignores the latency toggle that
     * createTimeProvider checks.
     */
    fun getTimeProvider(): TimeProviderImpl = timeProvider
    private val timeProvider by lazy { TimeProviderImpl() }
    private val latencyTimeProvider by lazy { LatencyTimeProvider() }
    /**
     * takeIf on the object returns the object when batchNotificationsEnabled is true and null
     * otherwise, so this property is null while batching is off. The toggle is read only at first
     * access. When batching is on, building this also builds batchEventsApi and therefore
     * retrofit.
     */
    private val batchNotifier by lazy {
        takeIf { XMediatorToggles.batchNotificationsEnabled }?.let {
            BatchNotifier(
                batchSettings = SdkConfiguration.batchSettings.notifierSettings,
                dataSource = BatchEventsDataSource(api = batchEventsApi),
                appConfiguration = BatchEventsContext(config = sdkConfiguration),
                latencyTimeProvider = LatencyTimeProvider(),
                timeSource = SystemTimeSource(),
                dispatchers = coroutineContexts
            )
        }
    }
    private val appStateTracker by lazy {
        AppStateTrackerImpl(
            application = getApplication(),
            clock = timeProvider
        )
    }

    private val adRequestRepository by lazy {
        AdRequestRepositoryImpl(
            context = getApplication(),
            dataStore = getApplication().dataStore,
            timeProvider = fallbackTimeProvider
        )
    }

    private val eventRecorder by lazy { EventRecordSink() }

    /**
     * Both eventTracker and analyticsSender publish through this one broadcaster, which forwards
     * into a single EventRecordSink.
     */
    private val eventBroadcaster by lazy { EventBroadcasterImpl(eventRecorder) }
    private val mediatorRepository by lazy { MediatorRepositoryImpl(responseHandler) }
    /**
     * Wraps the shared timeProvider; adRequestRepository, the event and ANR policies and
     * timeoutPolicy all use this wrapper rather than the raw provider.
     */
    private val fallbackTimeProvider by lazy { FallbackTimeProvider(timeProvider) }

    private val globalScope by lazy { CoroutineScope(CoroutineDispatchers().scopeContext) }
    private val placementStore by lazy {
        PlacementStoreImpl(
            PlacementDataStore(getApplication().dataStore, Gson())
        )
    }
    private val eventTracker by lazy {
        EventTracker(
            AppEventPolicy(
                timeProvider = fallbackTimeProvider,
                appStateTracker = appStateTracker
            ),
            eventBroadcaster = eventBroadcaster
        )
    }
    private val analyticsSender by lazy {
        AnalyticsSender(
            getApplication(),
            eventBroadcaster = eventBroadcaster,
            anrReporter = AnrReporter(
                timeProvider = fallbackTimeProvider,
                appStateTracker = appStateTracker
            )
        )
    }
    private val timeoutPolicy by lazy {
        TimeoutPolicyImpl(
            timeProvider = fallbackTimeProvider,
            appStateTracker = appStateTracker
        )
    }
    /**
     * The wrapper factory takes one createTimeProvider result at first access, so toggling the
     * latency fix later does not change the provider it holds.
     */
    private val mediationNetworkWrapperProvider by lazy {
        MediationNetworkWrapperProvider(
            cache = MediationNetworkWrapperCache(),
            factory = MediationNetworkWrapperFactory(
                coroutineContexts,
                waterfallScheduler,
                consentRepository,
                createTimeProvider(),
                analyticsStore,
                analyticsTracker
            )
        )
    }
    private val notificationRepository by lazy {
        NotificationDataStore(
            getApplication().dataStore
        )
    }
    /**
     * The host switching toggle is read once. When it is on, the switcher pings through pingApi,
     * which comes from pingRetrofit and not from retrofit; retrofit's own initializer is what asks
     * for this interceptor.
     */
    private val hostSwitchingInterceptor: Interceptor by lazy {
        if (XMediatorToggles.hostSwitchingEnabled) {
            HostSupplierInterceptor(
                hostSwitchingUseCase = HostSwitchingUseCase(
                    apiConfig = ApiConfig(notificationRepository),
                    ping = PingClient(pingApi),
                    coroutineDispatchers = coroutineContexts
                )
            )
        } else {
            DummyInterceptor()
        }
    }
    /**
     * First access registers four more interceptors into the InterceptorRegistry, after the
     * ResponseErrorInterceptor from initialize. initialize already attached that registry to
     * okHttpClient. It then builds against the host HostSupplier reports at that moment, and a
     * later host change leaves this base URL as it was.
     */
    private val retrofit: Retrofit by lazy {
        val interceptorRegistry = InterceptorRegistry

        interceptorRegistry.register(hostSwitchingInterceptor)
        interceptorRegistry.register(GzipRequestInterceptor())
        interceptorRegistry.register(PacingInterceptor(0))
        // Reads appKey, so retrofit can only be built after initialize.
        interceptorRegistry.register(
            HeaderInterceptor(
                appKey = appKey,
                analyticsCache = analyticsStore,
                httpConfig = analyticsTracker,
                responseHandler = responseHandler,
                configuration = SdkConfiguration
            )
        )
        Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
    /**
     * Same client and host source as retrofit, but building it does not trigger the interceptor
     * registration. Because of this, hostSwitchingInterceptor can create pingApi while retrofit's
     * initializer is still running; otherwise it would read retrofit from inside its own
     * initializer.
     */
    private val pingRetrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
    /**
     * Each API proxy is created once from the shared Retrofit instance, and touching any of them
     * builds retrofit and registers its interceptors.
     */
    private val initializationApi by lazy { retrofit.create(InitializationApi::class.java) }
    private val waterfallApi by lazy { retrofit.create(WaterfallApi::class.java) }
    private val batchEventsApi by lazy { retrofit.create(BatchEventsApi::class.java) }
    private val notifierApi by lazy { retrofit.create(NotifierApi::class.java) }
    private val ecpmApi by lazy { retrofit.create(EcpmApi::class.java) }
    private val pingApi by lazy { pingRetrofit.create(PingApi::class.java) }
    private val analyticsStore by lazy {
        AnalyticsStoreImpl(dataStore = getApplication().dataStore)
    }
    private val clockProvider by lazy { ClockProviderImpl() }
    private val initializationService by lazy {
        InitializationServiceImpl(
            initializationApi = initializationApi,
            requestFactory = InitializationRequestFactory(getApplication()),
            clockProvider = clockProvider
        )
    }
    private val preferencesStore by lazy {
        PreferencesStoreImpl(dataStore = getApplication().preferencesDataStore, clockProvider = clockProvider)
    }
    private val circuitBreakerStore by lazy {
        PreferencesDataStore(
            getApplication().dataStore,
        )
    }
    private val circuitBreakerConfig by lazy {
        // With the nullable cast, a null config stays null, so circuitBrokenWaterfallLoader
        // becomes null too; a non-null value of another type throws ClassCastException.
        circuitBreakerStore.config() as CircuitBreakerConfig?
    }
    private val memoryCache by lazy { MemoryCache(0) }
    private val retryPolicy by lazy { RetryPolicyImpl(0) }
    private val waterfallRepository by lazy {
        WaterfallRepository(
            policy = WaterfallRequestPolicy(
                originalLoader = waterfallApi,
                primaryPolicy = retryPolicy,
                backupPolicy = retryPolicy,
                visibilityRepository = visibilityRepository
            )
        )
    }
    /**
     * Null when no circuit breaker config is stored. Otherwise the API is wrapped in
     * WaterfallRequestSource, which gets preferencesStore as cache and the config. The same retry
     * policy serves as primary and backup, as in waterfallRepository.
     */
    private val circuitBrokenWaterfallLoader by lazy {
        circuitBreakerConfig?.let {
            WaterfallRepository(
                policy = WaterfallRequestPolicy(
                    originalLoader = WaterfallRequestSource(
                        api = waterfallApi,
                        cache = preferencesStore,
                        coroutineContexts = coroutineContexts,
                        config = it
                    ),
                    primaryPolicy = retryPolicy,
                    backupPolicy = retryPolicy,
                    visibilityRepository = visibilityRepository
                )
            )
        }
    }
    private val requestHandler by lazy { RequestHandlerImpl(mediationCoroutine) }
    private val sessionClock by lazy { SessionClockProvider() }
    private val errorHandler by lazy {
        ErrorHandlerImpl(
            clockProvider = sessionClock
        )
    }
    /**
     * The circuit breaker is checked only once, when adLoader is first built. While the toggle is
     * on and the breaker is open, the `!!` requires a stored config, or it throws
     * NullPointerException.
     */
    private val adLoader by lazy {
        AdLoaderImpl(
            // the circuit-broken loader is used only while the circuit breaker is open
            if (XMediatorToggles.isCircuitBreakerEnabled && circuitBreakerStore.isOpen()) {
                circuitBrokenWaterfallLoader!!
            } else {
                waterfallRepository
            },
            coroutineContexts,
            createTimeProvider(),
            waterfallScheduler,
            sdkConfiguration,
            responseHandler,
            analyticsTracker,
            loadScheduler,
            consentRepository,
            adStateStore,
            requestHandler,
            mediationCoroutine,
            sessionClock
        )
    }
    /**
     * Reading this requires activityProvider to be assigned. It also builds adLoader and, through
     * it, the waterfall repositories and retrofit.
     */
    private val adRequestStore by lazy {
        AdRequestStoreImpl(
            context = getApplication(),
            metadataStorage = AdRequestDefaults,
            activityProvider = activityProvider,
            requestHandler = requestHandler,
            loader = adLoader,
            cache = memoryCache
        )
    }
    private val notifier by lazy {
        NotifierImpl(
            api = notifierApi,
            timeSource = SystemTimeSource(),
            coroutineContexts = CoroutineDispatchers()
        )
    }
    /**
     * One instance serves mediatorRepository, the header interceptor, adLoader and every waterfall
     * requester and ad request, so all of them report responses through it.
     */
    private val responseHandler by lazy {
        ResponseHandlerImpl(
            analyticsStore,
            consentStatusProvider
        )
    }
    /**
     * Wraps the shared waterfallScheduler; AdWaterfallRequester and adLoader get this wrapper,
     * while createAdRequest passes the scheduler itself.
     */
    private val loadScheduler by lazy { LoadScheduler(waterfallScheduler = waterfallScheduler) }
    private val sessionProvider by lazy {
        SessionManager(coroutineContexts = coroutineContexts, cache = memoryCache, context = getApplication())
    }
    /**
     * Builds its own SystemTimeSource and LatencyTimeProvider instead of reusing
     * latencyTimeProvider. It is read by both waterfall request policies, waterfallScheduler and
     * adStateStore.
     */
    private val visibilityRepository by lazy {
        VisibilityRepositoryImpl(
            timeSource = SystemTimeSource(),
            latencyTimeProvider = LatencyTimeProvider(),
            appVisibilityState = AppVisibilityState(),
            coroutineContexts = coroutineContexts
        )
    }
    /**
     * Depends on requestHandler and adRequestStore, so the first createAd builds the whole ad
     * loading chain, retrofit included.
     */
    private val mediationCoordinator by lazy {
        MediationCoordinator(
            coroutineContexts = coroutineContexts,
            requestHandler = requestHandler,
            adRequestStore = adRequestStore
        )
    }

    private val sessionState by lazy { XMediatorInitializer() }
    /**DEBUGGING TOOL INSTANCES**/
    private val applicationStateMonitor by lazy { AppStateMonitor(getApplication()) }
    /**
     * Shares the eagerly created networkRepository with debuggingSuiteRepository and
     * testingToolsService, so all three see the same network entries.
     */
    private val networkStatusService by lazy {
        NetworkStatusService(
            repository = networkRepository,
            networkStatusMapper = networkStatusMapper,
            coroutineContexts = CoroutineDispatchers()
        )
    }
    /**
     * One dispatchers instance serves the cache layer, the reflection-based mapper and both status
     * providers. The cache service wraps the reflection mapper and receives the two providers as a
     * list.
     */
    private val networkStatusMapper by lazy {
        val dispatchers = CoroutineDispatchers()
        CacheNetworkStatusMapperService(
            networkStatusMapperService = ReflectionNetworkStatusMapperService(customParameters, dispatchers),
            networkStatusList = listOf<NetworkStatusProvider>(
                MetaViaAdMobNetworkStatusProvider(dispatchers),
                HeliumAdaptersNetworkStatusProvider(dispatchers)
            ),
            coroutineContexts = dispatchers
        )
    }
    private val debuggingSuiteRepository: DebuggingSuiteRepository by lazy {
        DebuggingSuiteRepositoryDefault(
            networkRepository = networkRepository
        )
    }
    private val eventViewerRepository by lazy { InMemoryEventViewerRepository() }
    private val testingToolsService by lazy {
        TestingToolsService(
            networkRepository = networkRepository,
            testingToolsRepository = DefaultTestingToolsRepository()
        )
    }
    /**
     * Created eagerly with the object rather than lazily. The lazies above that use it are only
     * read after the object has finished initializing, so they always find it set.
     */
    private val networkRepository = InMemoryNetworkRepository()

    private val selectedNetworkUseCase by lazy {
        GetSelectedNetwork(debuggingSuiteRepository, selectedNetworkRepository, networkStatusService)
    }
    private val oneShakeDetector by lazy { OneShakeDetector(context = getApplication()) }
    private val adStateStore by lazy {
        AdStateStoreImpl(
            timeProvider = timeProvider,
            dataStore = getApplication().dataStore,
            visibilityRepository = visibilityRepository,
            coroutineContexts = coroutineContexts
        )
    }
    private val consentStatusProvider by lazy {
        ConsentStatusProviderImpl(consentRepository)
    }
    private val loggersFactory by lazy { LoggersFactory() }

    /**
     * True once initialize has assigned appKey; initialize sets application and okHttpClient in
     * the same call.
     */
    val isInitialized: Boolean
        get() = ::appKey.isInitialized

    /**
     * Must run before any lazy that touches the Application, appKey or the HTTP stack. It stores
     * the inputs, registers ResponseErrorInterceptor, then builds the shared client with the
     * registry as an interceptor. Lazies already built keep the client and values they captured,
     * so a second call affects only those not yet created.
     */
    fun initialize(application: Application, appKey: String, initSettings: InitSettings) {
        this.application = application
        this.appKey = appKey
        this.clientVersion = initSettings.clientVersion
        val interceptorRegistry = InterceptorRegistry
        // Registered here, before retrofit's first access adds the host switching, gzip, pacing
        // and header interceptors.
        interceptorRegistry.register(ResponseErrorInterceptor())
        val httpClient =
            OkHttpClient.Builder().addInterceptor(interceptorRegistry).cookieJar(
                JavaNetCookieJar(CookieManager().apply {
                    // ACCEPT_ALL stores cookies from any host, and JavaNetCookieJar sends them
                    // back on later requests made with this client.
                    setCookiePolicy(CookiePolicy.ACCEPT_ALL)
                })
            )
        okHttpClient = httpClient.build()
    }

    /**
     * error() throws IllegalStateException, so every lazy that calls this fails when first read
     * before initialize. Kotlin's lazy keeps no failed result, so the next read runs the
     * initializer again.
     */
    fun getApplication(): Application {
        return application
            ?: error("Application should not be null. Make sure to call XMediator.initialize() before requesting any ads.")
    }

    fun getLoggersFactory(): LoggersFactory = loggersFactory

    /**
     * Builds a fresh AdLoader on each call around the shared services: a new AdWaterfallRequester
     * whose WaterfallRequestOptions are all null, the waterfall loader chosen now, and a banner
     * loader from createBannerLoader.
     */
    fun createAdLoader(
        placementId: String,
        adType: AdType,
        uuid: String,
        rewardedMediationHandler: Boolean,
        consentMediationHandler: Boolean,
        activityWeakReference: WeakReference<Activity>,
        size: Banner.Size? = null,
        loadResultNotifier: LoadResultNotifier,
        waterfallLoadedFactory: WaterfallLoadedFactory = DefaultWaterfallLoadedFactory(),
    ): AdLoader {
        val waterfallRequester = AdWaterfallRequester(
            placementId,
            adType,
            rewardedMediationHandler,
            consentMediationHandler,
            sdkConfiguration,
            responseHandler,
            analyticsTracker,
            loadScheduler,
            size,
            consentRepository,
            adStateStore,
            AdCacheSummaryBuilder(requestHandler),
            WaterfallRequestOptions(null, null, null, null),
            sessionClock
        )
        // the circuit-broken loader is used only while the circuit breaker is open
        val waterfallLoader = if (XMediatorToggles.isCircuitBreakerEnabled && circuitBreakerStore.isOpen()) {
            // Unlike adLoader, this branch is evaluated on every call, so loaders created after
            // the breaker opens use the circuit-broken repository. The same stored-config
            // precondition applies to the `!!`.
            circuitBrokenWaterfallLoader!!
        } else {
            waterfallRepository
        }
        // createTimeProvider is called twice for this loader, once for it and once for its banner
        // loader. Both calls return one of the two shared lazies, so the two get the same instance
        // unless the toggle changes between the calls.
        return AdLoader(
            placementId,
            waterfallRequester,
            waterfallLoader,
            coroutineContexts,
            createTimeProvider(),
            waterfallScheduler,
            uuid,
            loadResultNotifier,
            adType,
            DIComponent.notifiedEcpmService,
            XMediatorToggles,
            createBannerLoader(createTimeProvider(), uuid, activityWeakReference, adType, size),
            waterfallLoadedFactory,
            WaterfallSchedulerListener(waterfallScheduler)
        )
    }

    /**
     * Builds one controller per call from new per-ad objects plus shared services:
     * coroutineContexts, sessionProvider, the time provider and the request's shared dependencies.
     */
    fun createAd(
        type: AdType,
        context: Context,
        placementId: String,
        rewardedMediationHandler: Boolean,
        consentMediationHandler: Boolean,
    ): AdController {
        // A context that is not an Activity gives a WeakReference to null, so the request config
        // carries no activity.
        val weakActivity = WeakReference(context as? Activity)
        val uuid = UUID.randomUUID()
        // Only the short form of the random UUID is used. It identifies the logger, the request,
        // the config and the controller, so every log and event of this ad carries the same id.
        val shortUuid = uuid.short()
        val adTypeLogger = AdTypeLogger(type.longName, shortUuid)
        val request = createAdRequest(placementId, type, shortUuid)
        // The bidder is created with null as its second argument. mediationCoordinator returns one
        // BidderRequestService, and the config and the controller share it.
        val bidder = BidderRequestFactory.create(type, null)
        val bidderRequestService: BidderRequestService = mediationCoordinator.requestBid(bidder)
        return AdController(
            shortUuid,
            placementId,
            type,
            coroutineContexts,
            adTypeLogger,
            RequestTimer(request, createTimeProvider()),
            AdRequestConfig(
                placementId,
                shortUuid,
                type,
                weakActivity,
                rewardedMediationHandler,
                consentMediationHandler,
                sessionProvider,
                bidderRequestService
            ),
            request,
            bidderRequestService,
            AdDisplayTracker()
        )
    }

    fun createAdSession(
        placementId: String,
        adType: AdType,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
        uuid: String,
    ): AdSession2 {
        // Only INTERSTITIAL gets the interstitial bidder adapter factories; every other ad type
        // uses the defaults. The overload below then builds the session.
        val bidderAdapterFactory: BidderAdapterFactory = if (adType == AdType.INTERSTITIAL)
            InterstitialBidderAdapterFactory()
        else DefaultBidderAdapterFactory()
        val serverBidderAdapterFactory: ServerBidderAdapterFactory = if (adType == AdType.INTERSTITIAL)
            InterstitialServerBidderAdapterFactory()
        else DefaultServerBidderAdapterFactory()
        return createAdSession(
            placementId = placementId,
            bidderAdapterFactory = bidderAdapterFactory,
            serverBidderAdapterFactory = serverBidderAdapterFactory,
            application = application,
            activityWeakReference = activityWeakReference,
            uuid = uuid
        )
    }

    /**
     * Read again on every call: with the latency fix disabled it returns the shared
     * TimeProviderImpl, otherwise the shared LatencyTimeProvider; neither branch creates a new
     * instance.
     */
    fun createTimeProvider(): TimeProvider =
        if (XMediatorToggles.isLatencyFixDisabled) {
            timeProvider
        } else {
            latencyTimeProvider
        }

    /**
     * Each session receives the shared network wrapper provider and consent repository, plus a
     * time provider chosen at this call; reading activityProvider requires it to be assigned.
     */
    fun createAdSession(
        placementId: String,
        bidderAdapterFactory: BidderAdapterFactory,
        serverBidderAdapterFactory: ServerBidderAdapterFactory,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
        uuid: String,
    ): AdSession2 =
        AdSession2(
            placementId,
            bidderAdapterFactory,
            serverBidderAdapterFactory,
            mediationNetworkWrapperProvider,
            consentRepository,
            createTimeProvider(),
            application,
            activityWeakReference,
            uuid,
            activityProvider
        )

    /**
     * Passes uuid, adType and size both inside BannerLoaderParams and directly to BannerLoader.
     * getApplication throws here if initialize has not run.
     */
    fun createBannerLoader(
        timeMeasurementTimeProvider: TimeProvider,
        uuid: String,
        activityWeakReference: WeakReference<Activity>,
        adType: AdType,
        size: Banner.Size?
    ): BannerLoader {
        return BannerLoader(
            context = BannerLoaderParams(
                uuid = uuid,
                application = getApplication(),
                weakActivity = activityWeakReference,
                adType = adType,
                size = size,
                coroutineContexts = coroutineContexts,
                networkWrapper = mediationNetworkWrapperProvider,
                activityProvider = activityProvider,
                placementStore = placementStore
            ),
            scopeHolder = scopeHolder,
            timeProvider = timeMeasurementTimeProvider,
            uuid = uuid,
            adType = adType,
            size = size
        )
    }

    /**
     * Returns a new AdRequest on each call. Its loader receives waterfallScheduler directly as
     * loadScheduler, whereas AdWaterfallRequester receives the LoadScheduler wrapper.
     */
    fun createAdRequest(placementId: String, adType: AdType, uuid: String) = AdRequest(
        requestLoader = AdRequestLoader(
            adType = adType,
            sdkConfig = sdkConfiguration,
            analyticsTracker = analyticsTracker,
            responseHandler = responseHandler,
            consentRepository = consentRepository,
            loadScheduler = waterfallScheduler,
            store = adStateStore,
            cacheSummaryBuilder = AdCacheSummaryBuilder(requestHandler)
        ),
        batchNotificationSource = if (!XMediatorToggles.batchNotificationsEnabled) {
            NoopBatchNotificationSource()
        } else {
            // With batching on, a missing adTypeNotifications or a null list for this ad type both
            // lead to the null branch. For example, settings present but rewarded null make a
            // REWARDED request get NoopBatchNotificationSource.
            when (val list = SdkConfiguration.batchSettings.adTypeNotifications?.let { settings ->
                when (adType) {
                    AdType.BANNER -> settings.banner
                    AdType.INTERSTITIAL -> settings.interstitial
                    AdType.REWARDED -> settings.rewarded
                }
            }) {
                null -> NoopBatchNotificationSource()
                else -> BatchNotificationSourceList(list)
            }
        },
        batchNotifier = batchNotifier,
        eventPayloadFactory = EventPayloadFactory(
            placementId = placementId,
            adType = adType,
            appConfiguration = SdkConfiguration
        ),
        notifier = notifier,
        saveViewerEvent = SaveViewerEvent(
            timeProvider = timeProvider,
            repository = eventViewerRepository,
            debugSessionStore = debugSessionStore,
            debuggingSuite = debuggingSuiteRepository
        ),
        trackingEnabled = XMediatorToggles.trackingEnabled,
        adUuid = uuid,
        clockProvider = sessionClock,
        ioDispatcher = Dispatchers.IO
    )

    /**
     * Returns the lazily built downloader. Building it reads neither the Application nor
     * okHttpClient, so this works even before initialize.
     */
    fun getImageDownloader(): ImageDownloader = imageDownloader

}
