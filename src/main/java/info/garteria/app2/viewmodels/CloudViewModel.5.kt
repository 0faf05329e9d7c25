package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CloudViewModel : ViewModel() {

    private val repo = CloudRepository()
    private val _uiState = MutableStateFlow(CloudUiState())

    // ══════════════════════════════════════════════════════════
    // SAVED SEARCHES
    // ══════════════════════════════════════════════════════════

    fun deleteSavedSearch(id: Long) {
        viewModelScope.launch {
            repo.deleteSavedSearch(id).onSuccess {
                // The entry is removed locally only once the repository delete succeeds.
                _uiState.update { it.copy(savedSearches = it.savedSearches.filterNot { s -> s.id == id }) }
            }.onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // TRASH
    // ══════════════════════════════════════════════════════════

    fun loadTrash(page: Int = 1) {
        viewModelScope.launch {
            // Each load clears isLoading when it finishes, so with overlapping loads the flag may
            // drop while another is still running.
            _uiState.update { it.copy(isLoading = true) }
            // The fetched page replaces the whole trash list rather than being appended, so
            // loading page 2 drops page 1.
            repo.listTrash(page).onSuccess { files ->
                _uiState.update { it.copy(isLoading = false, trash = files) }
            }.onFailure { e -> _uiState.update { it.copy(isLoading = false, errorMessage = e.message) } }
        }
    }

    fun emptyTrash() {
        viewModelScope.launch {
            repo.emptyTrash().onSuccess {
                _uiState.update { it.copy(trash = emptyList()) }
                // Quota is reloaded only after the trash is emptied successfully. On failure the
                // trash list and quota stay as they were.
                loadQuota()
            }.onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // VERSIONS
    // ══════════════════════════════════════════════════════════

    fun loadVersions(fileId: Long) {
        viewModelScope.launch {
            repo.listVersions(fileId).onSuccess { versions ->
                _uiState.update { it.copy(versions = versions) }
            }.onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun restoreVersion(fileId: Long, versionNumber: Int) {
        viewModelScope.launch {
            // Only the file with a matching id is swapped in. If fileId is not in files, the list
            // is unchanged.
            repo.restoreVersion(fileId, versionNumber).onSuccess { updated ->
                _uiState.update { it.copy(files = it.files.map { f -> if (f.id == fileId) updated else f }) }
            }.onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // TAGS
    // ══════════════════════════════════════════════════════════

    fun loadTags() {
        viewModelScope.launch {
            repo.listTags().onSuccess { tags ->
                _uiState.update { it.copy(tags = tags) }
            }.onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

}
