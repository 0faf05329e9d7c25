/*
 * Starts board and pin refreshes through the repository as two concurrent coroutines in the given
 * scope, following the same steps as the load launcher.
 */
package info.garteria.app2.viewmodels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class RefreshHomeLauncher(private val viewModel: HomeBoardViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Job {
        scope.launch { refreshBoards() }
        // The caller gets only the pin refresh job, so joining it does not wait for the board
        // refresh.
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
