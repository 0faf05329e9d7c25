/*
 * Drives the started app as a user would, against the stub server. One test signs in, waits for
 * the app's socket to reach the stub, and checks that a notification pushed through that socket is
 * posted to the device. The other checks that a wrong password shows an error and leaves the login
 * screen in place.
 */
package info.garteria.app2

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The app as it starts: YpitApplication, MainActivity and the real object graph, against the stub server. */
class AppStartTest : AppUiTest() {
    @Test
    fun signInReachesHomeAndNotificationsArrive() {
        // Before any sign-in the login screen is the first screen shown.
        compose.onNodeWithText(text(R.string.login)).assertExists()
        // signIn adds ann with the password "secret" and returns only once the home label is on
        // screen.
        signIn("ann")
        // The push at the next step is sent through this socket, so it must be open first or the
        // notification would have nowhere to go.
        assertTrue(stub.awaitSocket("ann", 10_000))

        // The expected title below is the text sent here, so the check ties the posted
        // notification to this push.
        stub.sendNotification("ann", "POST_LIKE", "Bob liked your post", "Nice one", mapOf("postId" to "p1"))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        waitForServer(10_000) { // the app collects the socket on the main thread
            shadowOf(manager).allNotifications.any { shadowOf(it).contentTitle?.toString() == "Bob liked your post" }
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        // The user is added directly with "secret", so the password typed next is sure to be
        // wrong.
        stub.addUser("ann", "secret", "ann@example.org")
        compose.onNodeWithText(text(R.string.username)).performTextInput("ann")
        compose.onNodeWithText(text(R.string.password)).performTextInput("wrong")
        compose.onNodeWithText(text(R.string.login)).performClick()
        // Matched as a substring, "nvalid" finds the message whether it begins "Invalid" or
        // "invalid".
        waitFor("nvalid")
        // The login button is still there, so a failed sign-in does not navigate away.
        compose.onNodeWithText(text(R.string.login)).assertExists()
    }
}
