package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraEvent
import info.garteria.app2.data.model.CameraFavorite
import info.garteria.app2.data.model.CameraGroup
import info.garteria.app2.data.model.CreateGroupRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Suspending remote calls for camera events, favorites and groups,
// each forwarding to the API service.
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    /**
     * Offset and limit are passed through unchecked, so callers must keep paging bounds valid.
     */
    suspend fun getEvents(cameraId: String, offset: Int, limit: Int): Result<List<CameraEvent>> =
        safeApiCall { apiService.getEvents(cameraId, offset, limit) }

    suspend fun getFavorites(): Result<List<CameraFavorite>> =
        safeApiCall { apiService.getFavorites() }

    /**
     * Only success or failure comes back, not the updated list; call getFavorites to see the new
     * state.
     */
    suspend fun addFavorite(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.addFavorite(cameraId) }

    suspend fun removeFavorite(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.removeFavorite(cameraId) }

    suspend fun getGroups(): Result<List<CameraGroup>> =
        safeApiCall { apiService.getGroups() }

    /**
     * The created group is returned, so callers need not reload getGroups.
     */
    suspend fun createGroup(request: CreateGroupRequest): Result<CameraGroup> =
        safeApiCall { apiService.createGroup(request) }

}
