package info.garteria.app2.repository

import info.garteria.app2.data.model.NotificationsResponse
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's notifications on the server (api/notifications): pages of them, the unread count,
 * marking read and deleting. Failures come back as AppErrorException results.
 */
@Singleton
class NotificationRepository @Inject constructor(
    private val apiService: ApiService
) {
    suspend fun getNotifications(limit: Int = 20, offset: Int = 0, type: String? = null): Result<NotificationsResponse> =
        safeApiCall { apiService.getNotifications(limit, offset, type) }

    suspend fun getUnreadCount(): Result<Int> =
        safeApiCall { apiService.getUnreadNotificationCount() }.map { it.count }

    suspend fun markAsRead(notificationId: String): Result<Unit> =
        safeApiCallUnit { apiService.markNotificationAsRead(notificationId) }

    suspend fun markAllAsRead(): Result<Unit> =
        safeApiCallUnit { apiService.markAllNotificationsAsRead() }

    suspend fun deleteNotification(notificationId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteNotification(notificationId) }

    suspend fun clearAllRead(): Result<Unit> =
        safeApiCallUnit { apiService.clearAllReadNotifications() }
}
