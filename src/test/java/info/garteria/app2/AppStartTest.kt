package info.garteria.app2

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.stubs.DeviceKeyStore
import info.garteria.app2.stubs.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app as it starts: YpitApplication, MainActivity and the real object graph, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = YpitApplication::class)
class AppStartTest {
    companion object {
        private val stub = StubServer()

        @JvmStatic
        @BeforeClass
        fun serverUp() {
            DeviceKeyStore.install()
            stub.addUser("ann", "secret", "ann@example.org")
            stub.start()
        }

        @JvmStatic
        @AfterClass
        fun serverDown() = stub.shutdown()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    private fun signIn(user: String, password: String) {
        compose.onNodeWithText(text(R.string.username)).performTextInput(user)
        compose.onNodeWithText(text(R.string.password)).performTextInput(password)
        compose.onNodeWithText(text(R.string.login)).performClick()
    }

    private fun waitFor(label: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun signInReachesHomeAndNotificationsArrive() {
        compose.onNodeWithText(text(R.string.login)).assertExists()
        signIn("ann", "secret")
        waitFor("${text(R.string.home)}: ")
        assertTrue(stub.awaitSocket("ann", 10_000))

        stub.sendNotification("ann", "POST_LIKE", "Bob liked your post", "Nice one", mapOf("postId" to "p1"))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle() // the app collects the socket on the main thread
            shadowOf(manager).allNotifications.any { shadowOf(it).contentTitle?.toString() == "Bob liked your post" }
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        signIn("ann", "wrong")
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("nvalid", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText(text(R.string.login)).assertExists()
    }
}
