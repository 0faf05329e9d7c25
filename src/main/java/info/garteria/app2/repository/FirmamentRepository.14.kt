package info.garteria.app2.repository

import info.garteria.app2.data.model.FirmamentApod
import info.garteria.app2.data.model.FirmamentEvent
import info.garteria.app2.data.model.FirmamentNeo
import info.garteria.app2.data.model.ObservationLocation
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

// Suspend calls that fetch observation locations, APOD, near-Earth objects and
// firmament events, and add an observation location, each wrapping the API call
// in safeApiCall.
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {
    // ── Observation Locations ────────────────────────────────

    suspend fun getObservationLocations(): Result<List<ObservationLocation>> =
        safeApiCall { firmamentApi.getObservationLocations() }

    /**
     * The result holds the location the API sends back, not the argument, so callers should keep
     * that returned value over the one they built; any fields the service fills in only appear
     * there.
     */
    suspend fun addObservationLocation(location: ObservationLocation): Result<ObservationLocation> =
        safeApiCall { firmamentApi.addObservationLocation(location) }

    // ── APOD ─────────────────────────────────────────────────

    suspend fun getApod(date: String? = null): Result<FirmamentApod> =
        safeApiCall { firmamentApi.getApod(date) }

    // ── Near-Earth Objects ───────────────────────────────────

    suspend fun getNeo(
        startDate: String? = null,
        endDate: String? = null,
        hazardousOnly: Boolean = false
    ): Result<List<FirmamentNeo>> =
        safeApiCall { firmamentApi.getNeo(startDate, endDate, hazardousOnly) }

    // ── Events ───────────────────────────────────────────────

    suspend fun getFirmamentEvents(type: String? = null, limit: Int = 20): Result<List<FirmamentEvent>> =
        safeApiCall { firmamentApi.getFirmamentEvents(type, limit) }
}
