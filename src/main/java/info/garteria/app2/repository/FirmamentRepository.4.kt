package info.garteria.app2.repository

import info.garteria.app2.data.model.AstronomicalEvent
import info.garteria.app2.data.model.CelestialObjectType
import info.garteria.app2.data.model.IndiServerStatus
import info.garteria.app2.data.model.TelescopeDeviceInfo
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.network.TonightPlan
import info.garteria.app2.network.VisibilityWindow
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scoped as a singleton, so every injection point shares one instance and its API service.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    /** Get meteor showers for a given latitude/longitude/year. */
    suspend fun getMeteorShowers(latitude: Double, longitude: Double, year: Int?): Result<List<AstronomicalEvent>> =
        safeApiCall { firmamentApi.getMeteorShowers(latitude, longitude, year) }

    /** Get the best celestial objects for tonight. */
    suspend fun getTonightBestObjects(
        latitude: Double,
        longitude: Double,
        types: List<CelestialObjectType>? = null,
        limit: Int = 20
    ): Result<TonightPlan> {
        // Types are sent as one comma-separated string of their names, e.g. [A, B] becomes "A,B";
        // a null list stays null so the service receives no types value.
        val typesParam = types?.joinToString(",") { it.name }
        // The limit is passed through unchecked, so zero or negative values reach the service as
        // given.
        return safeApiCall { firmamentApi.getTonightBestObjects(latitude, longitude, typesParam, limit) }
    }

    /** Get visibility details for a specific object at a given date/location. */
    suspend fun getObjectVisibility(
        objectId: String,
        latitude: Double,
        longitude: Double,
        date: String? = null
    ): Result<VisibilityWindow> = safeApiCall { firmamentApi.getObjectVisibility(objectId, latitude, longitude, date) }

    /** Get INDI server status. */
    suspend fun getIndiStatus(): Result<IndiServerStatus> =
        safeApiCall { firmamentApi.getIndiStatus() }

    /** Get all available INDI devices. */
    suspend fun getIndiDevices(): Result<List<TelescopeDeviceInfo>> =
        safeApiCall { firmamentApi.getIndiDevices() }

}
