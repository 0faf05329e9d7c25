package info.garteria.app2.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.Notification
import info.garteria.app2.data.model.NotificationsResponse
import info.garteria.app2.repository.NotificationRepository
import info.garteria.app2.util.extractAppError
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State of the notifications screen.
 *
 * [isLoading] covers the first page and further pages (the screen shows a centred spinner while
 * the list is empty and a footer spinner otherwise); [isRefreshing] covers pull-to-refresh, which
 * keeps the current list until the new first page replaces it. [hasMore] is the server's word on
 * whether another page exists. [notifications] never holds two items with the same id.
 */
data class NotificationsUiState(
    val notifications: List<Notification> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = false,
    val error: String? = null
) {
    /** Unread items among those loaded. */
    val unreadCount: Int get() = notifications.count { !it.isRead }
}

/**
 * ViewModel for the notifications list: offset-paged loading ([loadNotifications], [loadMore],
 * [refresh]) and the actions on it ([markAsRead], [markAllAsRead], [deleteNotification],
 * [clearAllRead]), all through [NotificationRepository].
 *
 * The next page's offset is the number of items held, so deleting or clearing items (which the
 * server removes as well) does not make paging skip any. Failures are shown through the
 * AppError user message in [NotificationsUiState.error].
 */
@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    companion object {
        private const val TAG = "NotificationsViewModel"
        const val PAGE_SIZE = 20
    }

    private val _uiState = MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()

    /** The running page load (first page, next page or refresh), if any. */
    private var loadJob: Job? = null

    init {
        loadNotifications()
    }

    // ── Loading ─────────────────────────────────────────────────────

    /**
     * Loads the first page and replaces the list with it. A load already running is cancelled.
     */
    fun loadNotifications() {
        loadJob?.cancel()
        _uiState.update { it.copy(isLoading = true, isRefreshing = false, error = null) }
        loadJob = viewModelScope.launch {
            val result = notificationRepository.getNotifications(limit = PAGE_SIZE, offset = 0)
            ensureActive()
            applyFirstPage(result)
        }
    }

    /**
     * Pull-to-refresh: reloads the first page while the current list stays visible. A load already
     * running is cancelled.
     */
    fun refresh() {
        loadJob?.cancel()
        _uiState.update { it.copy(isLoading = false, isRefreshing = true, error = null) }
        loadJob = viewModelScope.launch {
            val result = notificationRepository.getNotifications(limit = PAGE_SIZE, offset = 0)
            ensureActive()
            applyFirstPage(result)
        }
    }

    /**
     * Loads the next page and appends it. Ignored while a load runs or when there is no more.
     */
    fun loadMore() {
        val state = _uiState.value
        if (loadJob?.isActive == true || state.isLoading || state.isRefreshing || !state.hasMore) {
            return
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        loadJob = viewModelScope.launch {
            val result = notificationRepository.getNotifications(
                limit = PAGE_SIZE,
                offset = state.notifications.size
            )
            ensureActive()
            result.fold(
                onSuccess = { response ->
                    val page = response.pageItems()
                    _uiState.update { current ->
                        val knownIds = current.notifications.mapTo(HashSet()) { it.id }
                        current.copy(
                            // Items can shift between pages when new ones arrive; skip repeats.
                            notifications = current.notifications +
                                page.filter { knownIds.add(it.id) },
                            hasMore = response.hasMore && page.isNotEmpty(),
                            isLoading = false
                        )
                    }
                },
                onFailure = { e -> onLoadFailed("Failed to load more notifications", e) }
            )
        }
    }

    private fun applyFirstPage(result: Result<NotificationsResponse>) {
        result.fold(
            onSuccess = { response ->
                val page = response.pageItems()
                _uiState.update {
                    it.copy(
                        notifications = page.distinctBy { n -> n.id },
                        hasMore = response.hasMore && page.isNotEmpty(),
                        isLoading = false,
                        isRefreshing = false,
                        error = null
                    )
                }
            },
            onFailure = { e -> onLoadFailed("Failed to load notifications", e) }
        )
    }

    private fun onLoadFailed(logMessage: String, e: Throwable) {
        val error = e.extractAppError()
        Log.w(TAG, "$logMessage: ${error.technicalMessage}")
        _uiState.update {
            it.copy(isLoading = false, isRefreshing = false, error = error.userMessage)
        }
    }

    /** Gson may leave a missing list null despite the declared type. */
    @Suppress("USELESS_ELVIS", "SENSELESS_COMPARISON")
    private fun NotificationsResponse.pageItems(): List<Notification> =
        notifications ?: emptyList()

    // ── Actions ─────────────────────────────────────────────────────

    /**
     * Marks one notification read. The list shows it read at once and is put back if the server
     * refuses. Already-read items are left alone.
     */
    fun markAsRead(notificationId: String) {
        val item = _uiState.value.notifications.firstOrNull { it.id == notificationId }
        if (item?.isRead == true) return
        setRead(notificationId, true)
        viewModelScope.launch {
            notificationRepository.markAsRead(notificationId).onFailure { e ->
                val error = e.extractAppError()
                Log.w(TAG, "Failed to mark notification read: ${error.technicalMessage}")
                setRead(notificationId, false)
                _uiState.update { it.copy(error = error.userMessage) }
            }
        }
    }

    /** Marks every notification read, on the server and then in the list. */
    fun markAllAsRead() {
        viewModelScope.launch {
            notificationRepository.markAllAsRead().fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(
                            notifications = state.notifications.map {
                                if (it.isRead) it else it.copy(isRead = true)
                            }
                        )
                    }
                },
                onFailure = { e -> onActionFailed("Failed to mark all notifications read", e) }
            )
        }
    }

    /** Deletes one notification, on the server and then from the list. */
    fun deleteNotification(notificationId: String) {
        viewModelScope.launch {
            notificationRepository.deleteNotification(notificationId).fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(notifications = state.notifications.filterNot { it.id == notificationId })
                    }
                },
                onFailure = { e -> onActionFailed("Failed to delete notification", e) }
            )
        }
    }

    /** Deletes all read notifications, on the server and then from the list. */
    fun clearAllRead() {
        viewModelScope.launch {
            notificationRepository.clearAllRead().fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(notifications = state.notifications.filterNot { it.isRead })
                    }
                },
                onFailure = { e -> onActionFailed("Failed to clear read notifications", e) }
            )
        }
    }

    /** Clears the error after it has been shown. */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    private fun setRead(notificationId: String, isRead: Boolean) {
        _uiState.update { state ->
            state.copy(
                notifications = state.notifications.map {
                    if (it.id == notificationId) it.copy(isRead = isRead) else it
                }
            )
        }
    }

    private fun onActionFailed(logMessage: String, e: Throwable) {
        val error = e.extractAppError()
        Log.w(TAG, "$logMessage: ${error.technicalMessage}")
        _uiState.update { it.copy(error = error.userMessage) }
    }
}
