package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CloudFolder
import info.garteria.app2.data.model.CreateFolderRequest
import info.garteria.app2.repository.CloudRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CloudViewModel(
    private val repo: CloudRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CloudUiState())

    fun loadFolders(shareId: Long, parentId: Long?) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listFolders(shareId, parentId)
                .onSuccess { folders ->
                    _uiState.update { it.copy(folders = folders, isLoading = false) }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message, isLoading = false) } }
        }
    }

    // ── Navigation ───────────────────────────────────
    fun selectFolder(folder: CloudFolder) {
        // Lists are emptied before the loads start so the previous folder's contents are not shown
        // meanwhile.
        _uiState.update {
            it.copy(
                currentFolder = folder,
                breadcrumbs = it.breadcrumbs + folder,
                folders = emptyList(),
                files = emptyList()
            )
        }
        loadFolders(folder.shareId, folder.id)
        loadFiles(folder.shareId, folder.id)
    }

    fun navigateUp() {
        val state = _uiState.value
        if (state.breadcrumbs.isEmpty()) return
        val newBreadcrumbs = state.breadcrumbs.dropLast(1)
        // Null means the path is back at the share root.
        val newFolder = newBreadcrumbs.lastOrNull()
        _uiState.update { it.copy(breadcrumbs = newBreadcrumbs, currentFolder = newFolder, folders = emptyList(), files = emptyList()) }
        // Ids come from the current share because newFolder is null after leaving the top crumb.
        // Without a share, breadcrumbs still change but nothing reloads.
        val share = _uiState.value.currentShare ?: return
        loadFolders(share.id, newFolder?.id)
        loadFiles(share.id, newFolder?.id)
    }

    fun navigateToBreadcrumb(index: Int) {
        val state = _uiState.value
        // An out-of-range index is ignored, so newBreadcrumbs always has at least one entry for
        // last().
        if (index < 0 || index >= state.breadcrumbs.size) return
        // Keeps the tapped crumb as the last one. With four crumbs and index 1, the first two
        // remain and the second becomes current.
        val newBreadcrumbs = state.breadcrumbs.take(index + 1)
        val target = newBreadcrumbs.last()
        _uiState.update { it.copy(breadcrumbs = newBreadcrumbs, currentFolder = target, folders = emptyList(), files = emptyList()) }
        loadFolders(target.shareId, target.id)
        loadFiles(target.shareId, target.id)
    }

    // ── Folder operations ────────────────────────────
    fun createFolder(request: CreateFolderRequest) {
        viewModelScope.launch {
            repo.createFolder(request)
                .onSuccess { folder ->
                    _uiState.update { it.copy(folders = it.folders + folder) }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateFolder(id: Long, request: CreateFolderRequest) {
        viewModelScope.launch {
            repo.updateFolder(id, request)
                .onSuccess { updated ->
                    _uiState.update { it.copy(folders = it.folders.map { f -> if (f.id == id) updated else f }) }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun moveFolder(id: Long, shareId: Long, parentId: Long?) {
        viewModelScope.launch {
            // A moved folder may leave the current list, so the whole view reloads.
            repo.moveFolder(id, shareId, parentId)
                .onSuccess { refreshCurrentView() }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteFolder(id: Long) {
        viewModelScope.launch {
            repo.deleteFolder(id)
                .onSuccess { _uiState.update { it.copy(folders = it.folders.filter { f -> f.id != id }) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
