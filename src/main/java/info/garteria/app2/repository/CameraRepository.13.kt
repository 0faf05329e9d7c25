package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraBookmark
import info.garteria.app2.data.model.CameraExport
import info.garteria.app2.data.model.CreateBookmarkRequest
import info.garteria.app2.data.model.CreateExportRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scoping gives every injection point one shared instance, so this class should hold no
 * per-caller state beyond the injected service.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {

    suspend fun getBookmarks(cameraId: String): Result<List<CameraBookmark>> {
        return safeApiCall { apiService.getBookmarks(cameraId) }
    }

    suspend fun createBookmark(request: CreateBookmarkRequest): Result<CameraBookmark> {
        return safeApiCall { apiService.createBookmark(request) }
    }

    suspend fun deleteBookmark(bookmarkId: String): Result<Unit> {
        // Uses safeApiCallUnit instead of safeApiCall, so success is a Result<Unit> that carries
        // no value from the delete call.
        return safeApiCallUnit { apiService.deleteBookmark(bookmarkId) }
    }

    // --- Exports ---

    suspend fun getExports(cameraId: String): Result<List<CameraExport>> {
        return safeApiCall { apiService.getExports(cameraId) }
    }

    suspend fun createExport(request: CreateExportRequest): Result<CameraExport> {
        return safeApiCall { apiService.createExport(request) }
    }

    suspend fun getExport(exportId: String): Result<CameraExport> {
        return safeApiCall { apiService.getExport(exportId) }
    }
}
