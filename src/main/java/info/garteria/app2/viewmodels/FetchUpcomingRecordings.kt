/*
 * Stores the repository's upcoming recordings in UI state; on failure the state is left unchanged
 * and the earlier list is kept.
 */
package info.garteria.app2.viewmodels

import kotlinx.coroutines.flow.update

internal suspend fun fetchUpcomingRecordings(model: LiveTvViewModel) {
    val result = model.repository.getUpcomingRecordings()
    if (result.isSuccess) {
        val recordings = result.getOrThrow()
        model._uiState.update { it.copy(upcomingRecordings = recordings) }
    }
}
