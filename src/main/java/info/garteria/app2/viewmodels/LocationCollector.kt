/*
 * Applies each location update to the map view model's current location and UI state, and advances
 * navigation progress while navigating to a destination.
 */
package info.garteria.app2.viewmodels

import android.location.Location

import kotlinx.coroutines.flow.FlowCollector

/** Collects location updates into the map state */
internal class LocationCollector(private val viewModel: MapViewModel) : FlowCollector<Location> {
    override suspend fun emit(value: Location) {
        viewModel._currentLocation.value = value
        // A fix without a bearing keeps the previous bearing, while speed is always overwritten;
        // the state is re-read here, so the copy starts from the latest value.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            currentBearing = if (value.hasBearing()) value.bearing else viewModel._uiState.value.currentBearing,
            currentSpeed = value.speed
        )

        // While navigating to a destination, update navigation progress
        if (viewModel._uiState.value.isNavigating && viewModel._uiState.value.destination != null) {
            viewModel.updateNavigationProgress(value)
        }
    }
}
