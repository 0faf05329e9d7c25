package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CloudShare
import info.garteria.app2.data.model.CreateShareRequest
import info.garteria.app2.repository.CloudRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CloudViewModel @Inject constructor(
    private val repo: CloudRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CloudUiState())
    val uiState: StateFlow<CloudUiState> = _uiState.asStateFlow()

    /**
     * These three loads run as separate coroutines with no set order, so any of them may finish
     * first.
     */
    init { loadShares(); loadQuota(); loadTags() }

    // ── Shares ──────────────────────────────────────────────────────

    fun loadShares() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listShares()
                .onSuccess { shares -> _uiState.update { it.copy(isLoading = false, shares = shares) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun selectShare(share: CloudShare) {
        // Clearing the previous share's folder, breadcrumbs and lists first means its content
        // never shows under the new share. Loading then starts at the root, a null folder.
        _uiState.update { it.copy(currentShare = share, currentFolder = null, breadcrumbs = emptyList(), folders = emptyList(), files = emptyList()) }
        loadFolders(share.id, null)
        loadFiles(share.id, null)
    }

    fun createShare(request: CreateShareRequest) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // On success the new share is appended to the end of the list rather than reloading
            // it.
            repo.createShare(request)
                .onSuccess { share -> _uiState.update { it.copy(isLoading = false, shares = it.shares + share) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    /**
     * The spinner is left alone here. The updated share replaces its entry in the list and also
     * replaces currentShare if that share is open.
     */
    fun updateShare(id: Long, request: CreateShareRequest) {
        viewModelScope.launch {
            repo.updateShare(id, request)
                .onSuccess { updated ->
                    _uiState.update { state ->
                        state.copy(
                            shares = state.shares.map { if (it.id == id) updated else it },
                            currentShare = if (state.currentShare?.id == id) updated else state.currentShare
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteShare(id: Long) {
        viewModelScope.launch {
            repo.deleteShare(id)
                .onSuccess {
                    _uiState.update { state ->
                        state.copy(
                            shares = state.shares.filterNot { it.id == id },
                            currentShare = if (state.currentShare?.id == id) null else state.currentShare
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * This fills only availableShares, and the shares list is left untouched.
     */
    fun loadAvailableShares() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listAvailableShares()
                .onSuccess { shares -> _uiState.update { it.copy(isLoading = false, availableShares = shares) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

}
