package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CloudViewModel(
    private val repo: CloudRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(CloudUiState())
    fun releaseLockOnExit(fileId: Long) {
        viewModelScope.launch {
            // Unlocks only when this state holds the lock; if the unlock fails, lockInfo and
            // isLockHolder stay as they were.
            if (_uiState.value.isLockHolder) {
                val r = repo.unlockFile(fileId)
                if (r.isSuccess) {
                    _uiState.update { it.copy(lockInfo = null, isLockHolder = false) }
                }
            }
        }
    }

    fun loadFavorites() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val r = repo.listFiles(null, null, 1, orderBy = "updated_at", favorites = true)
            r.onSuccess { files -> _uiState.update { it.copy(isLoading = false, favoriteFiles = files) } }
            // On failure the previous favoriteFiles are kept.
            r.onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun toggleFolderSelection(folderId: Long) {
        _uiState.update { state ->
            val selected = state.selectedFolders.toMutableSet()
            // Works on a copy, so the state receives a new set rather than a mutated one.
            if (folderId in selected) selected.remove(folderId) else selected.add(folderId)
            state.copy(selectedFolders = selected)
        }
    }

    fun autoRefreshCurrentView() {
        val state = _uiState.value
        // Skips the refresh while a load is running or any file or folder is selected.
        if (state.isLoading || state.selectedFiles.isNotEmpty() || state.selectedFolders.isNotEmpty()) return
        refreshCurrentView()
    }

    private fun refreshCurrentView() {
        val state = _uiState.value
        // With no share open there is nothing to refresh; parentId is null when no folder is open.
        val share = state.currentShare ?: return
        val parentId = state.currentFolder?.id
        loadFolders(share.id, parentId)
        loadFiles(share.id, parentId)
    }

    fun linkFile(fileId: Long, module: String, targetType: String, targetId: String) {
        viewModelScope.launch {
            repo.createLink(fileId, module, targetType, targetId)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * onResult is never called on failure; the error goes to the UI state instead.
     */
    fun loadLinkedFiles(module: String, targetId: String, onResult: (List<CloudFile>) -> Unit) {
        viewModelScope.launch {
            repo.getLinkedFiles(module, targetId)
                .onSuccess { files -> onResult(files) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // Replaces the current state with the result of block.
    private fun MutableStateFlow<CloudUiState>.update(block: (CloudUiState) -> CloudUiState) {
        value = block(value)
    }

}
