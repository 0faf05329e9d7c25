package info.garteria.app2.repository

import info.garteria.app2.data.model.AstronomicalEvent
import info.garteria.app2.data.model.AstronomicalEventType
import info.garteria.app2.data.model.Satellite
import info.garteria.app2.data.model.SatellitePass
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {
    /**
     * Outcomes come back as a Result instead of being returned bare.
     */
    suspend fun getIss(latitude: Double, longitude: Double, altitude: Double = 0.0): Result<Satellite> =
        safeApiCall { firmamentApi.getIss(latitude, longitude, altitude) }

    suspend fun getSatellitePasses(
        noradId: String,
        latitude: Double,
        longitude: Double,
        altitude: Double = 0.0,
        days: Int = 7,
        minElevation: Double = 10.0
    ): Result<List<SatellitePass>> =
        safeApiCall { firmamentApi.getSatellitePasses(noradId, latitude, longitude, altitude, days, minElevation) }

    /**
     * Defaults match getSatellitePasses, so both pass lookups cover the same window and elevation
     * cutoff unless callers override them.
     */
    suspend fun getIssPasses(
        latitude: Double,
        longitude: Double,
        altitude: Double = 0.0,
        days: Int = 7,
        minElevation: Double = 10.0
    ): Result<List<SatellitePass>> =
        safeApiCall { firmamentApi.getIssPasses(latitude, longitude, altitude, days, minElevation) }

    /**
     * Latitude and longitude are optional here, unlike the pass lookups, and are forwarded as null
     * when absent.
     */
    suspend fun getEvents(
        latitude: Double? = null,
        longitude: Double? = null,
        days: Int = 30,
        types: List<AstronomicalEventType>? = null
    ): Result<List<AstronomicalEvent>> {
        // The API expects the event types as one comma-separated list of enum names
        val typesParam = types?.joinToString(",") { it.name }
        // A null types list gives a null typesParam, so the API receives no type filter rather
        // than an empty one.
        return safeApiCall { firmamentApi.getEvents(latitude, longitude, days, typesParam) }
    }

}
