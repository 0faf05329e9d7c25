/*
 * Covers the notification list behind the bell, system notifications for new messages, the socket
 * manager's retry and cleanup, and the update screen opened from an update notification intent.
 * Tests seed notifications, update releases or files on the stub server, sign in, then check the
 * UI or what Robolectric recorded: notifications posted to the NotificationManager shadow and
 * activity starts drained by startedActivities.
 */
package info.garteria.app2.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.AppUiTest
import info.garteria.app2.YpitApplication
import info.garteria.app2.network.WebSocketManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The notifications screen from the bell, and the app update from an `update` notification. */
class NotificationsAndUpdateTest : AppUiTest() {
    /**
     * Drains every activity start Robolectric has recorded since the last call, so one call clears
     * old starts and the next call sees only new ones.
     */
    private fun startedActivities() = generateSequence {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
    }.toList()

    @Test
    fun notificationsListAndMarkAllReadDropsTheBadge() {
        stub.addUser("nora", "secret", "nora@example.org")
        stub.sendNotification("nora", "POST_LIKE", "Bob liked your post", "Nice one")
        // The follower notification carries cy's id, which is how tapping it opens cy's profile.
        stub.sendNotification("nora", "NEW_FOLLOWER", "Cy follows you", "Say hi", mapOf("followerId" to addUser("cy")))
        signIn("nora")
        // The badge counts both unread notifications.
        waitFor("2")

        clickDescription("Notifications")
        waitFor("Bob liked your post")
        compose.onNodeWithText("Cy follows you").assertExists()
        // Everything is marked read before cy's profile is opened, so back on home no node may
        // show 2 any more.
        clickDescription("Mark all read")
        click("Cy follows you")
        waitFor("@cy")
        clickDescription("Back")
        clickDescription("Back")
        waitForDescription("Notifications")
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("2")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun eachMessageNotificationOpensItsOwnConversation() {
        signIn("otto")
        // The socket must be up before the server sends the two notifications.
        assertTrue(stub.awaitSocket("otto", 10_000))
        stub.sendNotification("otto", "NEW_MESSAGE", "From oskar", "Hi", mapOf("conversationId" to "c-oskar"))
        stub.sendNotification("otto", "NEW_MESSAGE", "From pia", "Hey", mapOf("conversationId" to "c-pia"))
        val manager = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(NotificationManager::class.java))
        fun shown(title: String) = manager.allNotifications.singleOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }
        waitForServer(10_000) { shown("From oskar") != null && shown("From pia") != null }
        // Drains the starts made while signing in, so the next drain holds only what the tap
        // opens.
        startedActivities()
        shown("From oskar")!!.contentIntent.send()
        // The tap on oskar's notification must start exactly one activity, and it must carry
        // oskar's conversation id, not pia's.
        assertEquals("c-oskar", startedActivities().single().getStringExtra("conversationId"))
    }

    @Test
    fun aRetriedSocketReplacesTheOpenOneAndTheSocketsCleanupLeavesTheAppsCallsWorking() {
        signIn("rita")
        assertTrue(stub.awaitSocket("rita", 10_000))
        val sockets = ApplicationProvider.getApplicationContext<YpitApplication>().webSocketManager
        val states = CopyOnWriteArrayList<WebSocketManager.ConnectionState>()
        // Collects every connection state on an IO coroutine; the list is a CopyOnWriteArrayList
        // because that coroutine writes it while the test thread reads it.
        val watch = CoroutineScope(Dispatchers.IO).launch { sockets.connectionState.collect { states += it } }
        waitForServer { states.lastOrNull() == WebSocketManager.ConnectionState.Connected }
        sockets.retryConnection()
        // A second Connected after the retry, with a single socket left on the server, shows the
        // new socket replaced the open one.
        waitForServer { states.count { it == WebSocketManager.ConnectionState.Connected } == 2 }
        waitForServer { stub.socketCount("rita") == 1 }
        watch.cancel()

        // After cleanup, opening the notifications screen must still load the notification sent
        // next.
        sockets.cleanup()
        stub.sendNotification("rita", "POST_LIKE", "Bob liked your post", "Nice one")
        clickDescription("Notifications")
        waitFor("Bob liked your post")
    }

    @Test
    fun updateIntentOpensTheServersUpdateAndInstallsIt() {
        // The server publishes version 19 with a 4096-byte file; the intent carries only the
        // version's name and code, so the description and download come from the server.
        stub.publishUpdate(19, "1.0.19", "Faster sync", ByteArray(4096) { it.toByte() })
        signIn("ulla")
        deliverNotificationIntent("update", "versionName" to "1.0.19", "versionCode" to 19)

        waitFor("Version 1.0.19 (19)")
        compose.onNodeWithText("Faster sync").assertExists()
        click("Download")
        waitFor("Download verified", 20_000)
        click("Install")
        compose.waitForIdle()
        // Installing starts exactly one ACTION_VIEW activity, whose type is the APK MIME type.
        val install = startedActivities().single { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun aDownloadWithTheWrongChecksumShowsTheErrorAndInstallsNothing() {
        stub.putFile("/files/app.apk", ByteArray(2048) { 7 }, "application/vnd.android.package-archive")
        signIn("vera")
        // This intent brings its own download URL, sha256 and size, and the test expects the
        // served bytes to fail verification against them.
        deliverNotificationIntent(
            "update", "versionName" to "2.0.0", "versionCode" to 20,
            "downloadUrl" to "https://app-server.example/files/app.apk", "sha256" to "00".repeat(32), "sizeBytes" to 2048L
        )
        waitFor("Version 2.0.0 (20)")
        click("Download")
        waitFor("Download verification failed", 20_000)
        // A failed check must start no ACTION_VIEW activity.
        assertTrue(startedActivities().none { it.action == Intent.ACTION_VIEW })
    }
}
