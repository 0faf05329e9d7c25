package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.UpdateAudioConfigRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel(
    private val repository: CameraRepository
) : ViewModel() {

    /**
     * All writes use update, which retries on contention, so concurrent coroutines changing
     * different fields don't overwrite each other.
     */
    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    fun loadAudioConfig(cameraId: String) {
        viewModelScope.launch {
            // Failure is ignored: the previous audioConfig and error stay unchanged.
            repository.getAudioConfig(cameraId).onSuccess { config ->
                _uiState.update { it.copy(audioConfig = config) }
            }
        }
    }

    fun updateAudioConfig(cameraId: String, request: UpdateAudioConfigRequest) {
        viewModelScope.launch {
            repository.updateAudioConfig(cameraId, request)
                .onSuccess { config ->
                    _uiState.update { it.copy(audioConfig = config) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Load snapshots
     */
    fun loadSnapshots(cameraId: String) {
        viewModelScope.launch {
            repository.getSnapshots(cameraId).onSuccess { snapshots ->
                _uiState.update { it.copy(snapshots = snapshots) }
            }
        }
    }

    fun takeSnapshot(cameraId: String) {
        viewModelScope.launch {
            repository.takeSnapshot(cameraId)
                .onSuccess {
                    // Reloads the whole list in a separate coroutine; a failed reload leaves the
                    // old list and sets no error.
                    loadSnapshots(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * The refresh uses selectedCamera, not the deleted snapshot's camera; with no camera selected,
     * snapshots keeps the deleted entry until the next load.
     */
    fun deleteSnapshot(snapshotId: String) {
        viewModelScope.launch {
            repository.deleteSnapshot(snapshotId)
                .onSuccess {
                    // Refresh the list for the camera currently shown
                    _uiState.value.selectedCamera?.let { loadSnapshots(it.id) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Load schedules
     */
    fun loadSchedules(cameraId: String) {
        viewModelScope.launch {
            repository.getSchedules(cameraId).onSuccess { schedules ->
                _uiState.update { it.copy(schedules = schedules) }
            }
        }
    }
}
