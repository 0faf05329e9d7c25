/*
 * Starts the repository's board refresh and pin refresh as two separate coroutines in the given
 * scope, so the two run concurrently rather than one after the other.
 */
package info.garteria.app2.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LoadHomeLauncher(private val viewModel: HomeBoardViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Job {
        scope.launch { refreshBoards() }
        // Only the pin job is returned, so a caller that joins or cancels it does not wait for or
        // stop the board refresh.
        return scope.launch { refreshPins() }
    }

    // The refresh result is discarded.
    private suspend fun refreshBoards() {
        viewModel.homeRepository.refreshBoards()
    }

    private suspend fun refreshPins() {
        viewModel.homeRepository.refreshPins()
    }
}
