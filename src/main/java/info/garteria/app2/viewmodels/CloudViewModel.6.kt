package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateSharingRequest
import info.garteria.app2.data.model.CreateTagRequest
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Each action launches in viewModelScope, so requests still running when the ViewModel is cleared
 * are cancelled and never touch the state.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class CloudViewModel @javax.inject.Inject constructor(
    private val repo: CloudRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CloudUiState())

    // ── Tags ──────────────────────────────────────────────────────────

    fun createTag(request: CreateTagRequest) {
        // update retries its lambda if the state changed meanwhile, so concurrent launches cannot
        // drop each other's changes.
        viewModelScope.launch {
            repo.createTag(request)
                .onSuccess { t -> _uiState.update { it.copy(tags = it.tags + t) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteTag(id: Long) {
        viewModelScope.launch {
            // The tag leaves the local list only after the repository reports success; on failure
            // the list is unchanged.
            repo.deleteTag(id)
                .onSuccess { _uiState.update { s -> s.copy(tags = s.tags.filterNot { it.id == id }) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun tagFile(fileId: Long, tagId: Long) {
        viewModelScope.launch {
            // Success changes no local state; only an error is recorded.
            repo.tagFile(fileId, tagId)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun untagFile(fileId: Long, tagId: Long) {
        viewModelScope.launch {
            repo.untagFile(fileId, tagId)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ── Sharing ───────────────────────────────────────────────────────

    fun createSharing(request: CreateSharingRequest) {
        viewModelScope.launch {
            repo.createSharing(request)
                .onSuccess { s -> _uiState.update { it.copy(currentFileShares = it.currentFileShares + s) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteSharing(id: Long) {
        viewModelScope.launch {
            repo.deleteSharing(id)
                .onSuccess { _uiState.update { s -> s.copy(currentFileShares = s.currentFileShares.filterNot { sh -> sh.id == id }) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadFileShares(fileId: Long) {
        viewModelScope.launch {
            // Replaces the whole share list rather than merging, so earlier entries are discarded.
            repo.listFileShares(fileId)
                .onSuccess { shares -> _uiState.update { it.copy(currentFileShares = shares) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
