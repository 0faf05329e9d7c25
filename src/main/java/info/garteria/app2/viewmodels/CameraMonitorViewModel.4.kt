package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.StartRecordingRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel(internal val repository: CameraRepository) : ViewModel() {
    internal val _uiState = MutableStateFlow(CameraMonitorUiState())

    /**
     * A failed load is ignored, so the previous recordings stay in the state.
     */
    fun loadRecordings(cameraId: String) {
        viewModelScope.launch {
            repository.getRecordings(cameraId)
                .onSuccess { recordings ->
                    _uiState.update { it.copy(recordings = recordings) }
                }
        }
    }

    fun startRecording(cameraId: String) {
        viewModelScope.launch {
            repository.startRecording(cameraId, StartRecordingRequest())
                .onSuccess {
                    // The flag changes only after the repository confirms. On failure it keeps its
                    // old value, and errorMessage may be null if the exception has no message.
                    _uiState.update { it.copy(isRecording = true) }
                    loadRecordings(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun stopRecording(cameraId: String) {
        viewModelScope.launch {
            repository.stopRecording(cameraId)
                .onSuccess {
                    _uiState.update { it.copy(isRecording = false) }
                    loadRecordings(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun loadEvents(cameraId: String) {
        viewModelScope.launch {
            repository.getEvents(cameraId)
                .onSuccess { events ->
                    _uiState.update { it.copy(events = events) }
                }
        }
    }

    fun acknowledgeEvent(eventId: String) {
        viewModelScope.launch {
            repository.acknowledgeEvent(eventId)
                .onSuccess {
                    // Reads the selected camera when the acknowledgement succeeds, not when it was
                    // requested. With no camera selected, the events list is not refreshed.
                    val cameraId = _uiState.value.selectedCamera?.id
                    if (cameraId != null) {
                        loadEvents(cameraId)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun loadFavorites() {
        viewModelScope.launch {
            repository.getFavorites()
                .onSuccess { favorites ->
                    _uiState.update { it.copy(favorites = favorites) }
                }
        }
    }

    /**
     * isFavorite is the camera's current state, so true removes it and false adds it. A failed
     * call is ignored and the favorites list is only reloaded after success.
     */
    fun toggleFavorite(cameraId: String, isFavorite: Boolean) {
        viewModelScope.launch {
            if (isFavorite) {
                repository.removeFavorite(cameraId)
                    .onSuccess {
                        loadFavorites()
                    }
            } else {
                repository.addFavorite(cameraId)
                    .onSuccess {
                        loadFavorites()
                    }
            }
        }
    }
}
