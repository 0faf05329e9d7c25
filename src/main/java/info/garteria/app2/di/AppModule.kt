/*
 * Builds the app-wide dependency graph for networking and services. One Gson and one OkHttpClient
 * are created, and every Retrofit instance and several managers reuse them. Most Retrofit
 * instances point at paths under UrlProvider's servlet URL, one points at the GraphHopper URL, and
 * one points at a fixed host. Qualifier annotations keep the Retrofit instances apart, and each
 * API interface is created from the instance whose base URL its relative paths should resolve
 * against. Every provider is a Singleton, so Hilt builds each object at most once per application
 * component, on first request, in whatever order the dependencies demand.
 */
package info.garteria.app2.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import info.garteria.app2.crypto.SignalProtocolManager
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.UrlProvider
import info.garteria.app2.data.local.YpitDatabase
import info.garteria.app2.data.local.dao.SignalDao
import info.garteria.app2.data.model.RoutePoints
import info.garteria.app2.data.model.RoutePointsDeserializer
import info.garteria.app2.network.ApiService
import info.garteria.app2.network.AuthApiService
import info.garteria.app2.network.AuthInterceptor
import info.garteria.app2.network.BankingApiService
import info.garteria.app2.network.BroadcastApiService
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.network.CryptoWalletApiService
import info.garteria.app2.network.DexApiService
import info.garteria.app2.network.ExplorerApiService
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.network.FriendsApiService
import info.garteria.app2.network.GeocodingApiService
import info.garteria.app2.network.GovernanceApiService
import info.garteria.app2.network.GraphHopperApiService
import info.garteria.app2.network.LendingApiService
import info.garteria.app2.network.MapApiService
import info.garteria.app2.network.MerchantApiService
import info.garteria.app2.network.ObsApiService
import info.garteria.app2.network.ScriptsApiService
import info.garteria.app2.network.IonosphereRequestInterceptor
import info.garteria.app2.network.SecureOkHttpFactory
import info.garteria.app2.network.StakingApiService
import info.garteria.app2.network.TransportInterceptor
import info.garteria.app2.network.TvHeadendApiService
import info.garteria.app2.network.VehicleApiService
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.AuthRepository
import info.garteria.app2.repository.FirmamentRepository
import info.garteria.app2.repository.MessagingRepositoryWithCache
import info.garteria.app2.service.MqttManager
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider
import info.garteria.app2.update.UpdateManager
import info.garteria.app2.util.NotificationHandler
import info.garteria.app2.util.VpnManager
import info.garteria.app2.util.YpitWifiManager

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Dependency Injection Module
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Every consumer of this Gson decodes RoutePoints through the same custom deserializer:
        // all GsonConverterFactory instances below, plus EncryptedSessionManager,
        // WebSocketManager, NotificationHandler and MqttManager. Lenient mode lets Gson accept
        // JSON that strict parsing would reject.
        return GsonBuilder()
            .setLenient()
            .registerTypeAdapter(RoutePoints::class.java, RoutePointsDeserializer())
            .create()
    }
    
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> {
        // The singleton scope matters here because the DataStore library forbids two active
        // DataStore instances for the same file in one process. A second instance on "ypit_prefs"
        // would throw when it is used.
        return PreferenceDataStoreFactory.create(
            produceFile = { context.preferencesDataStoreFile("ypit_prefs") }
        )
    }
    
    @Provides
    @Singleton
    fun provideEncryptedSessionManager(
        @ApplicationContext context: Context,
        gson: Gson
    ): EncryptedSessionManager {
        // Gets the shared Gson, so session data is serialized with the same adapters as network
        // payloads.
        return EncryptedSessionManager(context, gson)
    }
    
    /**
     * Provide secure OkHttp factory
     */
    @Provides
    @Singleton
    fun provideSecureOkHttpFactory(
        authInterceptor: AuthInterceptor,
        transportInterceptor: TransportInterceptor,
        ionosphereRequestInterceptor: IonosphereRequestInterceptor
    ): SecureOkHttpFactory {
        // The factory owns the three interceptors. The client it builds is the only place they are
        // attached.
        return SecureOkHttpFactory(authInterceptor, transportInterceptor, ionosphereRequestInterceptor)
    }
    
    /**
     * Provide pre-configured OkHttpClient
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(secureOkHttpFactory: SecureOkHttpFactory): OkHttpClient {
        // This one client backs every Retrofit instance and the WebSocketManager, so the
        // interceptors see all HTTP and socket traffic created through this graph.
        return secureOkHttpFactory.createSecureClient()
    }
    
    @Provides
    @Singleton
    fun provideServletRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    
    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit, authInterceptor: AuthInterceptor): ApiService {
        // Building the interceptor, then the client, then this Retrofit means ApiService cannot be
        // a constructor argument of AuthInterceptor without a cycle. So the service is handed over
        // afterwards through a lambda property.
        val apiService = retrofit.create(ApiService::class.java)
        // Give the AuthInterceptor access to the created ApiService
        authInterceptor.apiServiceProvider = { apiService }
        return apiService
    }
    
    /**
     * Provide Scripts API service using servlet server (same host as main API)
     */
    @Provides
    @Singleton
    @ScriptsRetrofit
    fun provideScriptsRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // Same base URL as the default Retrofit but a separate instance. It also backs
        // CloudApiService, so both resolve paths from the servlet root.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/")  // Use servlet URL since scripts are on same host
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideScriptsApiService(@ScriptsRetrofit retrofit: Retrofit): ScriptsApiService {
        return retrofit.create(ScriptsApiService::class.java)
    }
    
    /**
     * Provide GraphHopper API service using graphhopper server
     */
    @Provides
    @Singleton
    @GraphHopperRetrofit
    fun provideGraphHopperRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // Only this instance uses graphhopperUrl. Routing calls made through GraphHopperApiService
        // therefore go to a different host than the servlet-based services.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.graphhopperUrl}/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideGraphHopperApiService(@GraphHopperRetrofit retrofit: Retrofit): GraphHopperApiService {
        return retrofit.create(GraphHopperApiService::class.java)
    }
    
    /**
     * Provide Geocoding API service for address coordinate lookup
     * Uses servlet server instead of GraphHopper for geocoding
     */
    @Provides
    @Singleton
    @GeocodingRetrofit
    fun provideGeocodingRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // Despite the GraphHopper comment nearby, geocoding resolves against the servlet root with
        // the same trailing-slash rule.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideGeocodingApiService(@GeocodingRetrofit retrofit: Retrofit): GeocodingApiService {
        return retrofit.create(GeocodingApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideMapApiService(retrofit: Retrofit): MapApiService {
        // Uses the default servlet-root Retrofit.
        return retrofit.create(MapApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideWebSocketManager(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        encryptedSessionManager: EncryptedSessionManager,
        authRepository: AuthRepository,
        gson: Gson
    ): WebSocketManager {
        // Reuses the shared OkHttpClient, so WebSocket handshakes pass through the same
        // interceptors as REST calls. It shares EncryptedSessionManager with MqttManager.
        return WebSocketManager(okHttpClient, urlProvider, encryptedSessionManager, authRepository, gson)
    }

    @Provides
    @Singleton
    fun provideNotificationHandler(
        @ApplicationContext context: Context,
        gson: Gson
    ): NotificationHandler {
        // Gets the shared Gson to parse notification payloads consistently with the rest of the
        // app.
        return NotificationHandler(context, gson)
    }

    @Provides
    @Singleton
    fun provideUpdateManager(
        @ApplicationContext context: Context,
        apiService: ApiService
    ): UpdateManager {
        // Depends on ApiService, so creating UpdateManager also triggers the AuthInterceptor
        // wiring in provideApiService.
        return UpdateManager(context, apiService)
    }

    @Provides
    @Singleton
    @TvHeadendRetrofit
    fun provideTvHeadendRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // The base URL carries a path prefix. A relative interface path such as "channels"
        // resolves to servletUrl/api/tvheadend/channels. A path starting with "/" would resolve
        // from the host root and drop the prefix, following standard URL resolution.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/api/tvheadend/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideTvHeadendApiService(@TvHeadendRetrofit retrofit: Retrofit): TvHeadendApiService {
        return retrofit.create(TvHeadendApiService::class.java)
    }
    
    @Provides
    @Singleton
    @ObsRetrofit
    fun provideObsRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // Path prefix /api/obs/. This instance is shared by ObsApiService and BroadcastApiService,
        // so both resolve relative paths under the same prefix.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/api/obs/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideObsApiService(@ObsRetrofit retrofit: Retrofit): ObsApiService {
        return retrofit.create(ObsApiService::class.java)
    }

    /**
     * Reuses the OBS-qualified Retrofit rather than the default one, so broadcast endpoints live
     * under /api/obs/.
     */
    @Provides
    @Singleton
    fun provideBroadcastApiService(@ObsRetrofit retrofit: Retrofit): BroadcastApiService {
        return retrofit.create(BroadcastApiService::class.java)
    }

    @Provides
    @Singleton
    @VoIPRetrofit
    fun provideVoIPRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // Path prefix /api/voip/, with the same relative-path resolution rule as the TV and OBS
        // instances.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/api/voip/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideVoIPApiService(@VoIPRetrofit retrofit: Retrofit): VoIPApiService {
        return retrofit.create(VoIPApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideFriendsApiService(retrofit: Retrofit): FriendsApiService {
        // From here through VehicleApiService, every service except CloudApiService takes the
        // unqualified Retrofit. Their paths resolve against the servlet root, and they share its
        // converter and client.
        return retrofit.create(FriendsApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideCryptoWalletApiService(retrofit: Retrofit): CryptoWalletApiService {
        return retrofit.create(CryptoWalletApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideStakingApiService(retrofit: Retrofit): StakingApiService {
        return retrofit.create(StakingApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideGovernanceApiService(retrofit: Retrofit): GovernanceApiService {
        return retrofit.create(GovernanceApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideDexApiService(retrofit: Retrofit): DexApiService {
        return retrofit.create(DexApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideLendingApiService(retrofit: Retrofit): LendingApiService {
        return retrofit.create(LendingApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideBankingApiService(retrofit: Retrofit): BankingApiService {
        return retrofit.create(BankingApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideMerchantApiService(retrofit: Retrofit): MerchantApiService {
        return retrofit.create(MerchantApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideExplorerApiService(retrofit: Retrofit): ExplorerApiService {
        return retrofit.create(ExplorerApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideCameraApiService(retrofit: Retrofit): CameraApiService {
        return retrofit.create(CameraApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideCloudApiService(@ScriptsRetrofit retrofit: Retrofit): CloudApiService {
        // Uses the Scripts-qualified Retrofit. Its base URL currently equals the default one, but
        // it would follow any change to provideScriptsRetrofit.
        return retrofit.create(CloudApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideVehicleApiService(retrofit: Retrofit): VehicleApiService {
        return retrofit.create(VehicleApiService::class.java)
    }

    @Provides
    @Singleton
    @FirmamentRetrofit
    fun provideFirmamentRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // The host is a fixed literal and UrlProvider is not injected, so changing server settings
        // in UrlProvider never moves Firmament traffic. It still uses the shared client and its
        // interceptors.
        return Retrofit.Builder()
            .baseUrl("https://firmament-host.example/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideFirmamentApiService(@FirmamentRetrofit retrofit: Retrofit): FirmamentApiService {
        return retrofit.create(FirmamentApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideFirmamentRepository(firmamentApiService: FirmamentApiService): FirmamentRepository {
        // The repository is a singleton wrapping the Firmament service. Every screen that injects
        // it shares one instance and whatever state it keeps.
        return FirmamentRepository(firmamentApiService)
    }

    @Provides
    @Singleton
    fun provideOfflineSkyDataProvider(@ApplicationContext context: Context): OfflineSkyDataProvider {
        // Needs only the application context, so it has no dependency on the network graph.
        return OfflineSkyDataProvider(context)
    }

    /**
     * Provide Auth Retrofit instance for authentication operations
     * Uses servlet URL for auth endpoints
     */
    @Provides
    @Singleton
    @AuthRetrofit
    fun provideAuthRetrofit(
        okHttpClient: OkHttpClient,
        urlProvider: UrlProvider,
        gson: Gson
    ): Retrofit {
        // A separate qualified instance with the servlet root as base. Auth endpoints still go
        // through the shared OkHttpClient and therefore through AuthInterceptor.
        return Retrofit.Builder()
            .baseUrl("${urlProvider.servletUrl}/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Provide AuthApiService for authentication
     */
    @Provides
    @Singleton
    fun provideAuthApiService(@AuthRetrofit retrofit: Retrofit): AuthApiService {
        // Built from the Auth-qualified Retrofit, not the default one, so it stays independent of
        // the default instance used by ApiService.
        return retrofit.create(AuthApiService::class.java)
    }

    /**
     * Provide YpitWifiManager
     */
    @Provides
    @Singleton
    fun provideYpitWifiManager(@ApplicationContext context: Context): YpitWifiManager {
        // The application context rather than an Activity is passed, so this singleton does not
        // hold on to a screen.
        return YpitWifiManager(context)
    }

    /**
     * Provide VpnManager for VPN management
     */
    @Provides
    @Singleton
    fun provideVpnManager(@ApplicationContext context: Context): VpnManager {
        // Same application-context rule as the Wi-Fi manager.
        return VpnManager(context)
    }

    /**
     * Provide MqttManager
     */
    @Provides
    @Singleton
    fun provideMqttManager(
        @ApplicationContext context: Context,
        gson: Gson,
        encryptedSessionManager: EncryptedSessionManager
    ): MqttManager {
        // Shares the singleton EncryptedSessionManager with WebSocketManager, so both transports
        // read the same session state.
        return MqttManager(context, gson, encryptedSessionManager)
    }

    /**
     * Provide SignalDao for Signal Protocol
     */
    @Provides
    @Singleton
    fun provideSignalDao(database: YpitDatabase): SignalDao {
        // The singleton scope caches the DAO returned by the injected database. Later injections
        // reuse that DAO object instead of calling signalDao() again.
        return database.signalDao()
    }

    /**
     * Provide SignalProtocolManager for Signal Protocol E2E encryption
     */
    @Provides
    @Singleton
    fun provideSignalProtocolManager(
        signalDao: SignalDao,
        messagingRepository: MessagingRepositoryWithCache
    ): SignalProtocolManager {
        // Combines local key storage through SignalDao with MessagingRepositoryWithCache. Creating
        // the manager therefore also instantiates that repository and everything it depends on.
        return SignalProtocolManager(signalDao, messagingRepository)
    }
}
