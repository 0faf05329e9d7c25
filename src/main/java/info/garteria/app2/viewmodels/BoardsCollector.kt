/*
 * Stores each emitted board list in the view model's UI state, then hands the same list to the
 * view model so it can restore the selected board.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.HomeBoard
import kotlinx.coroutines.flow.FlowCollector

internal class BoardsCollector(private val viewModel: HomeBoardViewModel) : FlowCollector<List<HomeBoard>> {
    override suspend fun emit(boards: List<HomeBoard>) {
        viewModel._uiState.value = viewModel._uiState.value.copy(boards = boards)
        viewModel.restoreSelectedBoard(boards)
    }
}
