package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CameraStorageConfig
import info.garteria.app2.data.model.CreateExportRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel(
    private val repository: CameraRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    // Failures are ignored; the previous exports stay in the state.
    fun loadExports(cameraId: String) {
        viewModelScope.launch {
            // update retries its lambda when another write lands first, so parallel loads never
            // drop each other's fields.
            repository.getExports(cameraId).onSuccess { exports ->
                _uiState.update {
                    it.copy(
                        exports = exports
                    )
                }
            }
        }
    }

    fun createExport(request: CreateExportRequest) {
        viewModelScope.launch {
            // On success the returned value is dropped and the list is fetched again in a separate
            // coroutine. If that fetch fails, the old list stays and no error is set.
            repository.createExport(request).fold(
                onSuccess = {
                    loadExports(request.cameraId)
                },
                onFailure = { e ->
                    _uiState.update {
                        // Throwable.message can be null, so a failure without a message sets error
                        // to null and clears any earlier error.
                        it.copy(
                            error = e.message
                        )
                    }
                }
            )
        }
    }

    // Failures are ignored; the previous storage config stays in the state.
    fun loadStorageConfig(cameraId: String) {
        viewModelScope.launch {
            repository.getStorageConfig(cameraId).onSuccess { config ->
                _uiState.update {
                    it.copy(
                        storageConfig = config
                    )
                }
            }
        }
    }

    fun updateStorageConfig(cameraId: String, config: CameraStorageConfig) {
        viewModelScope.launch {
            repository.updateStorageConfig(cameraId, config).fold(
                onSuccess = { updatedConfig ->
                    _uiState.update {
                        // Stores the config the repository returned rather than the argument that
                        // was sent.
                        it.copy(
                            storageConfig = updatedConfig
                        )
                    }
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(
                            error = e.message
                        )
                    }
                }
            )
        }
    }

    // Failures are ignored; the previous network config stays in the state.
    fun loadNetworkConfig(cameraId: String) {
        viewModelScope.launch {
            repository.getNetworkConfig(cameraId).onSuccess { config ->
                _uiState.update { it.copy(networkConfig = config) }
            }
        }
    }

    // Failures are ignored; the previous groups stay in the state.
    fun loadGroups() {
        viewModelScope.launch {
            repository.getGroups().onSuccess { groups ->
                _uiState.update { it.copy(groups = groups) }
            }
        }
    }
}
