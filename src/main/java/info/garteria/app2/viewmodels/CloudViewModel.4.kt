package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateSavedSearchRequest
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The state flow is supplied from outside. Every request runs in viewModelScope and is cancelled
 * when the ViewModel is cleared.
 */
class CloudViewModel(
    private val repo: CloudRepository,
    private val _uiState: MutableStateFlow<CloudUiState>
) : ViewModel() {

    fun trashFile(id: Long) {
        viewModelScope.launch {
            val result = repo.trashFile(id)
            if (result.isSuccess) {
                // update applies the lambda to the latest state, so changes made by other
                // coroutines meanwhile are kept. The file is dropped locally rather than reloading
                // the folder.
                _uiState.update { s -> s.copy(files = s.files.filterNot { f -> f.id == id }) }
                loadQuota()
            }
            // A Result is either success or failure, so exactly one of these branches changes the
            // state.
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    fun restoreFile(id: Long) {
        viewModelScope.launch {
            val result = repo.restoreFile(id)
            if (result.isSuccess) {
                val file = result.getOrNull()
                _uiState.update { s ->
                    s.copy(trashItems = s.trashItems.filterNot { f -> f.id == id })
                }
            }
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    fun permDeleteFile(id: Long) {
        viewModelScope.launch {
            val result = repo.permDeleteFile(id)
            if (result.isSuccess) {
                _uiState.update { s ->
                    s.copy(trashItems = s.trashItems.filterNot { f -> f.id == id })
                }
                loadQuota()
            }
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    fun bulkAction(action: String, fileIds: List<Long>, folderIds: List<Long>? = null, targetShareId: Long? = null, targetFolderId: Long? = null) {
        viewModelScope.launch {
            _uiState.update { s -> s.copy(isLoading = true) }
            val result = repo.bulkAction(action, fileIds, folderIds, targetShareId, targetFolderId)
            if (result.isSuccess) {
                // Reload the current folder contents after bulk action
                loadFolders(_uiState.value.currentParentId)
                loadFiles(_uiState.value.currentFolderId)
            }
            // Only the failure path clears isLoading here.
            result.exceptionOrNull()?.let { e ->
                _uiState.update { s -> s.copy(isLoading = false, error = e.message) }
            }
        }
    }

    // ── Search ────────────────────────────────────────────────────────────
    fun searchFiles(
        query: String,
        extension: String? = null,
        mimeType: String? = null,
        shareId: Long? = null
    ) {
        viewModelScope.launch {
            _uiState.update { s -> s.copy(isSearching = true, searchQuery = query) }
            val result = repo.searchFiles(query, extension, mimeType, shareId)
            if (result.isSuccess) {
                _uiState.update { s ->
                    s.copy(isSearching = false, searchResults = result.getOrThrow())
                }
            }
            result.exceptionOrNull()?.let { e ->
                _uiState.update { s -> s.copy(isSearching = false, error = e.message) }
            }
        }
    }

    fun clearSearch() {
        // isSearching is left untouched, and a search still in flight sets searchResults again
        // when it completes.
        _uiState.update { s -> s.copy(searchResults = emptyList(), searchQuery = "") }
    }

    // ── Saved Searches ────────────────────────────────────────────────────
    fun loadSavedSearches() {
        viewModelScope.launch {
            val result = repo.listSavedSearches()
            if (result.isSuccess) {
                _uiState.update { s -> s.copy(savedSearches = result.getOrThrow()) }
            }
            result.exceptionOrNull()?.let { e ->
                _uiState.update { s -> s.copy(error = e.message) }
            }
        }
    }

    fun createSavedSearch(request: CreateSavedSearchRequest) {
        viewModelScope.launch {
            val result = repo.createSavedSearch(request)
            if (result.isSuccess) {
                val search = result.getOrThrow()
                // The new search is appended to the end locally, without reloading the list.
                _uiState.update { s -> s.copy(savedSearches = s.savedSearches + search) }
            }
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }
}
