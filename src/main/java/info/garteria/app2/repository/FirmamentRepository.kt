package info.garteria.app2.repository

import info.garteria.app2.data.model.CelestialObject
import info.garteria.app2.data.model.CelestialObjectType
import info.garteria.app2.data.model.SkyViewRequest
import info.garteria.app2.data.model.SkyViewResponse
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.util.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every call returns through safeApiCall, so callers receive a Result instead of the raw response.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {

    suspend fun getSkyView(request: SkyViewRequest): Result<SkyViewResponse> {
        return safeApiCall { firmamentApi.getSkyView(request) }
    }

    suspend fun getSkyViewAtTime(
        request: SkyViewRequest,
        timestamp: Long
    ): Result<SkyViewResponse> {
        return safeApiCall { firmamentApi.getSkyViewAtTime(request, timestamp) }
    }

    /**
     * The limit is passed through unchanged, without clamping here.
     */
    suspend fun searchObjects(
        query: String,
        types: List<CelestialObjectType>? = null,
        limit: Int = 50,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<List<CelestialObject>> {
        // A null list passes null, so no type filter is sent, while an empty list joins to an
        // empty string. Types go by enum name, comma-separated with no spaces.
        val typesParam = types?.joinToString(",") { it.name }
        return safeApiCall {
            firmamentApi.searchObjects(query, typesParam, limit, latitude, longitude)
        }
    }

    suspend fun getObject(
        objectId: String,
        latitude: Double? = null,
        longitude: Double? = null,
        timestamp: Long? = null
    ): Result<CelestialObject> {
        return safeApiCall {
            firmamentApi.getObject(objectId, latitude, longitude, timestamp)
        }
    }

    suspend fun getMessierObjects(
        latitude: Double,
        longitude: Double,
        onlyVisible: Boolean = true
    ): Result<List<CelestialObject>> {
        return safeApiCall {
            firmamentApi.getMessierObjects(latitude, longitude, onlyVisible)
        }
    }

}
