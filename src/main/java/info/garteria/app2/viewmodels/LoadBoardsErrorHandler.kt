/*
 * Handles a failure while collecting boards by logging the throwable, then updating UI state to
 * stop loading and show a fixed board-load error message.
 */
package info.garteria.app2.viewmodels

import android.util.Log
import info.garteria.app2.data.model.HomeBoard
import kotlinx.coroutines.flow.FlowCollector

internal class LoadBoardsErrorHandler(private val viewModel: HomeBoardViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<HomeBoard>>, e: Throwable) {
        Log.e("HomeBoardViewModel", "Error collecting boards", e)
        viewModel._uiState.value = viewModel._uiState.value.copy(isLoading = false, error = "Failed to load boards")
    }
}
