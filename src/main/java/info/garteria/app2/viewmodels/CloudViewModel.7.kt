package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.UploadInitRequest
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Each operation runs in the view model scope and pushes its result into the UI state.
class CloudViewModel(
    private val repo: CloudRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CloudUiState())

    // ── Quota ──

    fun loadQuota() {
        viewModelScope.launch {
            repo.getQuota().onSuccess { quota ->
                _uiState.update { it.copy(quota = quota) }
            }.onFailure {
                // Failure keeps the earlier quota and only sets error, whose message may be null.
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // ── Activity ──

    fun loadActivity(fileId: Long? = null, page: Int = 1) {
        // Calls are not cancelled, so overlapping loads race and the last one to finish sets
        // activities.
        viewModelScope.launch {
            repo.getActivity(fileId, page).onSuccess { activities ->
                _uiState.update { it.copy(activities = activities) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // ── Locking ──

    fun lockFile(fileId: Long, lockType: String = "exclusive", timeoutSeconds: Int = 3600) {
        viewModelScope.launch {
            repo.lockFile(fileId, lockType, timeoutSeconds).onSuccess { response ->
                _uiState.update { it.copy(lockInfo = response) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    fun unlockFile(fileId: Long) {
        viewModelScope.launch {
            repo.unlockFile(fileId).onSuccess {
                // lockInfo holds one lock for the whole screen, so unlocking any file clears it,
                // whichever file it described.
                _uiState.update { it.copy(lockInfo = null) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    /**
     * 3600 seconds is one hour, the same default as lockFile.
     */
    fun refreshLock(fileId: Long, timeoutSeconds: Int = 3600) {
        viewModelScope.launch {
            repo.refreshLock(fileId, timeoutSeconds).onSuccess { response ->
                _uiState.update { it.copy(lockInfo = response) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    fun getLockInfo(fileId: Long) {
        viewModelScope.launch {
            repo.getLockInfo(fileId).onSuccess { response ->
                _uiState.update { it.copy(lockInfo = response) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // ── Upload ──

    fun initUpload(request: UploadInitRequest) {
        viewModelScope.launch {
            repo.initUpload(request).onSuccess { session ->
                _uiState.update {
                    // A fresh map is built rather than changing the old one, so StateFlow sees a
                    // new value and emits it. update may rerun this lambda under contention, so it
                    // must stay free of side effects. A repeated session id resets to 0f.
                    val progress = it.uploadProgress.toMutableMap()
                    progress[session.id] = 0f
                    it.copy(uploadProgress = progress)
                }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

}
