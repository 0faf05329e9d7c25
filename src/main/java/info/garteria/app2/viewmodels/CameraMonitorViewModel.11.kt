package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateBookmarkRequest
import info.garteria.app2.data.model.CreateScheduleRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel : ViewModel() {

    private val repository = CameraRepository()

    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    fun createSchedule(request: CreateScheduleRequest) {
        // Work in viewModelScope is cancelled when the ViewModel is cleared, so no state update
        // happens after that.
        viewModelScope.launch {
            repository.createSchedule(request)
                .onSuccess {
                    // Reload schedules for this camera
                    loadSchedules(request.cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun updateSchedule(scheduleId: String, request: CreateScheduleRequest) {
        viewModelScope.launch {
            repository.updateSchedule(scheduleId, request)
                .onSuccess {
                    // Only the schedule id is known here, so the list reloads for whichever camera
                    // is selected when the call finishes. With no camera selected, nothing is
                    // reloaded.
                    _uiState.value.selectedCamera?.let {
                        loadSchedules(it.id)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun deleteSchedule(scheduleId: String) {
        viewModelScope.launch {
            repository.deleteSchedule(scheduleId)
                .onSuccess {
                    _uiState.value.selectedCamera?.let {
                        loadSchedules(it.id)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    // Bookmarks

    fun loadBookmarks(cameraId: String) {
        viewModelScope.launch {
            // On failure the previous bookmarks stay and no error is set.
            repository.getBookmarks(cameraId)
                .onSuccess { bookmarks ->
                    _uiState.update { it.copy(bookmarks = bookmarks) }
                }
        }
    }

    fun createBookmark(request: CreateBookmarkRequest) {
        viewModelScope.launch {
            repository.createBookmark(request)
                .onSuccess {
                    // Reloads the camera named in the request, whether or not it is the selected
                    // one.
                    loadBookmarks(request.cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun deleteBookmark(bookmarkId: String) {
        viewModelScope.launch {
            repository.deleteBookmark(bookmarkId)
                .onSuccess {
                    // As with schedules, the reload follows the camera selected at completion,
                    // which may not be the deleted bookmark's camera.
                    _uiState.value.selectedCamera?.let {
                        loadBookmarks(it.id)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }
}
