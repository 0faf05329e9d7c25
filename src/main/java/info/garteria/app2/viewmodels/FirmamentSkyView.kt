package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ObserverLocation
import info.garteria.app2.data.model.SkyViewResponse

/**
 * Computes the sky view offline for the given time, observer location and
 * magnitude limit.
 */
private fun skyViewFor(model: FirmamentViewModel, utcMillis: Long, location: ObserverLocation, state: FirmamentUiState): SkyViewResponse {
    // Arguments are positional, so latitude, longitude, elevation and magnitude limit must stay in
    // the order computeSkyView expects.
    return model.offlineSkyProvider.computeSkyView(
        utcMillis,
        location.latitude,
        location.longitude,
        location.elevation,
        state.magnitudeLimit
    )
}
