/*
 * Keeps a per-user local copy of playlists and media items in sync with a remote API, and forwards
 * server-side download jobs to a second API. Reads for the screens are Room-backed Flows keyed by
 * an explicit user id. Refresh and change methods first call the backend, then write the result
 * into the DAOs, so observers of those Flows pick up the change. Every suspend method that touches
 * the cache or a user-owned resource first resolves the user id from the encrypted session; if
 * none is stored, it returns early. Failures are returned as Result values wrapping
 * AppErrorException, not thrown.
 */
package info.garteria.app2.repository

import android.util.Log
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.dao.MediaItemDao
import info.garteria.app2.data.local.dao.PlaylistDao
import info.garteria.app2.data.local.entity.MediaItemEntity
import info.garteria.app2.data.local.entity.toEntity
import info.garteria.app2.data.local.entity.toMediaItem
import info.garteria.app2.data.local.entity.toPlaylist
import info.garteria.app2.data.model.CreatePlaylistRequest
import info.garteria.app2.data.model.DeleteMediaResponse
import info.garteria.app2.data.model.DownloadJobRequest
import info.garteria.app2.data.model.DownloadStatus
import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.MediaItemsResponse
import info.garteria.app2.data.model.MoveMediaItemRequest
import info.garteria.app2.data.model.MoveMediaItemResponse
import info.garteria.app2.data.model.Playlist
import info.garteria.app2.data.model.RenamePlaylistRequest
import info.garteria.app2.data.model.RenamePlaylistResponse
import info.garteria.app2.data.model.toDownloadStatus
import info.garteria.app2.network.ApiService
import info.garteria.app2.network.ScriptsApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import retrofit2.Response

/**
 * MediaRepository with local caching
 * - Room database for local storage
 */
@Singleton
class MediaRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
    private val scriptsApiService: ScriptsApiService,
    private val playlistDao: PlaylistDao,
    private val mediaItemDao: MediaItemDao,
    private val encryptedSessionManager: EncryptedSessionManager,
) {
    /**
     * Get the current user's ID from the stored user profile
     */
    private suspend fun getCurrentUserId(): String? {
        // Every user-scoped suspend method below calls this first. A null result (no stored user,
        // or a user without an id) makes those methods return an Unauthorized failure, null, 0 or
        // nothing, without any network or DAO call.
        return encryptedSessionManager.getUser()?.id
    }

    /**
     * Get playlists for current authenticated user (Flow from cache)
     */
    fun getPlaylistsFlow(userId: String): Flow<List<Playlist>> {
        // Each emission of the DAO Flow is mapped to domain models. The caller passes the user id
        // because this method is not suspending and cannot read the session itself.
        return playlistDao.getPlaylistsByUser(userId).map { entities ->
            entities.map { it.toPlaylist() }
        }
    }

    /**
     * Get playlist items (Flow from cache)
     */
    fun getPlaylistItemsFlow(playlistId: String, userId: String): Flow<List<MediaItem>> {
        // Only reads the cache and never triggers a network refresh. The list changes when
        // refreshPlaylistItems, moveMediaItem, addToPlaylist or the delete methods write to the
        // same DAO.
        return mediaItemDao.getMediaItemsByPlaylist(playlistId, userId).map { entities ->
            entities.map { it.toMediaItem() }
        }
    }

    /**
     * Get all downloaded (offline) media items for a user (Flow from cache)
     */
    fun getDownloadedMediaItems(userId: String): Flow<List<MediaItem>> {
        // Lists the rows marked by markAsDownloaded. They stay in this list after a refresh
        // because refreshPlaylistItems carries each row's downloaded flag and local path forward.
        return mediaItemDao.getDownloadedMediaItems(userId).map { entities ->
            entities.map { it.toMediaItem() }
        }
    }

    /**
     * Refresh playlists from network and cache them
     */
    suspend fun refreshPlaylists(): Result<List<Playlist>> {
        // The user id is resolved before the try block, so a missing session produces Unauthorized
        // and never an exception-mapped error.
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            val response = apiService.getPlaylists()
            // The cache is written only when the call succeeds with a body. An HTTP error or an
            // exception leaves the cached playlists unchanged, and their Flow keeps emitting the
            // old list.
            if (response.isSuccessful && response.body() != null) {
                val playlists = response.body()!!.playlists
                // Cache the results
                playlistDao.insertPlaylists(playlists.map { it.toEntity(userId) })
                Result.success(playlists)
            } else {
                // If response.message() is null, the fixed text is used as the message passed with
                // the HTTP code.
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to load playlists")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Refresh playlist items from network, cache them, and return
     * Handles paginated responses by fetching all items
     */
    suspend fun refreshPlaylistItems(playlistId: String): Result<List<MediaItem>> {
        // Fetches every page in order and collects the results. It then drops items without a URL
        // and caches the rest, keeping their local download state. A failure on the first page
        // returns a failure. A failure on a later page returns the pages collected so far as a
        // success.
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        Log.d("MediaRepo", "refreshPlaylistItems: playlistId=$playlistId, userId=$userId")
        return try {
            val allItems = mutableListOf<MediaItem>()
            // The page size is sent as the limit, and the offset moves by the number of items
            // actually received. For example, 250 items come back as 100, 100 and 50 at offsets 0,
            // 100 and 200. The loop stops when the third page reports hasMore false.
            val limit = 100  // Fetch 100 items per page
            var offset = 0
            var hasMore = true

            while (hasMore) {
                // Retry each page fetch up to 3 times when the connection closes mid-transfer
                var pageFetched = false
                // Counts failed attempts for the current page only, so each page gets its own
                // retry budget.
                var pageRetries = 0
                var response: Response<MediaItemsResponse>? = null

                // With the bound of 2, a page gets three attempts in total. Failures one and two
                // wait one second and try again. The third failure rethrows, and the outer
                // IllegalStateException handler turns it into ServerUnreachable. Other exceptions,
                // such as IOException, are not retried here and go straight to the outer handlers.
                while (!pageFetched && pageRetries <= 2) {
                    try {
                        response = apiService.getPlaylistItems(playlistId, limit, offset)
                        // This is set only after the call returns, so a response that is an HTTP
                        // error still counts as fetched and is handled below, not retried.
                        pageFetched = true
                    } catch (e: IllegalStateException) {
                        pageRetries++
                        if (pageRetries <= 2) {
                            Log.w("MediaRepo", "Page fetch failed (attempt $pageRetries/3): ${e.message}, retrying...")
                            delay(1000) // 1 second delay before retry
                        } else {
                            // Rethrowing drops any pages already collected, so a connection
                            // failure on a later page fails the whole refresh. An HTTP error on a
                            // later page behaves differently.
                            throw e
                        }
                    }
                }

                // The inner loop ends only when a call returned or after a rethrow, so response is
                // non-null here and the !! cannot fail.
                Log.d("MediaRepo", "API response: code=${response!!.code()}, isSuccessful=${response.isSuccessful}")

                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    Log.d("MediaRepo", "API returned ${body.items.size} items, total=${body.total}, hasMore=${body.hasMore}")
                    if (body.items.isNotEmpty()) {
                        val first = body.items.first()
                        // Only the first 60 characters of the thumbnail URL are logged, to keep
                        // the log line short.
                        Log.d("MediaRepo", "First item: id=${first.id}, title=${first.title}, thumbnailUrl=${first.thumbnailUrl?.take(60)}")
                    }
                    allItems.addAll(body.items)
                    hasMore = body.hasMore
                    // The offset is advanced by the received count, not by limit, so a short page
                    // cannot skip items on the next request.
                    offset += body.items.size

                    // Safety: prevent infinite loop if API returns empty but hasMore=true
                    if (body.items.isEmpty()) break
                } else {
                    // Reading the error body can itself throw. Any such error is swallowed to null
                    // so that the logging cannot replace the HTTP failure. Only the first 200
                    // characters are kept.
                    val errorBody = try { response.errorBody()?.string()?.take(200) } catch (e: Exception) { null }
                    Log.e("MediaRepo", "API error: ${response.message()}, body=$errorBody")
                    // An error before any item was collected is reported as a failure built from
                    // the HTTP code. After at least one good page, the loop stops and the partial
                    // list goes on to filtering and caching.
                    if (allItems.isEmpty()) {
                        return Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to load items")))
                    }
                    break  // Return what we have so far
                }
            }

            // Filter out items without a URL
            val validItems = allItems.filter { it.url != null }
            // The returned list is the filtered one, so callers never see the null-URL items that
            // were fetched.
            Log.d("MediaRepo", "Caching ${validItems.size} valid items (filtered ${allItems.size - validItems.size} with null URLs) with userId=$userId")
            // If nothing valid was fetched, nothing is written, and the result is a success with
            // an empty list. Existing cached rows are left in place, not cleared.
            if (validItems.isNotEmpty()) {
                // Items already downloaded on this device keep that mark and their local path.
                mediaItemDao.insertMediaItems(validItems.map { item ->
                    val cached = mediaItemDao.getMediaItemById(item.id, userId)
                    // The cache lookup runs once per item inside the inline map. The downloaded
                    // flag is true only when a cached row exists and says so. With no cached row,
                    // the item is stored as not downloaded and with no local path.
                    item.toEntity(userId, cached?.isDownloaded == true, cached?.localPath)
                })
            }
            Result.success(validItems)
        } catch (e: IllegalStateException) {
            // Connection closed mid-transfer
            Log.e("MediaRepo", "Connection closed during refresh: ${e.message}", e)
            // This is reached after the third failed attempt at a page, or if a DAO call throws
            // IllegalStateException. It is mapped to ServerUnreachable rather than the generic
            // throwable mapping.
            Result.failure(AppErrorException(AppError.Network.ServerUnreachable(e)))
        } catch (e: IOException) {
            // IOException includes connection resets, timeouts, etc.
            Log.e("MediaRepo", "Network error during refresh: ${e.message}", e)
            // IOException has its own handler, ahead of the generic Exception one, so that it is
            // logged with a network-specific message.
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        } catch (e: Exception) {
            Log.e("MediaRepo", "Exception in refreshPlaylistItems: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Get single media item from cache or network
     */
    suspend fun getMediaItem(itemId: String): Result<MediaItem> {
        // Reads the cache first. If a row exists, it is returned without contacting the server,
        // even if it is stale.
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            // Try cache first
            val cached = mediaItemDao.getMediaItemById(itemId, userId)
            if (cached != null) {
                // A return inside the try block returns from the whole function, so the network
                // code below is skipped on a cache hit.
                return Result.success(cached.toMediaItem())
            }

            // Fallback to network
            val response = apiService.getMediaItem(itemId)
            if (response.isSuccessful && response.body()?.data != null) {
                val item = response.body()!!.data!!
                // A fetched item is cached with the two-argument toEntity. Unlike
                // refreshPlaylistItems, this path does not look up or pass any download flag or
                // local path.
                mediaItemDao.insertMediaItem(item.toEntity(userId))
                Result.success(item)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to load media item")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Get media item entity from cache (without network fallback)
     */
    suspend fun getMediaItemEntity(itemId: String): MediaItemEntity? {
        val userId = getCurrentUserId() ?: return null
        // Returns the raw entity, including local fields such as the download path, and never
        // falls back to the network. A missing user and a missing row both give null.
        return mediaItemDao.getMediaItemById(itemId, userId)
    }

    /**
     * Get default playlist from cache
     */
    suspend fun getDefaultPlaylist(): Playlist? {
        val userId = getCurrentUserId() ?: return null
        // Which playlist counts as the default is decided by the DAO query. Only cached playlists
        // are checked, so this returns null until refreshPlaylists or createPlaylist has stored
        // one.
        val cached = playlistDao.getDefaultPlaylist(userId)
        return cached?.toPlaylist()
    }

    /**
     * Mark item as downloaded (update local cache)
     */
    suspend fun markAsDownloaded(itemId: String, localPath: String) {
        val userId = getCurrentUserId() ?: return
        // Updates only the local row. With no session user, the call silently does nothing. The
        // flag written here is what refreshPlaylistItems later preserves.
        mediaItemDao.markAsDownloaded(itemId, userId, localPath)
    }

    /**
     * Remove download status
     */
    suspend fun removeDownloadStatus(itemId: String) {
        val userId = getCurrentUserId() ?: return
        // The local counterpart of markAsDownloaded; it clears the mark through the DAO. It does
        // not delete any file, and without a session user it does nothing.
        mediaItemDao.removeDownloadStatus(itemId, userId)
    }

    /**
     * Get downloaded items in a specific playlist
     */
    fun getDownloadedItemsInPlaylist(playlistId: String, userId: String): Flow<List<MediaItem>> {
        // Narrows the downloaded list to one playlist. Moving an item with moveMediaItem changes
        // its cached playlistId, so the item then shows up under the target playlist.
        return mediaItemDao.getDownloadedItemsInPlaylist(playlistId, userId).map { entities ->
            entities.map { it.toMediaItem() }
        }
    }

    // ============ Job Queue API Methods (Server-side downloads) ============

    /**
     * Request a server-side download (job queue)
     */
    suspend fun requestDownload(
        url: String?,
        playlistId: String? = null,
        title: String? = null,
        mediaItemId: String? = null,
    ): Result<DownloadStatus> {
        // A null or blank playlist is rejected locally as BadRequest before any request is built.
        // The url itself may be null and is passed through unchanged.
        if (playlistId.isNullOrBlank()) {
            return Result.failure(AppErrorException(AppError.Server.BadRequest("Please select a playlist first")))
        }
        return try {
            val request = DownloadJobRequest(
                url = url,
                playlistId = playlistId,
                title = title
            )
            val response = scriptsApiService.submitDownloadJob(request)
            if (response.isSuccessful && response.body()?.data != null) {
                val status = response.body()!!.data!!.toDownloadStatus()
                // Attach mediaItemId when given
                val statusWithMediaId = if (mediaItemId != null) status.copy(mediaItemId = mediaItemId) else status
                Result.success(statusWithMediaId)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to request download")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Get download job status from server
     */
    suspend fun getDownloadStatus(downloadId: String): Result<DownloadStatus> {
        // Unlike the playlist methods, this one needs no session user and neither reads nor writes
        // the cache. A success requires a non-null data field in the response body.
        return try {
            val response = scriptsApiService.getJobStatus(downloadId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!.toDownloadStatus())
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to get status")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Cancel a download job
     */
    suspend fun cancelDownload(downloadId: String): Result<DownloadStatus> {
        return try {
            // Returns the job status the server reports after the cancel request. No local
            // download state is changed here.
            val response = scriptsApiService.cancelJob(downloadId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!.toDownloadStatus())
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to cancel download")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Get active download jobs
     */
    suspend fun getActiveDownloads(): Result<List<DownloadStatus>> {
        return try {
            val response = scriptsApiService.getActiveJobs()
            if (response.isSuccessful && response.body()?.data != null) {
                // Each job in the data list is converted separately. An empty list is still a
                // success, while a missing data field is a failure.
                Result.success(response.body()!!.data!!.map { it.toDownloadStatus() })
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to get active downloads")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Search media items in playlists (Flow from cache)
     */
    fun searchMediaItems(query: String, userId: String): Flow<List<MediaItem>> {
        // How the query text is matched is up to the DAO. Only cached items of the given user are
        // searched, so items not yet refreshed cannot be found.
        return mediaItemDao.searchMediaItems(query, userId).map { entities ->
            entities.map { it.toMediaItem() }
        }
    }

    /**
     * Create a new playlist on backend and cache it locally
     */
    suspend fun createPlaylist(name: String, description: String?): Result<Playlist> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            // The playlist is cached only after the server returns it with its own data, so the
            // cached row uses the server's values and not the request.
            val request = CreatePlaylistRequest(name, description)
            val response = apiService.createPlaylist(request)

            if (response.isSuccessful && response.body()?.data != null) {
                val newPlaylist = response.body()!!.data!!
                playlistDao.insertPlaylist(newPlaylist.toEntity(userId))
                Result.success(newPlaylist)
            } else {
                // The error text is chosen in order: the body's error field, then the HTTP
                // message, then the fixed fallback.
                Result.failure(AppErrorException(AppError.fromHttpCode(
                    response.code(),
                    response.body()?.error ?: response.message() ?: "Failed to create playlist"
                )))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Rename a playlist on the backend.
     * Also updates local cache if playlist exists locally.
     */
    suspend fun renamePlaylist(playlistId: String, newName: String): Result<RenamePlaylistResponse> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            // The server is updated first. The cache is changed only when the server reports
            // success with data, so the local name never gets ahead of the backend.
            val response = apiService.renamePlaylist(playlistId, RenamePlaylistRequest(newName))

            if (response.isSuccessful && response.body()?.data != null) {
                val renameData = response.body()!!.data!!

                // Update local cache if playlist exists
                val cachedPlaylist = playlistDao.getPlaylistById(playlistId, userId)
                if (cachedPlaylist != null) {
                    // Only the name changes. Every other cached column comes from the existing
                    // row. A playlist that is not cached is not created here.
                    playlistDao.insertPlaylist(cachedPlaylist.copy(name = newName))
                }

                Result.success(renameData)
            } else {
                // Reading the body's error field is wrapped in its own try, so a failure while
                // reading falls back to the HTTP message instead of reaching the outer handlers.
                val error = try {
                    response.body()?.error ?: response.message()
                } catch (e: Exception) {
                    response.message()
                }
                Result.failure(AppErrorException(AppError.fromHttpCode(
                    response.code(),
                    error ?: "Failed to rename playlist"
                )))
            }
        } catch (e: IllegalStateException) {
            Log.e("MediaRepo", "Connection closed during rename: ${e.message}", e)
            Result.failure(AppErrorException(AppError.Network.ServerUnreachable(e)))
        } catch (e: IOException) {
            Log.e("MediaRepo", "Network error during rename: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        } catch (e: Exception) {
            Log.e("MediaRepo", "Error renaming playlist: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Delete a playlist from backend and remove from cache
     */
    suspend fun deletePlaylist(playlistId: String): Result<Unit> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            val response = apiService.deletePlaylist(playlistId)

            // Success here only needs the HTTP status. Unlike the other calls, a delete is not
            // required to return a body with data.
            if (response.isSuccessful) {
                // If the playlist is not cached, the method reports success at once, and the
                // cached items for that playlist id are left untouched.
                val playlist = playlistDao.getPlaylistById(playlistId, userId) ?: return Result.success(Unit)
                playlistDao.deletePlaylist(playlist)
                // The playlist row is deleted before its items. Both deletes are scoped to the
                // current user, so other users' cached copies stay in place.
                mediaItemDao.deleteItemsInPlaylist(playlistId, userId)
                Result.success(Unit)
            } else {
                val error = try {
                    response.body()?.error ?: response.message()
                } catch (e: Exception) {
                    response.message()
                }
                Result.failure(AppErrorException(AppError.fromHttpCode(
                    response.code(),
                    error ?: "Failed to delete playlist"
                )))
            }
        } catch (e: IllegalStateException) {
            Log.e("MediaRepo", "Connection closed during delete: ${e.message}", e)
            Result.failure(AppErrorException(AppError.Network.ServerUnreachable(e)))
        } catch (e: IOException) {
            Log.e("MediaRepo", "Network error during delete: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        } catch (e: Exception) {
            Log.e("MediaRepo", "Error deleting playlist: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Move a media item to a different playlist on the backend and update local cache.
     */
    suspend fun moveMediaItem(itemId: String, targetPlaylistId: String): Result<MoveMediaItemResponse> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            val response = apiService.moveMediaItem(itemId, MoveMediaItemRequest(targetPlaylistId))

            if (response.isSuccessful && response.body()?.data != null) {
                val moveData = response.body()!!.data!!

                // Update local cache if the item exists
                val cachedItem = mediaItemDao.getMediaItemById(itemId, userId)
                if (cachedItem != null) {
                    // Use new URLs from the backend if provided
                    val newUrl = moveData.newUrl ?: cachedItem.url
                    val newThumbnailUrl = moveData.newThumbnailUrl ?: cachedItem.thumbnailUrl

                    val updatedItem = cachedItem.copy(
                        url = newUrl,
                        thumbnailUrl = newThumbnailUrl,
                        playlistId = targetPlaylistId
                    )
                    // The copy keeps the row's other columns, such as the download mark and local
                    // path, and changes only the two URLs and the playlist id.
                    mediaItemDao.insertMediaItem(updatedItem)
                }

                Result.success(moveData)
            } else {
                val error = try {
                    response.body()?.error ?: response.message()
                } catch (e: Exception) {
                    response.message()
                }
                Result.failure(AppErrorException(AppError.fromHttpCode(
                    response.code(),
                    error ?: "Failed to move media item"
                )))
            }
        } catch (e: IllegalStateException) {
            Log.e("MediaRepo", "Connection closed during move: ${e.message}", e)
            Result.failure(AppErrorException(AppError.Network.ServerUnreachable(e)))
        } catch (e: IOException) {
            Log.e("MediaRepo", "Network error during move: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        } catch (e: Exception) {
            Log.e("MediaRepo", "Error moving media item: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Add a media item to the local cache
     */
    suspend fun addToPlaylist(playlistId: String, mediaItem: MediaItem): Result<Unit> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            // Writes only to the local cache; no backend call is made. The given playlistId
            // overrides whatever playlist id the entity got from the media item.
            mediaItemDao.insertMediaItem(mediaItem.toEntity(userId).copy(playlistId = playlistId))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Remove a media item from a playlist
     */
    suspend fun removeFromPlaylist(playlistId: String, itemId: String): Result<Unit> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            val item = mediaItemDao.getMediaItemById(itemId, userId)
            // The item is deleted only if its cached playlist id matches. A missing item or one in
            // another playlist still returns success, so the call can be repeated safely.
            if (item != null && item.playlistId == playlistId) {
                mediaItemDao.deleteMediaItem(item)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Delete a media item (backend and cache)
     * Removes the item from the local cache and returns the backend's response data.
     */
    suspend fun deleteMediaItem(itemId: String): Result<DeleteMediaResponse> {
        val userId = getCurrentUserId() ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
        return try {
            val response = apiService.deleteMediaItem(itemId)

            // The cached row is removed only after the server confirms with data. A failed or
            // exception-raising call leaves the cached item, including its download mark, in
            // place.
            if (response.isSuccessful && response.body()?.data != null) {
                val deleteResult = response.body()!!.data!!

                // Remove from local cache to match backend state
                val item = mediaItemDao.getMediaItemById(itemId, userId)
                if (item != null) {
                    mediaItemDao.deleteMediaItem(item)
                }

                Result.success(deleteResult)
            } else {
                val error = try {
                    response.body()?.error ?: response.message()
                } catch (e: Exception) {
                    response.message()
                }
                Result.failure(AppErrorException(AppError.fromHttpCode(
                    response.code(),
                    error ?: "Failed to delete media item"
                )))
            }
        } catch (e: IllegalStateException) {
            Log.e("MediaRepo", "Connection closed during delete: ${e.message}", e)
            Result.failure(AppErrorException(AppError.Network.ServerUnreachable(e)))
        } catch (e: IOException) {
            Log.e("MediaRepo", "Network error during delete: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        } catch (e: Exception) {
            Log.e("MediaRepo", "Error deleting media item: ${e.message}", e)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Get item count for a playlist
     */
    suspend fun getItemCountInPlaylist(playlistId: String): Int {
        val userId = getCurrentUserId() ?: return 0
        // A missing session returns 0, which callers cannot tell apart from an empty playlist. The
        // count is taken from cached rows only.
        return mediaItemDao.getItemCountInPlaylist(playlistId, userId)
    }

    /**
     * Clear all cached data for a user
     */
    suspend fun clearUserMediaData(userId: String) {
        // Takes the user id as a parameter instead of reading the session, so it still works after
        // the stored user has been cleared. Playlists are removed before media items.
        playlistDao.deletePlaylistsByUser(userId)
        mediaItemDao.deleteMediaItemsByUser(userId)
    }

    /**
     * Clear all cached data (full reset)
     */
    suspend fun clearAllMediaData() {
        // Removes cached rows for every user, unlike clearUserMediaData. It does not touch the
        // session or any files on disk.
        playlistDao.deleteAllPlaylists()
        mediaItemDao.deleteAllMediaItems()
    }

    /**
     * Pre-load the items of a playlist into the cache
     */
    suspend fun preloadPlaylist(playlistId: String): Result<Unit> {
        // Reuses the full paginated refresh and keeps only its success or failure. map { }
        // replaces the item list with Unit, while a failure passes through unchanged.
        return refreshPlaylistItems(playlistId).map { }
    }
}
