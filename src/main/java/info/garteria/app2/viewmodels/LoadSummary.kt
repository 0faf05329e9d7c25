/*
 * Replaces the state's summary figures when the repository call succeeds; a failure changes
 * nothing.
 */
package info.garteria.app2.viewmodels

/** Fetch summary figures */
internal suspend fun RadioViewModel.loadSummary() {
    repository.getSummary().onSuccess { summary ->
        _state.value = _state.value.copy(summary = summary)
    }
}
