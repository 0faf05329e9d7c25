package info.garteria.app2.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CloudViewModel(private val app: Application) : ViewModel() {
    private val repo = CloudRepository(app)
    private val _uiState = MutableStateFlow(CloudUiState())

    fun toggleViewMode() {
        // Any value other than "grid" switches to "grid".
        _uiState.update { it.copy(viewMode = if (it.viewMode == "grid") "list" else "grid") }
    }

    fun loadNextPage() {
        val s = _uiState.value
        // Does nothing while a load runs, once hasMorePages is false, or when no share is
        // selected.
        if (!s.hasMorePages || s.isLoading) return
        val share = s.currentShare ?: return
        // Page, folder and sort come from the state read here, not from the state when the request
        // returns.
        val nextPage = s.currentPage + 1
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listFiles(share.id, s.currentFolder?.id, nextPage, sortBy = s.sortBy)
                .onSuccess { newFiles ->
                    // A full page of 50 means more pages may follow
                    _uiState.update { old -> old.copy(files = old.files + newFiles, currentPage = nextPage, hasMorePages = newFiles.size >= 50, isLoading = false) }
                }.onFailure { e -> _uiState.update { it.copy(isLoading = false, errorMessage = e.message) } }
        }
    }

    // ── File details & edit ──────────────────────────────────

    fun loadFileDetail(fileId: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.getFile(fileId).onSuccess { file ->
                _uiState.update { it.copy(isLoading = false, currentFile = file) }
            }.onFailure { e -> _uiState.update { it.copy(isLoading = false, errorMessage = e.message) } }
        }
    }

    fun updateFileDescription(fileId: Long, description: String, etag: String) {
        viewModelScope.launch {
            // Only the description is sent. The returned file replaces currentFile.
            repo.updateFile(fileId, etag, mapOf("description" to description))
                .onSuccess { updated -> _uiState.update { it.copy(currentFile = updated) } }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun acquireLockForEdit(fileId: Long, onConflict: (CloudLockInfo) -> Unit) {
        viewModelScope.launch {
            // If the lock lookup fails, only the error is shown and no lock is attempted.
            val lockInfo = repo.getLockInfo(fileId).getOrElse { e ->
                _uiState.update { it.copy(errorMessage = e.message) }
                return@launch
            }

            // A null or "none" lock type counts as free. Any other type is treated as held
            // elsewhere, so the caller gets the conflict and no lock is requested.
            if (lockInfo.lockType != "none" && lockInfo.lockType != null) {
                _uiState.update { it.copy(lockInfo = lockInfo, isEditLocked = false) }
                onConflict(lockInfo)
                return@launch
            }

            repo.lockFile(fileId, "exclusive", 3600)
                .onSuccess { newLock -> _uiState.update { it.copy(lockInfo = newLock, isEditLocked = true) } }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    /**
     * Takes the exclusive lock without first reading the current lock, unlike acquireLockForEdit.
     */
    fun forceAcquireLock(fileId: Long) {
        viewModelScope.launch {
            repo.lockFile(fileId, "exclusive", 3600)
                .onSuccess { newLock -> _uiState.update { it.copy(lockInfo = newLock, isEditLocked = true) } }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }
}
