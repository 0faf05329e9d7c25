/*
 * Stores the repository's active recordings in UI state; on failure the state is left unchanged
 * and the earlier list is kept.
 */
package info.garteria.app2.viewmodels

import kotlinx.coroutines.flow.update

internal suspend fun fetchActiveRecordings(model: LiveTvViewModel) {
    val result = model.repository.getActiveRecordings()
    if (result.isSuccess) {
        val recordings = result.getOrThrow()
        model._uiState.update { it.copy(activeRecordings = recordings) }
    }
}
