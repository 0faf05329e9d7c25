package info.garteria.app2.network

import android.util.Log
import info.garteria.app2.BuildConfig
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * OkHttpClient factory for the API and media clients.
 *
 * Certificate pinning is currently disabled: the pinner is built without pins.
 */
@Singleton
class SecureOkHttpFactory @Inject constructor(
    private val authInterceptor: AuthInterceptor,
    private val transportInterceptor: TransportInterceptor,
    private val ionosphereRequestInterceptor: IonosphereRequestInterceptor
) {

    companion object {
        private const val PINNING_ENABLED = false // Disabled until real pins are configured
        private val CERTIFICATE_PINS = mapOf(
            "app.example" to listOf(
                "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                "sha256/BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB="
            )
        )

        private const val CONNECT_TIMEOUT_SECONDS = 30L
        private const val READ_TIMEOUT_SECONDS = 30L
        private const val WRITE_TIMEOUT_SECONDS = 30L

        private const val TAG = "SecureOkHttpFactory"
    }

    // Single shared clients
    @Volatile
    private var secureClient: OkHttpClient? = null
    @Volatile
    private var mediaClient: OkHttpClient? = null
    private val clientLock = Any()

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor { message ->
            Log.d("OkHttp", message)
        }.apply {
            // Never log request bodies in release builds
            level = if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
    }

    private fun createCertificatePinner(): CertificatePinner {
        val builder = CertificatePinner.Builder()

        Log.w(TAG, "Certificate pinning DISABLED - configure real pins before production!")

        return builder.build()
    }

    /**
     * Creates the main secure client for API communication.
     */
    fun createSecureClient(): OkHttpClient {
        // This fast path works without locking because the field is volatile, so a client set
        // under the lock is seen here.
        secureClient?.let { return it }

        // One lock guards both clients and shutdown.
        return synchronized(clientLock) {
            // Checked again under the lock, because another thread may have built the client after
            // the unlocked read. Building twice would leave two clients with separate pools.
            if (secureClient != null) return@synchronized secureClient!!

            val loggingInterceptor = createLoggingInterceptor()
            val certificatePinner = createCertificatePinner()

            // Application interceptors run in the order they are added: transport, then auth, then
            // ionosphere (an Ionosphere attempt goes over HF radio, with the token auth added),
            // then logging. Debug logs therefore show headers the first two added.
            val client = OkHttpClient.Builder()
                .addInterceptor(transportInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(ionosphereRequestInterceptor)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .certificatePinner(certificatePinner)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build()

            secureClient = client
            client
        }
    }

    /**
     * Creates a client for media downloads, with longer timeouts.
     */
    fun createMediaClient(): OkHttpClient {
        mediaClient?.let { return it }

        return synchronized(clientLock) {
            if (mediaClient != null) return@synchronized mediaClient!!

            // BASIC logs only request and response lines, which keeps media bodies out of the log.
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = if (BuildConfig.DEBUG) {
                    HttpLoggingInterceptor.Level.BASIC
                } else {
                    HttpLoggingInterceptor.Level.NONE
                }
            }

            // Neither injected interceptor nor the certificate pinner is added here. Timeouts are
            // longer than the API client's 30 seconds.
            val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build()

            mediaClient = client
            client
        }
    }

    /**
     * Shutdown OkHttpClient and release all resources.
     */
    fun shutdown() {
        synchronized(clientLock) {
            secureClient?.let { client ->
                client.dispatcher.executorService.shutdown()
                client.connectionPool.evictAll()
            }
            mediaClient?.let { client ->
                client.dispatcher.executorService.shutdown()
                client.connectionPool.evictAll()
            }
            // Cleared so the next create call builds a new client instead of returning one whose
            // dispatcher is shut down.
            secureClient = null
            mediaClient = null
        }
        Log.d(TAG, "OkHttpClient resources released")
    }
}
