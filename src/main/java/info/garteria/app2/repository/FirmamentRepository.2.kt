package info.garteria.app2.repository

import info.garteria.app2.data.model.Constellation
import info.garteria.app2.data.model.MoonData
import info.garteria.app2.data.model.Planet
import info.garteria.app2.data.model.Satellite
import info.garteria.app2.data.model.SunData
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {
    /**
     * A null timestamp is passed on unchanged rather than being replaced with the current time
     * here.
     */
    suspend fun getPlanets(
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null
    ): Result<List<Planet>> = safeApiCall {
        firmamentApi.getPlanets(
            latitude = latitude,
            longitude = longitude,
            timestamp = timestamp
        )
    }

    suspend fun getSunData(
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null
    ): Result<SunData> = safeApiCall {
        firmamentApi.getSunData(
            latitude = latitude,
            longitude = longitude,
            timestamp = timestamp
        )
    }

    suspend fun getMoonData(
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null
    ): Result<MoonData> = safeApiCall {
        firmamentApi.getMoonData(
            latitude = latitude,
            longitude = longitude,
            timestamp = timestamp
        )
    }

    /**
     * Both coordinates are optional and independent, so either may be sent as null on its own.
     */
    suspend fun getConstellations(
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<List<Constellation>> = safeApiCall {
        firmamentApi.getConstellations(
            latitude = latitude,
            longitude = longitude
        )
    }

    suspend fun getSatellites(
        latitude: Double,
        longitude: Double,
        altitude: Double = 0.0,
        category: String? = null,
        onlyVisible: Boolean = false
    ): Result<List<Satellite>> = safeApiCall {
        // Arguments are positional, so their order must match the parameters of
        // FirmamentApiService.getSatellites. Latitude, longitude and altitude are all Double, so a
        // swap would still compile.
        firmamentApi.getSatellites(
            latitude,
            longitude,
            altitude,
            category,
            onlyVisible
        )
    }

}
