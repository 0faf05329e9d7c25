/*
 * Handles a failure while collecting pins by logging the throwable, then updating UI state to stop
 * loading and show a fixed pin-load error message.
 */
package info.garteria.app2.viewmodels

import android.util.Log
import info.garteria.app2.data.model.HomePin
import kotlinx.coroutines.flow.FlowCollector

internal class LoadPinsErrorHandler(private val viewModel: HomeBoardViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<HomePin>>, e: Throwable) {
        Log.e("HomeBoardViewModel", "Error collecting pins", e)
        viewModel._uiState.value = viewModel._uiState.value.copy(isLoading = false, error = "Failed to load pins")
    }
}
