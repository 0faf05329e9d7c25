/*
 * Requests peers with status "active" and stores them as the active peers.
 */
package info.garteria.app2.viewmodels

/** Fetch active peer list */
internal suspend fun RadioViewModel.loadPeers() {
    repository.getPeers(status = "active").onSuccess { peers ->
        _state.value = _state.value.copy(activePeers = peers)
    }
}
