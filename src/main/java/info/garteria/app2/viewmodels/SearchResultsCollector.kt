/*
 * Flow collector that replaces the UI state's search results with each emitted list and marks the
 * search as finished; an empty list leaves no results.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.DirectMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for `searchMessages` result emissions.
 */
private class SearchResultsCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<List<DirectMessage>> {
    override suspend fun emit(value: List<DirectMessage>) {
        viewModel._uiState.update { it.copy(searchResults = value, isSearching = false) }
    }
}
