package info.garteria.app2.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.repository.NotificationRepository
import info.garteria.app2.util.extractAppError
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel behind the notification bell: the number of unread notifications its badge shows.
 *
 * The count is fetched from [NotificationRepository.getUnreadCount] when the view model is created
 * and whenever [refresh] is called (for example when the screen resumes or after the user has
 * read notifications). A failed fetch keeps the last known count; it starts at 0.
 */
@HiltViewModel
class NotificationBadgeViewModel @Inject constructor(
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    companion object {
        private const val TAG = "NotificationBadgeVM"
    }

    private val _unreadCount = MutableStateFlow(0)

    /** Unread notifications on the server; never negative. */
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    /** The running fetch, if any. */
    private var refreshJob: Job? = null

    init {
        refresh()
    }

    /**
     * Fetches the unread count again. Ignored while a fetch is already running.
     */
    fun refresh() {
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch {
            notificationRepository.getUnreadCount().fold(
                onSuccess = { count -> _unreadCount.value = count.coerceAtLeast(0) },
                onFailure = { e ->
                    Log.w(TAG, "Failed to load unread count: ${e.extractAppError().technicalMessage}")
                }
            )
        }
    }
}
