/*
 * Receives each emitted pin list, keeps the full list on the view model and publishes it to UI
 * state, filtered by any active search.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.HomePin
import kotlinx.coroutines.flow.FlowCollector

internal class PinsCollector(private val viewModel: HomeBoardViewModel) : FlowCollector<List<HomePin>> {
    override suspend fun emit(pins: List<HomePin>) {
        // The unfiltered list is kept so that a later search query change can refilter from all
        // pins.
        viewModel.allPins = pins
        // Filtering applies only when search is active and the query is non-empty; otherwise every
        // pin is shown.
        viewModel._uiState.value = viewModel._uiState.value.copy(isLoading = false, pins = if (viewModel._uiState.value.isSearchActive && viewModel._uiState.value.searchQuery.length > 0) viewModel.filterPins(pins, viewModel._uiState.value.searchQuery) else pins)
    }
}
