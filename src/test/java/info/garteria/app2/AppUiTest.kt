package info.garteria.app2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.impl.WorkManagerImpl
import info.garteria.app2.stubs.DeviceKeyStore
import info.garteria.app2.stubs.StubServer
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Base of the tests that drive the app as it starts: YpitApplication and MainActivity with the real
 * object graph against a fresh StubServer per test (up before the activity starts); sign-in and
 * navigation helpers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = YpitApplication::class)
abstract class AppUiTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun trustTheStub() {
            DeviceKeyStore.install()
            StubServer.trustStubCa()
        }
    }

    val stub = StubServer()

    @get:Rule(order = 0)
    val server = object : ExternalResource() {
        override fun before() = stub.start()
        override fun after() = stub.shutdown()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** The device is online on Wi-Fi (Robolectric's default network lacks the internet capability). */
    @Before
    fun deviceOnline() {
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun text(id: Int): String = compose.activity.getString(id)

    /** Adds the user to the stub (password "secret") unless it holds them; returns the user's id. */
    fun addUser(user: String): String = stub.userId(user) ?: stub.addUser(user, "secret", "$user@example.org")

    /** Adds the user to the stub (password "secret") and signs in; returns the user's id. */
    fun signIn(user: String): String {
        val id = addUser(user)
        compose.onNodeWithText(text(R.string.username)).performTextInput(user)
        compose.onNodeWithText(text(R.string.password)).performTextInput("secret")
        compose.onNodeWithText(text(R.string.login)).performClick()
        waitFor("${text(R.string.home)}: ")
        return id
    }

    fun waitFor(label: String, timeoutMillis: Long = 20_000) = try { compose.waitUntil(timeoutMillis) {
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { println(compose.onRoot().printToString()); throw e }

    fun waitForGone(label: String, timeoutMillis: Long = 20_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isEmpty()
    }

    fun waitForDescription(description: String, timeoutMillis: Long = 20_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for a condition outside the UI (the stub's store, a service, a device shadow), running the main looper meanwhile. */
    fun waitForServer(timeoutMillis: Long = 20_000, condition: () -> Boolean) = compose.waitUntil(timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    fun click(label: String) = compose.onNodeWithText(label).performClick()

    fun clickDescription(description: String) = compose.onNodeWithContentDescription(description).performClick()

    /** Opens a screen from the home drawer by its label. */
    fun openFromDrawer(label: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        waitFor(label)
        compose.onNodeWithText(label).performScrollTo().performClick()
    }

    /** A notification tapped while the app runs: MainActivity.onNewIntent with the given extras. */
    fun deliverNotificationIntent(destination: String, vararg extras: Pair<String, Any>) {
        val intent = Intent(compose.activity, MainActivity::class.java).putExtra("destination", destination)
        extras.forEach { (key, value) ->
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent) }
    }

    /** WorkManager is built anew for each test's application (its default instance is static and would keep the last test's). */
    @Before
    fun freshWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }
}
