package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CameraSite
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 摄像头监控模块 ViewModel
 */
class CameraMonitorViewModel : ViewModel() {
    private val repository = CameraRepository.getInstance()
    /**
     * All writes go through update, which retries its lambda atomically, so concurrent coroutines
     * changing different fields don't overwrite each other.
     */
    private val _uiState = MutableStateFlow(CameraMonitorUiState())
    
    fun deleteSite(siteId: String) {
        viewModelScope.launch {
            // On success the site list is reloaded. A failure stores the message, which may be
            // null and then clears any earlier error.
            repository.deleteSite(siteId).fold(
                onSuccess = { loadSites() },
                onFailure = { 
                    _uiState.update { currentState ->
                        currentState.copy(error = it.message)
                    }
                }
            )
        }
    }

    fun loadAllCameras() {
        viewModelScope.launch {
            // A failure is ignored: cameras, error and isLoading stay as they were.
            repository.getAllCameras().fold(
                onSuccess = { 
                    _uiState.update { currentState ->
                        currentState.copy(cameras = it)
                    }
                },
                onFailure = { }
            )
        }
    }
    
    fun loadCamerasBySite(siteId: String) {
        viewModelScope.launch {
            _uiState.update { currentState ->
                currentState.copy(isLoading = true)
            }
            // On failure filteredCameras keeps the previous result. Each call runs in its own
            // coroutine, so after rapid calls the last response to arrive wins.
            repository.getCamerasBySite(siteId).fold(
                onSuccess = { 
                    _uiState.update { currentState ->
                        currentState.copy(
                            filteredCameras = it,
                            isLoading = false
                        )
                    }
                },
                onFailure = { 
                    _uiState.update { currentState ->
                        currentState.copy(
                            error = it.message,
                            isLoading = false
                        )
                    }
                }
            )
        }
    }

    fun selectSite(site: CameraSite) {
        _uiState.update { currentState ->
            currentState.copy(selectedSite = site)
        }
        // selectedSite changes at once, while filteredCameras still holds the previous site's
        // cameras until this load finishes.
        loadCamerasBySite(site.id)
    }

    fun selectCamera(camera: Camera) {
        // Clear all per-camera detail data before loading it for the new camera
        _uiState.update { currentState ->
            currentState.copy(
                selectedCamera = camera, 
                selectedTab = CameraDetailTab.STREAMS,
                streams = emptyList(), 
                recordings = emptyList(), 
                events = emptyList(),
                preferences = emptyList(),
                discoveredDevices = emptyList(),
                discoveredMatchMessage = null,
                selectedStream = null,
                selectedRecording = null,
                selectedEvent = null,
                recProps = emptyList(),
                days = emptyList(),
                fileSizes = emptyList(),
                months = emptyList(),
                recordingDates = emptyList(),
                eventTypes = emptyList(),
                ptzPresets = emptyList(),
                storageDevices = emptyList(),
                alarmRules = emptyList()
            )
        }
        loadStreams(camera.id)
        loadRecordings(camera.id)
        loadEvents(camera.id)
    }

    fun createCamera(request: CreateCameraRequest) {
        viewModelScope.launch {
            _uiState.update { currentState ->
                currentState.copy(isLoading = true)
            }
            // selectedSite is read when the create succeeds, not when it was requested. On success
            // isLoading is reset only through loadCamerasBySite.
            repository.createCamera(request).fold(
                onSuccess = {
                    loadAllCameras()
                    _uiState.value.selectedSite?.let { loadCamerasBySite(it.id) }
                    loadSites()
                },
                onFailure = { e ->
                    _uiState.update { currentState ->
                        currentState.copy(
                            error = e.message,
                            isLoading = false
                        )
                    }
                }
            )
        }
    }

}
