package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreatePermissionRequest
import info.garteria.app2.data.model.UpdatePermissionRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ==================== ViewModel ====================

class CameraMonitorViewModel : ViewModel() {

    private val repository = CameraRepository()

    private val _uiState =
        MutableStateFlow(CameraMonitorUiState())

    fun loadPermissions(cameraId: String) {
        viewModelScope.launch {
            // Only success is handled: on failure the previous permissions stay and error is left
            // as it was.
            repository.getPermissions(cameraId)
                .onSuccess { permissions ->
                    _uiState.update {
                        it.copy(permissions = permissions)
                    }
                }
        }
    }

    fun createPermission(
        cameraId: String,
        request: CreatePermissionRequest
    ) {
        viewModelScope.launch {
            repository.createPermission(cameraId, request)
                .onSuccess {
                    // The list is fetched again rather than patched locally, in a separate
                    // coroutine that finishes after this one.
                    loadPermissions(cameraId)
                }
                .onFailure { e ->
                    _uiState.update {
                        // e.message can be null, which would set error to null.
                        it.copy(error = e.message)
                    }
                }
        }
    }

    fun updatePermission(
        permissionId: String,
        request: UpdatePermissionRequest
    ) {
        viewModelScope.launch {
            repository.updatePermission(
                permissionId,
                request
            )
                .onSuccess {
                    // Only a permission id is known here, so the list for the selected camera is
                    // reloaded; with no camera selected, nothing is reloaded.
                    _uiState.value.selectedCamera
                        ?.let { cam ->
                            loadPermissions(cam.id)
                        }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message)
                    }
                }
        }
    }

    fun deletePermission(permissionId: String) {
        viewModelScope.launch {
            repository.deletePermission(permissionId)
                .onSuccess {
                    // As in update, the reload depends on selectedCamera rather than on the
                    // deleted permission's camera.
                    _uiState.value.selectedCamera
                        ?.let { cam ->
                            loadPermissions(cam.id)
                        }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message)
                    }
                }
        }
    }

    /**
     * Null type, start or end are passed to the repository unchanged.
     */
    fun loadAnalytics(
        cameraId: String,
        type: String? = null,
        start: Long? = null,
        end: Long? = null
    ) {
        viewModelScope.launch {
            repository.getAnalytics(
                cameraId,
                type,
                start,
                end
            )
                .onSuccess { logs ->
                    _uiState.update {
                        it.copy(analyticsLogs = logs)
                    }
                }
        }
    }

    fun loadMaintenanceLog(cameraId: String) {
        viewModelScope.launch {
            repository.getMaintenanceLog(cameraId)
                .onSuccess { logs ->
                    _uiState.update {
                        it.copy(maintenanceLogs = logs)
                    }
                }
        }
    }
}
