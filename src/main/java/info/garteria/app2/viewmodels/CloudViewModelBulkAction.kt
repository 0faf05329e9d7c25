/*
 * Builds one bulk request from an action and lists of file and folder ids, sends it through the
 * repository, and updates the UI state from the result.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.BulkActionRequest
import kotlinx.coroutines.flow.update

internal suspend fun CloudViewModel.performBulkAction(
    action: String,
    fileIds: List<Long>,
    folderIds: List<Long>,
    targetShareId: Long?,
    targetFolderId: Long?,
) {
    val request = BulkActionRequest(
        action = action,
        fileIds = fileIds,
        folderIds = folderIds,
        targetShareId = targetShareId,
        targetFolderId = targetFolderId
    )
    
    val result = repo.bulkAction(request)
    result.onSuccess {
        // The selection is cleared only on success; a failure leaves it unchanged and sets the
        // error.
        _uiState.update { it.copy(selectedFiles = emptySet()) }
        refreshCurrentView()
    }.onFailure { e ->
        _uiState.update { it.copy(error = e.message) }
    }
}
