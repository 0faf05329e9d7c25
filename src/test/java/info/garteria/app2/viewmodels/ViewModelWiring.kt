package info.garteria.app2.viewmodels

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.data.UrlProvider
import info.garteria.app2.network.TransportManager
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.AppWiring
import info.garteria.app2.repository.AuthRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the main looper (viewModelScope) until [done] holds: repository calls finish on OkHttp,
 * Room and IO threads and resume on the main thread.
 */
fun awaitMain(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** The fake server answers by request ("GET /api/..." path with query), not by queue order. */
fun AppWiring.route(answer: (RecordedRequest) -> MockResponse?) {
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request) ?: json(404, """{"success":false}""")
    }
}

fun json(code: Int, body: String): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

val RecordedRequest.call get() = "$method $path"

/**
 * WebSocketManager as AppModule.provideWebSocketManager builds it (UrlProvider: app-server.example).
 * Its OkHttp client records each socket request and fails it, as with no socket server: nothing
 * leaves the JVM.
 */
class SocketProbe(app: AppWiring, auth: AuthRepository) : AutoCloseable {
    val requests = CopyOnWriteArrayList<Request>()
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain -> requests += chain.request(); throw IOException("no socket server in this test") }
        .build()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    val manager = WebSocketManager(client, UrlProvider(TransportManager(context)), app.session, auth, app.gson)

    override fun close() = manager.cleanup()
}

/** Holds the view models as an activity would, so that clearing the store ends their viewModelScope. */
class ViewModels : AutoCloseable {
    private val store = ViewModelStore()

    fun <T : ViewModel> keep(vm: T): T = ViewModelProvider(store, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = vm as V
    })[vm.javaClass.name, vm.javaClass]

    override fun close() = store.clear()
}
