package info.garteria.app2.repository

import info.garteria.app2.data.model.DomeGeometry
import info.garteria.app2.data.model.ObservationLogEntry
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.network.HorizontalCoordinates
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Wraps firmament API calls into Result values.
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService,
) {

    /**
     * Uses the Unit wrapper because success yields no value.
     */
    suspend fun deleteTelescopeConnection(connectionId: String): Result<Unit> =
        safeApiCallUnit { firmamentApi.deleteTelescopeConnection(connectionId) }

    /**
     * Defaults ask for page 0 with 20 entries, and both values reach the service unchanged, so any
     * range limits are enforced there.
     */
    suspend fun getObservationLog(page: Int = 0, size: Int = 20): Result<List<ObservationLogEntry>> =
        safeApiCall { firmamentApi.getObservationLog(page, size) }

    suspend fun addObservationEntry(entry: ObservationLogEntry): Result<ObservationLogEntry> =
        safeApiCall { firmamentApi.addObservationEntry(entry) }

    // ─── Coordinate conversion ────────────────────────────────────────────────

    suspend fun equatorialToHorizontal(
        ra: Double,
        dec: Double,
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null,
    ): Result<HorizontalCoordinates> =
        safeApiCall {
            // Conversion runs on the service, not locally; a null timestamp is forwarded as null
            // rather than being replaced with the current time here.
            firmamentApi.equatorialToHorizontal(
                ra = ra,
                dec = dec,
                latitude = latitude,
                longitude = longitude,
                timestamp = timestamp,
            )
        }

    // ─── Dome geometry ────────────────────────────────────────────────────────

    suspend fun getDomeGeometry(): Result<DomeGeometry> =
        safeApiCall {
            firmamentApi.getDomeGeometry()
        }
}
