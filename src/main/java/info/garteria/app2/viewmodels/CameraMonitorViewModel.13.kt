package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.AddGroupMemberRequest
import info.garteria.app2.data.model.CameraGroup
import info.garteria.app2.data.model.CreateGroupRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel(
    private val repository: CameraRepository = CameraRepository()
) : ViewModel() {

    
    /**
     * Failures store only error.message, which may be null. No success path here clears an earlier
     * error.
     */
    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    fun createGroup(request: CreateGroupRequest) {
        viewModelScope.launch {
            repository.createGroup(request)
                .onSuccess {
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun deleteGroup(groupId: String) {
        viewModelScope.launch {
            repository.deleteGroup(groupId)
                .onSuccess {
                    // Clear the selection and members before reloading, since the deleted group
                    // may still be selected and its member list would otherwise stay shown.
                    _uiState.update { it.copy(selectedGroup = null, groupMembers = emptyList()) }
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun selectGroup(group: CameraGroup) {
        // groupMembers still holds the previous group's list until the load below finishes.
        _uiState.update { it.copy(selectedGroup = group) }
        loadGroupMembers(group.id)
    }

    /**
     * Only success updates state. On failure, the member list and error stay unchanged.
     */
    fun loadGroupMembers(groupId: String) {
        viewModelScope.launch {
            repository.getGroupMembers(groupId)
                .onSuccess { members ->
                    _uiState.update { it.copy(groupMembers = members) }
                }
        }
    }

    fun addCameraToGroup(groupId: String, request: AddGroupMemberRequest) {
        viewModelScope.launch {
            repository.addCameraToGroup(groupId, request)
                .onSuccess {
                    // loadGroupMembers launches its own coroutine and returns at once, so
                    // loadGroups does not wait for it.
                    loadGroupMembers(groupId)
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun removeCameraFromGroup(groupId: String, cameraId: String) {
        viewModelScope.launch {
            repository.removeCameraFromGroup(groupId, cameraId)
                .onSuccess {
                    loadGroupMembers(groupId)
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

}
