/*
 * Turns incoming WebSocket notifications into Android system notifications and registers the
 * notification channels they are posted to. The single entry point, handleWebSocketNotification,
 * dispatches on the notification type to one builder method per type. Each builder reads IDs from
 * the data map, puts them as extras on an Intent for MainActivity, and wraps that Intent in a
 * PendingIntent. It then posts the notification under an ID derived from one of those IDs, so a
 * newer notification for the same item replaces the older one. App update notifications also pass
 * version checks backed by SharedPreferences, which remember the highest versionCode already
 * announced.
 */
package info.garteria.app2.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import info.garteria.app2.BuildConfig
import info.garteria.app2.MainActivity
import info.garteria.app2.R
import info.garteria.app2.data.model.WebSocketNotification
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Centralized notification handler for different notification types.
 *
 * Channels:
 * - messages: New messages
 * - interactions: Likes, comments
 * - social: Follows, follower updates
 * - app_update: App update notifications
 * - media_playback: Shows when video/audio is playing or streaming
 * - hf_radio: Shows when HF radio is connected
 * - camera_stream: Shows when camera is streaming to browser
 * - voip_call: Incoming voice/video calls
 * - background_sync: Shows when app is syncing data in background
 */
@Singleton
class NotificationHandler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gson: Gson
) {
    /**
     * The base IDs below are offsets: the builders add a String hashCode to them, so the posted
     * IDs can land anywhere in the Int range. In this file only the app update ID is posted
     * unchanged.
     */
    companion object {
        // Main notification channels
        const val CHANNEL_MESSAGES = "messages"
        const val CHANNEL_INTERACTIONS = "interactions"
        const val CHANNEL_SOCIAL = "social"
        const val CHANNEL_APP_UPDATE = "app_update"

        // Service-specific persistent notification channels
        const val CHANNEL_MEDIA_PLAYBACK = "media_playback"
        const val CHANNEL_HF_RADIO = "hf_radio"
        const val CHANNEL_CAMERA_STREAM = "camera_stream"
        const val CHANNEL_VOIP_CALL = "voip_call"
        const val CHANNEL_BACKGROUND_SYNC = "background_sync"

        // Notification IDs for updates and persistent services
        const val NOTIFICATION_ID_MESSAGES = 1000
        const val NOTIFICATION_ID_POST_LIKE = 2000
        const val NOTIFICATION_ID_COMMENT = 3000
        const val NOTIFICATION_ID_FOLLOWER = 4000
        const val NOTIFICATION_ID_MENTION = 5000
        const val NOTIFICATION_ID_APP_UPDATE = 6000

        // Persistent notification IDs (for foreground services)
        const val NOTIFICATION_ID_MEDIA_PLAYBACK = 100
        const val NOTIFICATION_ID_HF_RADIO = 101
        const val NOTIFICATION_ID_CAMERA_STREAM = 102
        const val NOTIFICATION_ID_VOIP_CALL = 103
        const val NOTIFICATION_ID_SYNC = 104

        // SharedPreferences for tracking shown notifications
        private const val PREFS_NAME = "notification_handler_prefs"
        /**
         * Holds the highest versionCode an update notification has been shown for. A missing key
         * reads as 0.
         */
        private const val KEY_LAST_SHOWN_UPDATE_VERSION = "last_shown_update_version"
    }

    /**
     * Property initializers and init blocks run in declaration order, so prefs is ready before
     * init runs.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    init {
        // Runs at construction, so the channels are registered before any builder posts to them.
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        // Channels exist only from API 26. On older versions NotificationCompat ignores the
        // channel ID and uses the priority set on each builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)

            val channels = listOf(
                // Main channels - with sound/vibration
                NotificationChannel(
                    CHANNEL_MESSAGES,
                    "Direct Messages",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications for new direct messages"
                    enableVibration(true)
                    enableLights(true)
                },
                NotificationChannel(
                    CHANNEL_INTERACTIONS,
                    "Post Interactions",
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = "Notifications for likes and comments on your posts"
                    enableVibration(true)
                },
                NotificationChannel(
                    CHANNEL_SOCIAL,
                    "Social",
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = "Notifications for new followers and mentions"
                    enableVibration(false)
                },
                NotificationChannel(
                    CHANNEL_APP_UPDATE,
                    "App Updates",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications for app updates"
                    enableVibration(true)
                    enableLights(true)
                },

                // Service channels - quiet/low importance
                NotificationChannel(
                    CHANNEL_MEDIA_PLAYBACK,
                    "Media Playback",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "Shows when playing audio or video"
                    // Passing a null sound with null attributes makes notifications on this
                    // channel silent.
                    setSound(null, null)
                    enableVibration(false)
                    setShowBadge(false)
                },
                NotificationChannel(
                    CHANNEL_HF_RADIO,
                    "HF Radio Communication",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "Shows when connected to HF radio for ionosphere communication"
                    setSound(null, null)
                    enableVibration(false)
                    setShowBadge(false)
                },
                NotificationChannel(
                    CHANNEL_CAMERA_STREAM,
                    "Camera Streaming",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "Shows when streaming video from camera"
                    setSound(null, null)
                    enableVibration(false)
                    setShowBadge(false)
                },
                NotificationChannel(
                    CHANNEL_VOIP_CALL,
                    "Voice & Video Calls",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications for incoming voice and video calls"
                    enableVibration(true)
                    enableLights(true)
                },
                NotificationChannel(
                    CHANNEL_BACKGROUND_SYNC,
                    "Background Sync",
                    NotificationManager.IMPORTANCE_MIN
                ).apply {
                    description = "Shows when syncing data in background"
                    setSound(null, null)
                    enableVibration(false)
                    setShowBadge(false)
                }
            )

            // Android keeps user-changed settings for a channel ID that already exists, so later
            // edits to importance, sound or vibration here do not reach installs where the channel
            // was already created.
            notificationManager?.createNotificationChannels(channels)
        }
    }

    /**
     * Handle incoming WebSocket notification and display appropriate local notification
     */
    fun handleWebSocketNotification(notification: WebSocketNotification) {
        // Any type not listed here, including an unexpected spelling, falls through to the generic
        // notification.
        when (notification.type) {
            "NEW_MESSAGE" -> showMessageNotification(notification)
            "POST_LIKE" -> showPostLikeNotification(notification)
            "POST_COMMENT" -> showCommentNotification(notification)
            "COMMENT_LIKE" -> showCommentLikeNotification(notification)
            "NEW_FOLLOWER" -> showFollowerNotification(notification)
            "MENTION" -> showMentionNotification(notification)
            "APP_UPDATE" -> showUpdateNotification(notification)
            else -> showGenericNotification(notification)
        }
    }

    private fun showMessageNotification(notification: WebSocketNotification) {
        // When data is null, every ID below is null. The notification then goes to the base ID and
        // the extras are put as nulls.
        val data = notification.data?.let { parseData(it) }
        val conversationId = data?.get("conversationId")?.toString()
        val messageId = data?.get("messageId")?.toString()

        // Create intent to open conversation
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
            // reuses an existing MainActivity and drops activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "conversation")
            putExtra("conversationId", conversationId)
            putExtra("messageId", messageId)
        }

        // Use conversation ID as notification ID to group messages from same conversation; it is
        // also the request code, so each conversation's notification keeps its own extras.
        val notifId = NOTIFICATION_ID_MESSAGES + (conversationId?.hashCode() ?: 0)
        // Intent equality ignores extras, so the request code is what keeps one PendingIntent per
        // conversation. FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, and
        // FLAG_IMMUTABLE sets the mutability flag that Android 12 and later require.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // This priority applies only below API 26. From API 26 the channel's importance controls
        // how the notification is presented.
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_MESSAGES)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        with(NotificationManagerCompat.from(context)) {
            // Posting under an ID that is already showing replaces that notification. For example,
            // conversationId "ab" has hashCode 3105, giving ID 4105, so each new message in that
            // conversation overwrites the previous one.
            notify(notifId, notificationBuilder.build())
        }
    }

    private fun showPostLikeNotification(notification: WebSocketNotification) {
        val data = notification.data?.let { parseData(it) }
        val postId = data?.get("postId")?.toString()

        // Create intent to open post
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "post")
            putExtra("postId", postId)
        }

        // Keyed by postId, so a new like on the same post replaces the earlier like notification
        // instead of adding another.
        val notifId = NOTIFICATION_ID_POST_LIKE + (postId?.hashCode() ?: 0)
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_INTERACTIONS)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        with(NotificationManagerCompat.from(context)) {
            notify(notifId, notificationBuilder.build())
        }
    }

    private fun showCommentNotification(notification: WebSocketNotification) {
        val data = notification.data?.let { parseData(it) }
        val postId = data?.get("postId")?.toString()
        val commentId = data?.get("commentId")?.toString()

        // Create intent to open post with comments
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "post")
            putExtra("postId", postId)
            putExtra("commentId", commentId)
        }

        // Keyed by commentId, so repeated events for the same comment replace each other. A null
        // commentId maps every such comment to ID 3000.
        val notifId = NOTIFICATION_ID_COMMENT + (commentId?.hashCode() ?: 0)
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_INTERACTIONS)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body ?: ""))

        with(NotificationManagerCompat.from(context)) {
            notify(notifId, notificationBuilder.build())
        }
    }

    private fun showCommentLikeNotification(notification: WebSocketNotification) {
        val data = notification.data?.let { parseData(it) }
        val postId = data?.get("postId")?.toString()
        val commentId = data?.get("commentId")?.toString()

        // Create intent to open post with the liked comment
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "post")
            putExtra("postId", postId)
            putExtra("commentId", commentId)
        }

        // This uses the same base and key as comment notifications, so a like on a comment and a
        // comment notification with the same commentId share one slot, and whichever arrives later
        // replaces the other.
        val notifId = NOTIFICATION_ID_COMMENT + (commentId?.hashCode() ?: 0)
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_INTERACTIONS)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        with(NotificationManagerCompat.from(context)) {
            notify(notifId, notificationBuilder.build())
        }
    }

    private fun showFollowerNotification(notification: WebSocketNotification) {
        val data = notification.data?.let { parseData(it) }
        val followerId = data?.get("followerId")?.toString()

        // Create intent to open follower's profile
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "profile")
            putExtra("userId", followerId)
        }

        // Keyed by followerId. Every follower notification without a followerId lands on ID 4000
        // and replaces the previous one.
        val notifId = NOTIFICATION_ID_FOLLOWER + (followerId?.hashCode() ?: 0)
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_SOCIAL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        with(NotificationManagerCompat.from(context)) {
            notify(notifId, notificationBuilder.build())
        }
    }

    private fun showMentionNotification(notification: WebSocketNotification) {
        val data = notification.data?.let { parseData(it) }
        val postId = data?.get("postId")?.toString()
        val commentId = data?.get("commentId")?.toString()

        // Create intent to open post with mention
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "post")
            putExtra("postId", postId)
            // Unlike the other builders, this one adds the commentId extra only when it is
            // present, so the receiver can tell a mention in a post from a mention in a comment.
            commentId?.let { putExtra("commentId", it) }
        }

        // Keyed by postId, so several mentions in the same post collapse into one notification,
        // with the newest text shown.
        val notifId = NOTIFICATION_ID_MENTION + (postId?.hashCode() ?: 0)
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_SOCIAL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SOCIAL)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body ?: ""))

        with(NotificationManagerCompat.from(context)) {
            notify(notifId, notificationBuilder.build())
        }
    }

    private fun showUpdateNotification(notification: WebSocketNotification) {
        val data = notification.data?.let { parseData(it) }
        val applicationId = data?.get("applicationId")?.toString()
        // The safe cast accepts any numeric type, such as 12 or 12.0, and truncates it to Int. A
        // versionCode sent as a string, like "12", becomes null, and the version checks below are
        // then skipped.
        val versionCode = (data?.get("versionCode") as? Number)?.toInt()
        // This fallback also feeds the content text, which reads "Version New version is ready to
        // install" when no name is sent.
        val versionName = data?.get("versionName")?.toString() ?: "New version"
        // Falls back to the notification body when the data has no changelog. The changelog extra
        // is put only when one of the two is non-null.
        val changelog = data?.get("changelog")?.toString() ?: notification.body
        val downloadUrl = data?.get("downloadUrl")?.toString()
        val sha256 = data?.get("sha256")?.toString()
        // Missing or non-numeric sizes become 0. The extra is always put as a Long.
        val sizeBytes = (data?.get("sizeBytes") as? Number)?.toLong() ?: 0L

        // Filter by application ID - only accept notifications for our app
        if (applicationId != null && applicationId != BuildConfig.APPLICATION_ID) {
            Log.d("NotificationHandler", "Ignoring update notification for different app: $applicationId (we are ${BuildConfig.APPLICATION_ID})")
            return
        }

        // Don't show notification if already up to date (version already installed or older)
        if (versionCode != null && versionCode <= BuildConfig.VERSION_CODE) {
            Log.d("NotificationHandler", "Ignoring update notification - already up to date (installed: ${BuildConfig.VERSION_CODE}, notification: $versionCode)")
            // Clear any existing update notification
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID_APP_UPDATE)
            return
        }

        // Don't show duplicate notification for the same version
        val lastShownVersion = prefs.getInt(KEY_LAST_SHOWN_UPDATE_VERSION, 0)
        // Example: installed 10, stored 0, incoming 12 is shown and 12 is stored. A second 12 is
        // skipped here, and a later 13 is shown. When versionCode is null, this check and the save
        // below are bypassed, so each such notification is shown.
        if (versionCode != null && versionCode <= lastShownVersion) {
            Log.d("NotificationHandler", "Skipping duplicate update notification for version $versionCode (already shown)")
            return
        }

        // Save this version as shown
        if (versionCode != null) {
            // The version is stored before the notification is built and posted. apply writes it
            // to disk asynchronously.
            prefs.edit().putInt(KEY_LAST_SHOWN_UPDATE_VERSION, versionCode).apply()
        }

        // Open update dialog directly with the data
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("destination", "update")
            // Pass version info for the update dialog
            versionCode?.let { putExtra("versionCode", it) }
            putExtra("versionName", versionName)
            changelog?.let { putExtra("changelog", it) }
            downloadUrl?.let { putExtra("downloadUrl", it) }
            sha256?.let { putExtra("sha256", it) }
            putExtra("sizeBytes", sizeBytes)
        }

        // The fixed request code means every update shares one PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest version's extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID_APP_UPDATE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_APP_UPDATE)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("App Update Available")
            .setContentText("Version $versionName is ready to install")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body ?: "A new version of YpitApp is available. Tap to update."))

        with(NotificationManagerCompat.from(context)) {
            // A fixed ID keeps at most one update notification in the tray. The cancel calls in
            // this class target this same ID.
            notify(NOTIFICATION_ID_APP_UPDATE, notificationBuilder.build())
        }

        Log.i("NotificationHandler", "Showing update notification for version $versionName (${versionCode})")
    }

    /**
     * Clear the update notification state
     */
    fun clearUpdateNotificationState() {
        // After removal the stored version reads as 0, so the next update newer than the installed
        // version is shown again.
        prefs.edit().remove(KEY_LAST_SHOWN_UPDATE_VERSION).apply()
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID_APP_UPDATE)
    }

    private fun showGenericNotification(notification: WebSocketNotification) {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Every generic notification shares request code 0 and carries no extras, so tapping any
        // of them only brings MainActivity forward.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_INTERACTIONS)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        with(NotificationManagerCompat.from(context)) {
            // The ID is the notification object's own hashCode, so whether repeats replace each
            // other or stack depends on how WebSocketNotification computes its hash.
            notify(notification.hashCode(), notificationBuilder.build())
        }
    }

    /**
     * Returns the given map unchanged. The builders read their keys straight from it, and a
     * missing key yields null.
     */
    private fun parseData(data: Map<String, Any>): Map<String, Any> {
        return data
    }

    /**
     * Cancel all notifications
     */
    fun cancelAllNotifications() {
        // Removes every notification this app has posted through NotificationManagerCompat,
        // including the update notification. The stored update version is left as it is.
        NotificationManagerCompat.from(context).cancelAll()
    }

    fun cancelNotification(notificationId: Int) {
        // The ID must be the value the notification was posted with. For hashed IDs that means the
        // same base plus the same key's hashCode, such as 1000 plus the conversationId hash.
        NotificationManagerCompat.from(context).cancel(notificationId)
    }
}
