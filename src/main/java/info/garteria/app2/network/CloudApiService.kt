/*
 * Describes the cloud storage HTTP API as Retrofit suspend methods, one per endpoint, covering
 * shares, folders, files, trash, search, tags, versions, locks, chunked uploads, links, sharing,
 * activity and bulk actions. Retrofit builds the implementation from the annotations, which map
 * each argument to a path segment, query, header, multipart part or JSON body. Replies decode into
 * ApiResponse wrappers, except downloadFile, which hands back the raw body. The interface keeps no
 * state, and each call is an independent request. The chunk, complete, status and cancel calls
 * address an upload by id under api/cloud/upload, and initUpload is the call that opens one.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.AvailableShare
import info.garteria.app2.data.model.BulkActionRequest
import info.garteria.app2.data.model.CloudActivity
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudFileSharing
import info.garteria.app2.data.model.CloudFileVersion
import info.garteria.app2.data.model.CloudFolder
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CloudQuota
import info.garteria.app2.data.model.CloudSavedSearch
import info.garteria.app2.data.model.CloudShare
import info.garteria.app2.data.model.CloudTag
import info.garteria.app2.data.model.CloudUploadSession
import info.garteria.app2.data.model.CreateFolderRequest
import info.garteria.app2.data.model.CreateSavedSearchRequest
import info.garteria.app2.data.model.CreateShareRequest
import info.garteria.app2.data.model.CreateSharingRequest
import info.garteria.app2.data.model.CreateTagRequest
import info.garteria.app2.data.model.UploadInitRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface CloudApiService {

    // ── Shares ────────────────────────────────────────────────────────

    @GET("api/cloud/shares")
    suspend fun listShares(): Response<ApiResponse<List<CloudShare>>>

    /**
     * The request object is serialized as the JSON body, and the reply carries the share as the
     * server stored it.
     */
    @POST("api/cloud/shares")
    suspend fun createShare(@Body request: CreateShareRequest): Response<ApiResponse<CloudShare>>

    @GET("api/cloud/shares/{id}")
    suspend fun getShare(@Path("id") id: Long): Response<ApiResponse<CloudShare>>

    /**
     * Sends a whole CreateShareRequest, the same shape used for creation, not a partial set of
     * fields.
     */
    @PUT("api/cloud/shares/{id}")
    suspend fun updateShare(
        @Path("id") id: Long,
        @Body request: CreateShareRequest
    ): Response<ApiResponse<CloudShare>>

    @DELETE("api/cloud/shares/{id}")
    suspend fun deleteShare(@Path("id") id: Long): Response<ApiResponse<Unit>>

    /**
     * Returns AvailableShare items rather than CloudShare, so this list has a separate model from
     * listShares.
     */
    @GET("api/cloud/shares/available")
    suspend fun listAvailableShares(): Response<ApiResponse<List<AvailableShare>>>

    // ── Quota & Health ────────────────────────────────────────────────

    @GET("api/cloud/quota")
    suspend fun getQuota(): Response<ApiResponse<CloudQuota>>

    /**
     * The health payload is untyped, so callers must look up keys and cast the values themselves.
     */
    @GET("api/cloud/health")
    suspend fun getHealth(): Response<ApiResponse<Map<String, Any>>>

    // ── Folders ───────────────────────────────────────────────────────

    @GET("api/cloud/folders")
    suspend fun listFolders(
        @Query("share_id") shareId: Long?,
        @Query("parent_id") parentId: Long?
    ): Response<ApiResponse<List<CloudFolder>>>

    @GET("api/cloud/folders/{id}")
    suspend fun getFolder(@Path("id") id: Long): Response<ApiResponse<CloudFolder>>

    @POST("api/cloud/folders")
    suspend fun createFolder(@Body request: CreateFolderRequest): Response<ApiResponse<CloudFolder>>

    /**
     * Reuses CreateFolderRequest as the update body, mirroring updateShare.
     */
    @PUT("api/cloud/folders/{id}")
    suspend fun updateFolder(
        @Path("id") id: Long,
        @Body request: CreateFolderRequest
    ): Response<ApiResponse<CloudFolder>>

    @PUT("api/cloud/folders/{id}/move")
    suspend fun moveFolder(
        @Path("id") id: Long,
        @Body request: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiResponse<CloudFolder>>

    @DELETE("api/cloud/folders/{id}")
    suspend fun deleteFolder(@Path("id") id: Long): Response<ApiResponse<Unit>>

    // ── Files ─────────────────────────────────────────────────────────

    @GET("api/cloud/files")
    suspend fun listFiles(
        @Query("share_id") shareId: Long?,
        @Query("folder_id") folderId: Long?,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50,
        @Query("sort") sort: String = "created_at",
        @Query("mime_type") mimeType: String? = null,
        @Query("favorite") favorite: Boolean? = null
    ): Response<ApiResponse<List<CloudFile>>>

    @GET("api/cloud/files/{id}")
    suspend fun getFile(@Path("id") id: Long): Response<ApiResponse<CloudFile>>

    /**
     * share_id and folder_id become named text parts. The file part has no name in its annotation
     * because a MultipartBody.Part carries its own Content-Disposition name and filename, which
     * Retrofit requires.
     */
    @Multipart
    @POST("api/cloud/files/upload")
    suspend fun uploadFile(
        @Part("share_id") shareId: RequestBody,
        @Part("folder_id") folderId: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<ApiResponse<CloudFile>>

    /**
     * The If-Match header makes the update conditional under HTTP rules: it applies only if the
     * file's current entity tag equals etag, so a stale etag is refused instead of overwriting a
     * newer change.
     */
    @PUT("api/cloud/files/{id}")
    suspend fun updateFile(
        @Path("id") id: Long,
        @Header("If-Match") etag: String,
        @Body updates: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiResponse<CloudFile>>

    /**
     * Unlike updateFile, this sends no If-Match header, so the rename is not conditional.
     */
    @PUT("api/cloud/files/{id}/rename")
    suspend fun renameFile(
        @Path("id") id: Long,
        @Body request: Map<String, String>
    ): Response<ApiResponse<CloudFile>>

    @PUT("api/cloud/files/{id}/move")
    suspend fun moveFile(
        @Path("id") id: Long,
        @Body request: Map<String, Long?>
    ): Response<ApiResponse<CloudFile>>

    /**
     * Takes the same map shape as moveFile, but it is a POST to a copy path rather than a PUT.
     */
    @POST("api/cloud/files/{id}/copy")
    suspend fun copyFile(
        @Path("id") id: Long,
        @Body request: Map<String, Long?>
    ): Response<ApiResponse<CloudFile>>

    /**
     * Sends no body, so the path alone selects the change; the updated file comes back in the
     * reply.
     */
    @PUT("api/cloud/files/{id}/favorite")
    suspend fun toggleFavorite(@Path("id") id: Long): Response<ApiResponse<CloudFile>>

    /**
     * A DELETE on the file itself moves it to the trash; restoreFile and permDeleteFile act on
     * items in the trash through separate subpaths.
     */
    @DELETE("api/cloud/files/{id}")
    suspend fun trashFile(@Path("id") id: Long): Response<ApiResponse<Unit>>

    @PUT("api/cloud/files/{id}/restore")
    suspend fun restoreFile(@Path("id") id: Long): Response<ApiResponse<CloudFile>>

    @DELETE("api/cloud/files/{id}/permanent")
    suspend fun permDeleteFile(@Path("id") id: Long): Response<ApiResponse<Unit>>

    @GET("api/cloud/files/{id}/download")
    @Streaming
    suspend fun downloadFile(@Path("id") id: Long): Response<ResponseBody>

    // ── Trash ─────────────────────────────────────────────────────────

    @GET("api/cloud/trash")
    suspend fun listTrash(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<CloudFile>>>

    /**
     * Targets the whole trash collection with no id.
     */
    @DELETE("api/cloud/trash")
    suspend fun emptyTrash(): Response<ApiResponse<Unit>>

    // ── Search ────────────────────────────────────────────────────────

    @GET("api/cloud/search")
    suspend fun searchFiles(
        @Query("q") query: String,
        @Query("extension") extension: String? = null,
        @Query("mime_type") mimeType: String? = null,
        @Query("share_id") shareId: Long? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<CloudFile>>>

    // ── Saved searches ────────────────────────────────────────────────

    @POST("api/cloud/saved-searches")
    suspend fun createSavedSearch(
        @Body request: CreateSavedSearchRequest
    ): Response<ApiResponse<CloudSavedSearch>>

    @GET("api/cloud/saved-searches")
    suspend fun listSavedSearches(): Response<ApiResponse<List<CloudSavedSearch>>>

    @DELETE("api/cloud/saved-searches/{id}")
    suspend fun deleteSavedSearch(@Path("id") id: Long): Response<ApiResponse<Unit>>

    // ── Tags ──────────────────────────────────────────────────────────

    @POST("api/cloud/tags")
    suspend fun createTag(@Body request: CreateTagRequest): Response<ApiResponse<CloudTag>>

    @GET("api/cloud/tags")
    suspend fun listTags(): Response<ApiResponse<List<CloudTag>>>

    @DELETE("api/cloud/tags/{id}")
    suspend fun deleteTag(@Path("id") id: Long): Response<ApiResponse<Unit>>

    /**
     * Tagging is a POST with a JSON body, while untagging below passes the tag in the query.
     */
    @POST("api/cloud/files/{id}/tag")
    suspend fun tagFile(
        @Path("id") id: Long,
        @Body request: Map<String, Long>
    ): Response<ApiResponse<Unit>>

    @DELETE("api/cloud/files/{id}/tag")
    suspend fun untagFile(
        @Path("id") id: Long,
        @Query("tag_id") tagId: Long
    ): Response<ApiResponse<Unit>>

    // ── Versions ──────────────────────────────────────────────────────

    @GET("api/cloud/files/{id}/versions")
    suspend fun listVersions(@Path("id") id: Long): Response<ApiResponse<List<CloudFileVersion>>>

    /**
     * Shares its path with listVersions, and POST restores a version chosen by the Int value in
     * the body.
     */
    @POST("api/cloud/files/{id}/versions")
    suspend fun restoreVersion(
        @Path("id") id: Long,
        @Body request: Map<String, Int>
    ): Response<ApiResponse<CloudFile>>

    // ── Locks ─────────────────────────────────────────────────────────

    @POST("api/cloud/files/{id}/lock")
    suspend fun lockFile(
        @Path("id") id: Long,
        @Body request: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiResponse<CloudLockInfo>>

    @DELETE("api/cloud/files/{id}/lock")
    suspend fun unlockFile(@Path("id") id: Long): Response<ApiResponse<Unit>>

    @GET("api/cloud/files/{id}/lock")
    suspend fun getLockInfo(@Path("id") id: Long): Response<ApiResponse<CloudLockInfo>>

    /**
     * Uses a separate refresh path and an Int-valued body, unlike lockFile's untyped map.
     */
    @PUT("api/cloud/files/{id}/lock/refresh")
    suspend fun refreshLock(
        @Path("id") id: Long,
        @Body request: Map<String, Int>
    ): Response<ApiResponse<CloudLockInfo>>

    // ── Upload sessions ───────────────────────────────────────────────

    @POST("api/cloud/upload/init")
    suspend fun initUpload(
        @Body request: UploadInitRequest
    ): Response<ApiResponse<CloudUploadSession>>

    /**
     * Each request carries one chunk as a multipart part, with its position passed as the
     * chunk_number query.
     */
    @Multipart
    @POST("api/cloud/upload/{id}/chunk")
    suspend fun uploadChunk(
        @Path("id") id: Long,
        @Query("chunk_number") chunkNumber: Int,
        @Part file: MultipartBody.Part
    ): Response<ApiResponse<Map<String, Any>>>

    /**
     * Finishes a session and returns the assembled CloudFile; the body is string-to-string.
     */
    @POST("api/cloud/upload/{id}/complete")
    suspend fun completeUpload(
        @Path("id") id: Long,
        @Body request: Map<String, String>
    ): Response<ApiResponse<CloudFile>>

    /**
     * Deletes the upload session by id.
     */
    @DELETE("api/cloud/upload/{id}")
    suspend fun cancelUpload(@Path("id") id: Long): Response<ApiResponse<Unit>>

    /**
     * Reads back the session, using the same model that initUpload returns.
     */
    @GET("api/cloud/upload/{id}")
    suspend fun getUploadStatus(@Path("id") id: Long): Response<ApiResponse<CloudUploadSession>>

    // ── File links ────────────────────────────────────────────────────

    @GET("api/cloud/links")
    suspend fun getLinks(
        @Query("module") module: String,
        @Query("target_id") targetId: String
    ): Response<ApiResponse<List<CloudFile>>>

    /**
     * Map values are non-null Any, so a null cannot be put in a link request.
     */
    @POST("api/cloud/links")
    suspend fun createLink(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): Response<ApiResponse<Map<String, Any>>>

    /**
     * Link ids are Strings, unlike the Long ids used by the other delete calls.
     */
    @DELETE("api/cloud/links/{id}")
    suspend fun deleteLink(@Path("id") id: String): Response<ApiResponse<Unit>>

    // ── File sharing ──────────────────────────────────────────────────

    @POST("api/cloud/sharing")
    suspend fun createSharing(
        @Body request: CreateSharingRequest
    ): Response<ApiResponse<CloudFileSharing>>

    /**
     * Lists shares per file under the files path, while creation and deletion use the separate
     * sharing path.
     */
    @GET("api/cloud/files/{id}/shares")
    suspend fun listFileShares(@Path("id") id: Long): Response<ApiResponse<List<CloudFileSharing>>>

    @DELETE("api/cloud/sharing/{id}")
    suspend fun deleteSharing(@Path("id") id: Long): Response<ApiResponse<Unit>>

    // ── Activity ──────────────────────────────────────────────────────

    @GET("api/cloud/activity")
    suspend fun getActivity(
        @Query("file_id") fileId: Long? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<CloudActivity>>>

    // ── Bulk ops ──────────────────────────────────────────────────────

    @POST("api/cloud/bulk")
    suspend fun bulkAction(@Body request: BulkActionRequest): Response<ApiResponse<Unit>>
}
