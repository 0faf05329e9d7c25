package info.garteria.app2

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.HiltAndroidApp
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.WebSocketNotification
import info.garteria.app2.network.SecureOkHttpFactory
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.DownloadJobRepository
import info.garteria.app2.repository.NotificationRepository
import info.garteria.app2.util.NotificationHandler
import info.garteria.app2.worker.AppWorkerFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Application class that serves as the entry point for Hilt dependency injection.
 * 
 * This class is annotated with @HiltAndroidApp which triggers Hilt's code generation
 * and provides the application-level dependency container.
 * 
 * Key responsibilities:
 * - Connect the WebSocket when the app comes to the foreground
 * - Handle app lifecycle events (foreground/background)
 * - Coordinate real-time notification delivery
 * - Reconnect WebSocket when auth token is refreshed
 */
@HiltAndroidApp
class YpitApplication : Hilt_YpitApplication(), Configuration.Provider {

    companion object {
        private const val TAG = "YpitApplication"
    }

    @Inject
    lateinit var encryptedSessionManager: EncryptedSessionManager

    @Inject
    lateinit var secureOkHttpFactory: SecureOkHttpFactory

    @Inject
    lateinit var webSocketManager: WebSocketManager

    @Inject
    lateinit var notificationHandler: NotificationHandler

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var downloadJobRepository: DownloadJobRepository

    /** WorkManager builds the app's workers with their repositories from the graph. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(AppWorkerFactory(this)).build()

    // Track if we've already fetched notifications this session
    private var hasFetchedNotificationsThisSession = false

    // Application-scoped coroutine scope that survives activity lifecycle
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "YpitApplication starting...")

        // Initialize app lifecycle handling
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        // Collect WebSocket notifications for the lifetime of the app
        applicationScope.launch {
            // An exception ends this collection for the rest of the process. The SupervisorJob
            // keeps the other coroutines in applicationScope running.
            try {
                // Start collecting notifications from WebSocket and handle display/routing
                webSocketManager.notifications.collect { notification ->
                    notificationHandler.handleWebSocketNotification(notification)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error collecting WebSocket notifications", e)
            }
        }

        // Fetch missed notifications when user becomes authenticated
        applicationScope.launch {
            try {
                // Local to this collector, so only a false-to-true change triggers a fetch.
                // It starts unset, so the first emission only records the state; an existing
                // session is fetched by the foreground hook. This
                // path does not check hasFetchedNotificationsThisSession.
                var wasAuthenticated: Boolean? = null
                encryptedSessionManager.isAuthenticatedFlow().collect { isAuthenticated ->
                    if (isAuthenticated && wasAuthenticated == false) {
                        // User just logged in - fetch missed notifications
                        Log.d(TAG, "User authenticated, fetching missed notifications...")
                        // The delay runs inside collect, so wasAuthenticated is updated only after
                        // it ends. fetchMissedNotifications itself launches and returns at once.
                        delay(1000)
                        fetchMissedNotifications()
                    }
                    wasAuthenticated = isAuthenticated
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error observing authentication state", e)
            }
        }

        // Reconnect WebSocket when auth token is refreshed
        applicationScope.launch {
            try {
                var previousToken: String? = null
                encryptedSessionManager.getAuthTokenFlow().collect { token ->
                    // Only reconnect if token actually changed (not initial load)
                    if (token != null && previousToken != null && token != previousToken) {
                        Log.d(TAG, "Auth token refreshed, reconnecting WebSocket...")
                        // Disconnect, wait 500 ms, then connect again with the refreshed token.
                        webSocketManager.disconnect()
                        // Small delay before reconnect
                        delay(500)
                        webSocketManager.connect()
                    }
                    previousToken = token
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error observing auth token for WebSocket reconnect", e)
            }
        }

        Log.d(TAG, "YpitApplication initialized")
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices, so this cleanup cannot be relied on there.
     */
    override fun onTerminate() {
        Log.d(TAG, "YpitApplication terminating...")

        // Cancel application scope
        applicationScope.cancel()

        // Clean up resources
        webSocketManager.cleanup()
        secureOkHttpFactory.shutdown()

        super.onTerminate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Log.w(TAG, "System low on memory - trimming resources")
    }

    /**
     * Fetch missed notifications from the server.
     * Skips the fetch if the user is not authenticated.
     */
    fun fetchMissedNotifications() {
        // Returns immediately. The auth check, the 500 ms delay and the fetch all run later on the
        // Main-dispatched applicationScope.
        applicationScope.launch {
            try {
                // Check if user is authenticated
                val isAuthenticated = encryptedSessionManager.isAuthenticated()
                if (!isAuthenticated) {
                    Log.d(TAG, "Not authenticated, skipping notification fetch")
                    return@launch
                }

                // Small delay before fetching
                delay(500)

                Log.d(TAG, "Fetching missed notifications...")
                // Only the first page (20 items, offset 0) is examined. Of those, at most 5 unread
                // are shown, e.g. 12 unread in the page gives 5 handled.
                val result = notificationRepository.getNotifications(20, 0)

                // hasFetchedNotificationsThisSession is set only on success, so after a failure
                // the next onStart tries again.
                result.fold(
                    onSuccess = { response ->
                        Log.d(TAG, "Fetched ${response.notifications.size} notifications")

                        // Process unread notifications to show them to the user
                        // Limit to 5 unread to avoid flooding
                        val recentUnread = response.notifications
                            .filter { !it.isRead }
                            .take(5)

                        // Track APP_UPDATE notification IDs to mark as read after processing
                        val appUpdateNotificationIds = mutableListOf<String>()

                        recentUnread.forEach { notification ->
                            // Convert data JSON string to Map if present
                            val dataMap: Map<String, Any>? = notification.data?.let { jsonString ->
                                try {
                                    // The anonymous subclass keeps the generic Map type at
                                    // runtime. Gson turns JSON numbers in such a map into Double.
                                    val type = object : TypeToken<Map<String, Any>>() {}.type
                                    Gson().fromJson(jsonString, type)
                                } catch (e: Exception) {
                                    // Malformed data does not drop the notification; it is still
                                    // handled with data = null.
                                    Log.w(TAG, "Failed to parse notification data: ${e.message}")
                                    null
                                }
                            }

                            // Track APP_UPDATE notifications to mark as read after processing
                            if (notification.type.name == "APP_UPDATE") {
                                // Only APP_UPDATE ids are marked read afterwards. Other unread
                                // types stay unread and can be handled again by a later fetch.
                                appUpdateNotificationIds.add(notification.id)
                            }

                            // Convert to WebSocket notification format and handle
                            val wsNotification = WebSocketNotification(
                                type = notification.type.name,
                                title = notification.title,
                                body = notification.body,
                                data = dataMap,
                                timestamp = notification.createdAt
                            )
                            notificationHandler.handleWebSocketNotification(wsNotification)
                        }

                        // Mark APP_UPDATE notifications as read so they don't repeat
                        if (appUpdateNotificationIds.isNotEmpty()) {
                            Log.d(TAG, "Marking ${appUpdateNotificationIds.size} APP_UPDATE notifications as read")
                            appUpdateNotificationIds.forEach { notificationId ->
                                try {
                                    // Each id is marked on its own, so an exception for one does
                                    // not stop the rest.
                                    notificationRepository.markAsRead(notificationId)
                                } catch (e: Exception) {
                                    Log.w(TAG, "Failed to mark notification $notificationId as read: ${e.message}")
                                }
                            }
                        }

                        hasFetchedNotificationsThisSession = true
                    },
                    onFailure = { error ->
                        Log.e(TAG, "Failed to fetch notifications: ${error.message}")
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Error fetching missed notifications", e)
            }
        }
    }

    /**
     * Lifecycle observer to handle app foreground/background transitions.
     * Connects WebSocket when app comes to foreground and fetches notifications.
     * Also triggers download job recovery on app foreground.
     */
    private inner class AppLifecycleObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            Log.d(TAG, "App moved to foreground")

            // Connect WebSocket when app comes to foreground
            webSocketManager.connect()

            // Fetch missed notifications (once per session, only if authenticated)
            if (!hasFetchedNotificationsThisSession) {
                fetchMissedNotifications()
            }

            // Recover any stale download jobs and submit pending ones to WorkManager
            applicationScope.launch(Dispatchers.IO) {
                try {
                    downloadJobRepository.cleanupStaleJobs()
                    // Re-submit PENDING jobs to WorkManager
                    downloadJobRepository.submitPendingJobs()
                    Log.d(TAG, "Download job cleanup and recovery completed")
                } catch (e: Exception) {
                    Log.w(TAG, "Download cleanup failed: ${e.message}")
                }
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            Log.d(TAG, "App moved to background")
            // The WebSocket is left connected in background; it is cleaned up in onTerminate
        }
    }
}
