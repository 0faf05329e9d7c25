/*
 * Requests transmissions with a limit of 50 and stores them in the view-model state.
 */
package info.garteria.app2.viewmodels

/** Fetch up to 50 transmissions */
internal suspend fun RadioViewModel.loadTransmissions() {
    // Nothing is written on failure.
    repository.getTransmissions(limit = 50).onSuccess { txs ->
        _state.value = _state.value.copy(transmissions = txs)
    }
}
