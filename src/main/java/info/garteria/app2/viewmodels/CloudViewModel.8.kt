package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.BulkActionRequest
import info.garteria.app2.repository.CloudRepository
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CloudViewModel(
    private val repo: CloudRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CloudUiState())

    // --- Chunked Upload ---
    fun uploadChunk(sessionId: Long, chunkNumber: Int, chunk: File, totalChunks: Int) {
        viewModelScope.launch {
            val result = repo.uploadChunk(sessionId, chunkNumber, chunk)
            result.onSuccess { map ->
                val uploaded = (map["uploadedChunks"] as? Number)?.toInt() ?: chunkNumber
                // Progress is a percentage, e.g. 3 of 12 chunks gives 25f; a totalChunks of 0
                // yields Infinity or NaN rather than throwing.
                val progress = (uploaded.toFloat() / totalChunks) * 100f
                // Progress is keyed by session, so parallel uploads each keep their own entry.
                _uiState.update { it.copy(uploadProgress = it.uploadProgress + (sessionId to progress)) }
            }
            result.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun completeUpload(sessionId: Long, filename: String, finalHash: String) {
        viewModelScope.launch {
            val result = repo.completeUpload(sessionId, filename, finalHash)
            // The finished file replaces its progress entry in one update.
            result.onSuccess { file ->
                _uiState.update { it.copy(
                    files = it.files + file,
                    uploadProgress = it.uploadProgress - sessionId
                ) }
                // The quota is reloaded because the new file changes storage use.
                loadQuota()
            }
            result.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun cancelUpload(sessionId: Long) {
        viewModelScope.launch {
            val result = repo.cancelUpload(sessionId)
            result.onSuccess {
                // The progress entry is dropped only if the server accepts the cancel.
                _uiState.update { it.copy(uploadProgress = it.uploadProgress - sessionId) }
            }
            result.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    // --- UI controls ---
    fun setSortBy(sortBy: String) {
        _uiState.update { it.copy(sortBy = sortBy) }
        // Sorting reloads the current view; changing the view mode does not.
        refreshCurrentView()
    }

    fun setViewMode(viewMode: String) {
        _uiState.update { it.copy(viewMode = viewMode) }
    }

    fun toggleFileSelection(fileId: Long) {
        _uiState.update { s ->
            val newSelected = if (fileId in s.selectedFiles) s.selectedFiles - fileId else s.selectedFiles + fileId
            s.copy(selectedFiles = newSelected)
        }
    }

    fun clearSelection() {
        _uiState.update { it.copy(selectedFiles = emptySet()) }
    }

    fun selectAllFiles() {
        _uiState.update { s ->
            s.copy(selectedFiles = s.files.map { it.id }.toSet())
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // --- Copy / Cut / Paste ---
    fun cutToClipboard() {
        val s = _uiState.value
        _uiState.update {
            it.copy(
                clipboardAction = "cut",
                clipboardFileIds = s.selectedFiles,
                clipboardFolderIds = s.selectedFolders,
                clipboardShareId = s.currentShare?.id,
                clipboardFolderId = s.currentFolder?.id,
                selectedFiles = emptySet(),
                selectedFolders = emptySet()
            )
        }
    }

    fun copyToClipboard() {
        val s = _uiState.value
        _uiState.update {
            it.copy(
                clipboardAction = "copy",
                clipboardFileIds = s.selectedFiles,
                clipboardFolderIds = s.selectedFolders,
                clipboardShareId = s.currentShare?.id,
                clipboardFolderId = s.currentFolder?.id,
                selectedFiles = emptySet(),
                selectedFolders = emptySet()
            )
        }
    }

    fun pasteFromClipboard(targetShareId: Long, targetFolderId: Long?) {
        val s = _uiState.value
        // With no pending cut or copy, or nothing on the clipboard, no request is made and the
        // state is unchanged.
        val action = s.clipboardAction ?: return
        val fileIds = s.clipboardFileIds.toList()
        val folderIds = s.clipboardFolderIds.toList()
        if (fileIds.isEmpty() && folderIds.isEmpty()) return

        // A cut becomes a server-side move; anything else is sent as copy.
        val bulkAction = if (action == "cut") "move" else "copy"

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = repo.bulkAction(
                BulkActionRequest(
                    action = bulkAction,
                    fileIds = fileIds,
                    folderIds = folderIds,
                    targetShareId = targetShareId,
                    targetFolderId = targetFolderId
                )
            )
            // The clipboard is emptied only on success; after a failure it stays filled so the
            // paste can be retried.
            result.onSuccess {
                _uiState.update { it.copy(
                    isLoading = false,
                    clipboardAction = null,
                    clipboardFileIds = emptySet(),
                    clipboardFolderIds = emptySet(),
                    clipboardShareId = null,
                    clipboardFolderId = null
                ) }
                refreshCurrentView()
            }
            result.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun clearClipboard() {
        _uiState.update {
            it.copy(
                clipboardAction = null,
                clipboardFileIds = emptySet(),
                clipboardFolderIds = emptySet(),
                clipboardShareId = null,
                clipboardFolderId = null
            )
        }
    }

    // --- Navigation ---
    fun navigateToRoot() {
        // Clears the listing and selection but keeps the clipboard, so items can be pasted into
        // another share.
        _uiState.update {
            it.copy(
                currentShare = null,
                files = emptyList(),
                folders = emptyList(),
                currentFolder = null,
                breadcrumbs = emptyList(),
                selectedFiles = emptySet(),
                selectedFolders = emptySet()
            )
        }
        loadShares()
    }
}
