/*
 * For each new query, refilters the stored full pin list and saves both the filtered pins and the
 * query in UI state.
 */
package info.garteria.app2.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class SearchQueryCollector(private val viewModel: HomeBoardViewModel) : FlowCollector<String> {
    override suspend fun emit(query: String) {
        // An empty query shows all pins, and this path filters without checking whether search is
        // active.
        val filteredPins = if (query.isEmpty()) viewModel.allPins else viewModel.filterPins(viewModel.allPins, query)
        viewModel._uiState.value = viewModel._uiState.value.copy(pins = filteredPins, searchQuery = query)
    }
}
