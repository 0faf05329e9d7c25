package info.garteria.app2.repository

import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Suspending remote operations that act on a single cloud file (copy, rename,
// favourite, trash, restore and permanent delete). Each one forwards to the API
// service and wraps the outcome in a Result.
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService,
) {

    // ── File actions ──────────────────────────────────────────────────

    suspend fun copyFile(id: Long, targetShareId: Long, targetFolderId: Long): Result<CloudFile> =
        safeApiCall {
            // Both targets are sent in the request body under these exact key names, so renaming a
            // key changes what the server receives.
            apiService.copyFile(
                id,
                mapOf("targetShareId" to targetShareId, "targetFolderId" to targetFolderId),
            )
        }

    suspend fun renameFile(id: Long, filename: String): Result<CloudFile> =
        safeApiCall {
            apiService.renameFile(id, mapOf("filename" to filename))
        }

    /**
     * Only the id is sent, so the caller cannot choose the new state; read it from the returned
     * file.
     */
    suspend fun toggleFavorite(id: Long): Result<CloudFile> =
        safeApiCall {
            apiService.toggleFavorite(id)
        }

    /**
     * Trash and permanent delete yield no file body, hence the Unit wrapper.
     */
    suspend fun trashFile(id: Long): Result<Unit> =
        safeApiCallUnit {
            apiService.trashFile(id)
        }

    suspend fun restoreFile(id: Long): Result<CloudFile> =
        safeApiCall {
            apiService.restoreFile(id)
        }

    suspend fun permDeleteFile(id: Long): Result<Unit> =
        safeApiCallUnit {
            apiService.permDeleteFile(id)
        }

}
