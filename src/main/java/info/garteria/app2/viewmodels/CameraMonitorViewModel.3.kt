package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.data.model.CreateStreamRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel(
    private val repository: CameraRepository
) : ViewModel() {

    /**
     * update() retries its lambda if another coroutine changed the state meanwhile, so no change
     * is lost.
     */
    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    fun updateCamera(cameraId: String, request: CreateCameraRequest) {
        viewModelScope.launch {
            // Both branches below reset isLoading, so it can't stay stuck on after a failed
            // update.
            _uiState.update { it.copy(isLoading = true) }

            repository.updateCamera(cameraId, request)
                .onSuccess { updated ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            selectedCamera = updated
                        )
                    }
                    // Refresh both the full list and the list of the selected site
                    loadAllCameras()
                    // The selected site is read after the update above. With no site selected,
                    // only the full list reloads.
                    _uiState.value.selectedSite?.let { loadCamerasBySite(it.id) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = error.message
                        )
                    }
                }
        }
    }

    fun deleteCamera(cameraId: String) {
        viewModelScope.launch {
            repository.deleteCamera(cameraId)
                .onSuccess {
                    _uiState.update {
                        // The selection is cleared before the reloads, so nothing still points at
                        // the deleted camera.
                        it.copy(selectedCamera = null)
                    }
                    loadAllCameras()
                    _uiState.value.selectedSite?.let { loadCamerasBySite(it.id) }
                    loadSites()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(errorMessage = error.message)
                    }
                }
        }
    }

    fun loadStreams(cameraId: String) {
        viewModelScope.launch {
            // Failures are ignored here; the current streams stay as they are
            repository.getStreams(cameraId)
                .onSuccess { streams ->
                    _uiState.update {
                        it.copy(streams = streams)
                    }
                }
        }
    }

    fun createStream(request: CreateStreamRequest) {
        viewModelScope.launch {
            repository.createStream(request)
                .onSuccess {
                    // This starts a separate coroutine, so this launch ends before the new stream
                    // list arrives.
                    loadStreams(request.cameraId)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(errorMessage = error.message)
                    }
                }
        }
    }

    fun deleteStream(streamId: String) {
        viewModelScope.launch {
            repository.deleteStream(streamId)
                .onSuccess {
                    // Streams are reloaded for whichever camera is selected when the delete
                    // succeeds, not for the stream's own camera. With no camera selected, nothing
                    // is refreshed.
                    _uiState.value.selectedCamera?.let { loadStreams(it.id) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(errorMessage = error.message)
                    }
                }
        }
    }

}
