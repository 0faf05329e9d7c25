/*
 * Replaces the recordings list in UI state with the repository's result; a failed result changes
 * nothing.
 */
package info.garteria.app2.viewmodels

import kotlinx.coroutines.flow.update

internal suspend fun fetchRecordings(model: LiveTvViewModel) {
    val result = model.repository.getRecordings()
    if (result.isSuccess) {
        val recordings = result.getOrThrow()
        model._uiState.update { it.copy(recordings = recordings) }
    }
}
