package info.garteria.app2.repository

import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CameraSite
import info.garteria.app2.data.model.CreateSiteRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Reads, creates, updates and deletes camera sites and lists all cameras, each call passing
// its request through the camera API service and the shared safe-call helpers.
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    /**
     * Each call returns a Result, so callers check it rather than calling the service directly.
     */
    suspend fun getSites(): Result<List<CameraSite>> = safeApiCall { apiService.getSites() }
    suspend fun getSite(siteId: String): Result<CameraSite> = safeApiCall { apiService.getSite(siteId) }
    suspend fun createSite(request: CreateSiteRequest): Result<CameraSite> = safeApiCall { apiService.createSite(request) }
    /**
     * Update takes the same request type as creation, with siteId choosing the site.
     */
    suspend fun updateSite(siteId: String, request: CreateSiteRequest): Result<CameraSite> = safeApiCall { apiService.updateSite(siteId, request) }
    /**
     * Delete uses the Unit variant of the helper, since it returns Result<Unit> with no site to
     * hand back.
     */
    suspend fun deleteSite(siteId: String): Result<Unit> = safeApiCallUnit { apiService.deleteSite(siteId) }
    suspend fun getAllCameras(): Result<List<Camera>> = safeApiCall { apiService.getAllCameras() }

}
