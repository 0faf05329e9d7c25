/*
 * Exposes the cloud backend's operations as suspend functions that return Result, covering shares,
 * folders, files, search, saved searches, trash, versions, tags, sharing, quota, activity, locks,
 * chunked uploads, links and health. Almost every method hands one CloudApiService call to
 * safeApiCall, or to safeApiCallUnit when no value comes back. downloadFile instead builds its
 * Result by hand from the raw response. Several methods assemble request bodies first, either as
 * maps keyed by field name or as multipart parts built from a File. The class holds no state
 * besides the injected service, but the upload calls are linked: initUpload returns a
 * CloudUploadSession, and uploadChunk, completeUpload, getUploadStatus and cancelUpload each take
 * a sessionId.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AvailableShare
import info.garteria.app2.data.model.BulkActionRequest
import info.garteria.app2.data.model.CloudActivity
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudFileSharing
import info.garteria.app2.data.model.CloudFolder
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CloudQuota
import info.garteria.app2.data.model.CloudSavedSearch
import info.garteria.app2.data.model.CloudShare
import info.garteria.app2.data.model.CloudUploadSession
import info.garteria.app2.data.model.CreateFolderRequest
import info.garteria.app2.data.model.CreateSavedSearchRequest
import info.garteria.app2.data.model.CreateShareRequest
import info.garteria.app2.data.model.CreateSharingRequest
import info.garteria.app2.data.model.CreateTagRequest
import info.garteria.app2.data.model.UploadInitRequest
import info.garteria.app2.network.CloudApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.RequestBody.Companion.toRequestBody

/*
 * Singleton that wraps the cloud API service and turns its calls into Result values.
 */
@Singleton
class CloudRepository @Inject constructor(
    private val apiService: CloudApiService,
) {
    // --- Shares ---

    suspend fun listShares(): Result<List<CloudShare>> = safeApiCall {
        apiService.listShares()
    }

    suspend fun getShare(id: Long): Result<CloudShare> = safeApiCall {
        apiService.getShare(id)
    }

    suspend fun createShare(request: CreateShareRequest): Result<CloudShare> = safeApiCall {
        apiService.createShare(request)
    }

    suspend fun updateShare(id: Long, request: CreateShareRequest): Result<CloudShare> = safeApiCall {
        apiService.updateShare(id, request)
    }

    /**
     * Deletions use safeApiCallUnit, so success carries only Unit and the caller gets nothing back
     * from the response.
     */
    suspend fun deleteShare(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteShare(id)
    }

    suspend fun listAvailableShares(): Result<List<AvailableShare>> = safeApiCall {
        apiService.listAvailableShares()
    }


    /**
     * Either id may be null and is passed to the service unchanged; what a null filter means is
     * decided by CloudApiService.
     */
    suspend fun listFolders(shareId: Long?, parentId: Long?): Result<List<CloudFolder>> =
        safeApiCall { apiService.listFolders(shareId, parentId) }

    suspend fun getFolder(id: Long): Result<CloudFolder> =
        safeApiCall { apiService.getFolder(id) }

    suspend fun createFolder(request: CreateFolderRequest): Result<CloudFolder> =
        safeApiCall { apiService.createFolder(request) }

    suspend fun updateFolder(id: Long, request: CreateFolderRequest): Result<CloudFolder> =
        safeApiCall { apiService.updateFolder(id, request) }

    suspend fun deleteFolder(id: Long): Result<Unit> =
        safeApiCallUnit { apiService.deleteFolder(id) }

    /**
     * parentId may be null, so the body map can carry a null parentId entry; moveFolder(7, 3,
     * null) sends shareId 3 with parentId null.
     */
    suspend fun moveFolder(id: Long, shareId: Long, parentId: Long?): Result<CloudFolder> =
        safeApiCall { apiService.moveFolder(id, mapOf("shareId" to shareId, "parentId" to parentId)) }

    /**
     * Each id is sent as its own text part: shareId 12 becomes the body "12". The file goes in a
     * part named "file" under file.name, with no media type given, unlike uploadChunk.
     */
    suspend fun uploadFile(shareId: Long, folderId: Long, file: File): Result<CloudFile> {
        return safeApiCall {
            apiService.uploadFile(
                shareId.toString().toRequestBody(),
                folderId.toString().toRequestBody(),
                MultipartBody.Part.createFormData("file", file.name, file.asRequestBody())
            )
        }
    }

    /**
     * Bypasses safeApiCall so the caller receives the raw ResponseBody, which under OkHttp the
     * caller must close after reading.
     */
    suspend fun downloadFile(id: Long): Result<ResponseBody> {
        return try {
            val response = apiService.downloadFile(id)
            // Success needs both a 2xx status and a non-null body; the null check just before
            // makes the !! hold.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                // Non-2xx responses become a failure that names the status code, for example
                // "Download failed: 404".
                Result.failure(Exception("Download failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Exceptions thrown while making the call, such as I/O errors, are returned as a
            // failure instead of propagating.
            Result.failure(e)
        }
    }

    /**
     * Unless overridden, this fetches page 1 with 50 items sorted by "created_at", with no
     * MIME-type or favourites filter.
     */
    suspend fun listFiles(
        shareId: Long?,
        folderId: Long?,
        page: Int = 1,
        limit: Int = 50,
        sort: String = "created_at",
        mimeType: String? = null,
        favorites: Boolean? = null,
    ): Result<List<CloudFile>> {
        return safeApiCall {
            apiService.listFiles(shareId, folderId, page, limit, sort, mimeType, favorites)
        }
    }

    suspend fun getFile(id: Long): Result<CloudFile> {
        return safeApiCall { apiService.getFile(id) }
    }

    /**
     * The etag is forwarded with the update map; the map's values are typed Any, so mixed field
     * types can go in one call.
     */
    suspend fun updateFile(id: Long, etag: String, updates: Map<String, Any>): Result<CloudFile> {
        return safeApiCall { apiService.updateFile(id, etag, updates) }
    }

    /**
     * Unlike moveFolder, the target folderId cannot be null, so a file always moves into a
     * concrete folder.
     */
    suspend fun moveFile(id: Long, shareId: Long, folderId: Long): Result<CloudFile> {
        return safeApiCall {
            apiService.moveFile(id, mapOf("shareId" to shareId, "folderId" to folderId))
        }
    }

    // Suspending remote operations that act on a single cloud file (copy, rename,
    // favourite, trash, restore and permanent delete). Each one forwards to the API
    // service and wraps the outcome in a Result.

    // ── File actions ──────────────────────────────────────────────────

    suspend fun copyFile(id: Long, targetShareId: Long, targetFolderId: Long): Result<CloudFile> =
        safeApiCall {
            // The copy body uses the keys targetShareId and targetFolderId, not the shareId and
            // folderId keys that moveFile sends.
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
     * No desired state is sent, so the caller learns the new favourite flag only from the returned
     * CloudFile.
     */
    suspend fun toggleFavorite(id: Long): Result<CloudFile> =
        safeApiCall {
            apiService.toggleFavorite(id)
        }

    /**
     * Trashing returns Unit, while restoreFile returns the restored CloudFile.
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


    /**
     * Applies one action to several files at once.
     */
    suspend fun bulkAction(request: BulkActionRequest): Result<Unit> = safeApiCallUnit {
        // The whole batch yields a single Result, and on success it is Unit, so the caller cannot
        // see per-file outcomes here.
        apiService.bulkAction(request)
    }

    /**
     * Searches files by query with optional filters.
     */
    suspend fun searchFiles(
        query: String,
        extension: String? = null,
        mimeType: String? = null,
        shareId: Long? = null,
        page: Int = 1,
        limit: Int = 50
    ): Result<List<CloudFile>> = safeApiCall {
        // query is required; extension, mimeType and shareId default to null, with page 1 and
        // limit 50.
        apiService.searchFiles(query, extension, mimeType, shareId, page, limit)
    }

    // ── Saved Searches ──────────────────────────────────────────────

    suspend fun listSavedSearches(): Result<List<CloudSavedSearch>> = safeApiCall {
        apiService.listSavedSearches()
    }

    suspend fun createSavedSearch(request: CreateSavedSearchRequest): Result<CloudSavedSearch> = safeApiCall {
        apiService.createSavedSearch(request)
    }

    suspend fun deleteSavedSearch(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteSavedSearch(id)
    }

    /**
     * No return type is declared, so it is inferred from what apiService.listTrash returns,
     * wrapped in a Result.
     */
    suspend fun listTrash(page: Int, limit: Int) = safeApiCall {
        apiService.listTrash(page, limit)
    }

    /**
     * Returns the Unit Result from safeApiCallUnit, so success carries no data.
     */
    suspend fun emptyTrash() = safeApiCallUnit { apiService.emptyTrash() }

    // --- Versions ---
    suspend fun listVersions(fileId: Long) = safeApiCall {
        // Like listTrash, the element type here is inferred from the service call.
        apiService.listVersions(fileId)
    }

    suspend fun restoreVersion(fileId: Long, versionNumber: Int) = safeApiCall {
        // The version to restore goes in the body under "versionNumber", while the file id is a
        // separate argument.
        apiService.restoreVersion(fileId, mapOf("versionNumber" to versionNumber))
    }

    // --- Tags ---
    suspend fun listTags() = safeApiCall { apiService.listTags() }

    suspend fun createTag(request: CreateTagRequest) = safeApiCall {
        apiService.createTag(request)
    }


    suspend fun deleteTag(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteTag(id)
    }

    suspend fun tagFile(fileId: Long, tagId: Long): Result<Unit> = safeApiCallUnit {
        // Tagging sends tagId in a body map, while untagFile passes tagId directly as an argument.
        apiService.tagFile(fileId, mapOf("tagId" to tagId))
    }

    suspend fun untagFile(fileId: Long, tagId: Long): Result<Unit> = safeApiCallUnit {
        apiService.untagFile(fileId, tagId)
    }

    // ── 파일 공유 ────────────────────────────────────────────────────────────

    suspend fun createSharing(request: CreateSharingRequest): Result<CloudFileSharing> = safeApiCall {
        // Returns the created CloudFileSharing record.
        apiService.createSharing(request)
    }

    suspend fun deleteSharing(id: Long): Result<Unit> = safeApiCallUnit {
        apiService.deleteSharing(id)
    }

    /**
     * Lists the CloudFileSharing entries for the given file.
     */
    suspend fun listFileShares(fileId: Long): Result<List<CloudFileSharing>> = safeApiCall {
        apiService.listFileShares(fileId)
    }


    suspend fun getQuota(): Result<CloudQuota> =
        safeApiCall { apiService.getQuota() }

    /**
     * With the default fileId of null, no file id is passed, and page 1 with limit 50 is
     * requested.
     */
    suspend fun getActivity(fileId: Long? = null, page: Int = 1, limit: Int = 50): Result<List<CloudActivity>> =
        safeApiCall { apiService.getActivity(fileId, page, limit) }

    /**
     * lockType is sent as a free-form string, and timeoutSeconds is sent as given, with no range
     * check here.
     */
    suspend fun lockFile(id: Long, lockType: String, timeoutSeconds: Int): Result<CloudLockInfo> =
        safeApiCall { apiService.lockFile(id, mapOf("lockType" to lockType, "timeoutSeconds" to timeoutSeconds)) }

    suspend fun unlockFile(id: Long): Result<Unit> =
        safeApiCallUnit { apiService.unlockFile(id) }

    /**
     * Sends only the new timeoutSeconds; the lock itself is identified by the file id.
     */
    suspend fun refreshLock(id: Long, timeoutSeconds: Int): Result<CloudLockInfo> =
        safeApiCall { apiService.refreshLock(id, mapOf("timeoutSeconds" to timeoutSeconds)) }

    // Suspend calls for lock info and chunked uploads, each wrapped in the shared
    // safe API call helpers.

    suspend fun getLockInfo(id: Long): Result<CloudLockInfo> = safeApiCall {
        // Reads the current CloudLockInfo for the file without changing it.
        apiService.getLockInfo(id)
    }

    // ==================== 上传 API ====================

    suspend fun initUpload(request: UploadInitRequest): Result<CloudUploadSession> = safeApiCall {
        apiService.initUpload(request)
    }

    suspend fun uploadChunk(
        sessionId: Long,
        chunkNumber: Int,
        chunk: File
    ): Result<Map<String, Any>> = safeApiCall {
        // Unlike uploadFile, each chunk is explicitly tagged application/octet-stream.
        val requestBody = chunk.asRequestBody("application/octet-stream".toMediaType())
        // The form field is "chunk", and its filename comes from the local chunk file's name.
        val part = MultipartBody.Part.createFormData("chunk", chunk.name, requestBody)
        // The result stays an untyped Map<String, Any>, so callers must read its keys themselves.
        apiService.uploadChunk(sessionId, chunkNumber, part)
    }

    suspend fun completeUpload(sessionId: Long, filename: String, finalHash: String): Result<CloudFile> = safeApiCall {
        // Finishing sends the final filename and finalHash in one body with the session id.
        apiService.completeUpload(sessionId, mapOf("filename" to filename, "finalHash" to finalHash))
    }

    /**
     * Returns the CloudUploadSession for the given session id.
     */
    suspend fun getUploadStatus(sessionId: Long): Result<CloudUploadSession> = safeApiCall {
        apiService.getUploadStatus(sessionId)
    }

    suspend fun cancelUpload(sessionId: Long): Result<Unit> = safeApiCallUnit {
        // Returns Unit on success.
        apiService.cancelUpload(sessionId)
    }

    // Suspending calls that create and delete file links, list linked files, and check service health.

    suspend fun createLink(
        fileId: Long,
        module: String,
        targetType: String,
        targetId: String,
        linkType: String,
    ): Result<Map<String, Any>> =
        safeApiCall { apiService.createLink(mapOf(
            "file_id" to fileId,
            "module" to module,
            "target_type" to targetType,
            "target_id" to targetId,
            "link_type" to linkType,
        )) }

    /**
     * Although named for linked files, this calls apiService.getLinks and returns CloudFile items
     * for the module and target id.
     */
    suspend fun getLinkedFiles(module: String, targetId: String): Result<List<CloudFile>> =
        safeApiCall { apiService.getLinks(module, targetId) }

    /**
     * Link ids are strings here, unlike the Long ids used by the other delete methods.
     */
    suspend fun deleteLink(id: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteLink(id) }

    /**
     * The health payload is returned as an untyped map, with no fields checked here.
     */
    suspend fun getHealth(): Result<Map<String, Any>> =
        safeApiCall { apiService.getHealth() }
}
