package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.CloudRepository
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class CloudViewModel : ViewModel() {

    private val repo = CloudRepository()

    private val _uiState = MutableStateFlow(CloudUiState())

    fun loadFiles(shareId: Long?, folderId: Long? = null, page: Int = 1) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The sort order is read from the state when the request starts, so a sort change made
            // while it is in flight does not apply to it.
            repo.listFiles(shareId, folderId, page, sortBy = _uiState.value.sortBy).onSuccess { files ->
                _uiState.update { it.copy(isLoading = false, files = files) }
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun uploadFile(shareId: Long, folderId: Long, file: File) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.uploadFile(shareId, folderId, file).onSuccess { cf ->
                _uiState.update { it.copy(isLoading = false, files = it.files + cf) }
                loadQuota()
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun downloadFile(id: Long, onResult: (Result<ResponseBody>) -> Unit) {
        viewModelScope.launch {
            // The caller owns the returned body and has to close it. The callback is skipped if
            // the scope is cancelled first.
            onResult(repo.downloadFile(id))
        }
    }

    fun renameFile(id: Long, filename: String) {
        viewModelScope.launch {
            repo.renameFile(id, filename).onSuccess { cf ->
                _uiState.update { state -> state.copy(files = state.files.map { if (it.id == id) cf else it }) }
            }.onFailure { e ->
                _uiState.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun moveFile(id: Long, shareId: Long, folderId: Long) {
        viewModelScope.launch {
            repo.moveFile(id, shareId, folderId).onSuccess {
                // The file leaves the shown list on success, whatever the target folder.
                _uiState.update { state -> state.copy(files = state.files.filter { it.id != id }) }
            }.onFailure { e ->
                _uiState.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun copyFile(id: Long, targetShareId: Long, targetFolderId: Long) {
        viewModelScope.launch {
            // A successful copy leaves the shown list unchanged.
            repo.copyFile(id, targetShareId, targetFolderId).onSuccess { }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun toggleFavorite(id: Long) {
        viewModelScope.launch {
            repo.toggleFavorite(id).onSuccess { cf ->
                _uiState.update { state -> state.copy(files = state.files.map { if (it.id == id) cf else it }) }
            }.onFailure { e ->
                _uiState.update { it.copy(errorMessage = e.message) }
            }
        }
    }

}
