package info.garteria.app2.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.YpitDatabase
import info.garteria.app2.di.AppModule
import info.garteria.app2.di.DatabaseModule
import info.garteria.app2.network.ApiService
import info.garteria.app2.stubs.DeviceKeyStore
import info.garteria.app2.util.AppErrorException
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's wiring for one test: the ApiService as AppModule builds it (its Gson, servlet Retrofit)
 * pointed at a MockWebServer, the Room database as DatabaseModule opens it, and the session store.
 * The OkHttpClient is a plain one: the auth and transport interceptors are not under test here.
 */
class AppWiring : AutoCloseable {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    val server = MockWebServer().apply { start() }

    val gson = AppModule.provideGson()

    // AppModule.provideServletRetrofit + provideApiService
    val api: ApiService = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .client(OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)

    val db: YpitDatabase = DatabaseModule.provideYpitDatabase(context)

    val session: EncryptedSessionManager by lazy {
        DeviceKeyStore.install()
        AppModule.provideEncryptedSessionManager(context, gson)
    }

    fun reply(code: Int, json: String) =
        server.enqueue(MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json))

    /** The server goes away: requests fail to connect, as when the device is offline. */
    fun offline() = server.shutdown()

    fun request(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS) ?: error("no request reached the server")

    override fun close() {
        db.close()
        server.shutdown()
    }
}

/** The AppError a failed Result carries, checked to be of type [E]. */
inline fun <reified E> Result<*>.appError(): E {
    val error = (exceptionOrNull() as? AppErrorException)?.appError
    assertTrue("expected ${E::class.simpleName}, got $error / ${exceptionOrNull()}", error is E)
    return error as E
}

fun post(id: String, at: Long) = """{"id":"$id","userId":"u1","username":"ann","content":"post $id","timestamp":$at}"""
