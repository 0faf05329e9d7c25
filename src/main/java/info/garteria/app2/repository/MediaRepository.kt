/*
 * Wraps each backend call behind a suspend function that returns a Kotlin Result, so callers get
 * either the data or a failure instead of handling network calls themselves. Playlist, media-item,
 * scan and search requests go through apiService, while download jobs go through
 * scriptsApiService. Where the response is a wrapper object, Result.map pulls out the list field.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.CreatePlaylistRequest
import info.garteria.app2.data.model.DownloadJobRequest
import info.garteria.app2.data.model.DownloadStatus
import info.garteria.app2.data.model.MediaItem
import info.garteria.app2.data.model.MediaSearchResult
import info.garteria.app2.data.model.Playlist
import info.garteria.app2.data.model.ScanMediaRequest
import info.garteria.app2.data.model.ScanMediaResponse
import info.garteria.app2.data.model.toDownloadStatus
import info.garteria.app2.network.ApiService
import info.garteria.app2.network.ScriptsApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 媒体仓库
 * 负责与后端 API 交互获取媒体数据
 */
@Singleton
class MediaRepository @Inject constructor(
    private val apiService: ApiService,
    private val scriptsApiService: ScriptsApiService
) {
    
    /**
     * 获取播放列表
     */
    suspend fun getPlaylists(): Result<List<Playlist>> {
        // safeRawApiCall yields the whole response wrapper, and map extracts only its playlists
        // list; a failure passes through map unchanged.
        return safeRawApiCall { apiService.getPlaylists() }
            .map { it.playlists }
    }
    
    /**
     * 获取播放列表详情
     */
    suspend fun getPlaylist(playlistId: String): Result<Playlist> {
        // safeApiCall here yields the Playlist model directly, with no wrapper field to unwrap.
        return safeApiCall { apiService.getPlaylist(playlistId) }
    }
    
    /**
     * 获取播放列表项
     */
    suspend fun getPlaylistItems(playlistId: String): Result<List<MediaItem>> {
        // Same unwrapping pattern as getPlaylists: only the items list of the response reaches the
        // caller.
        return safeRawApiCall { apiService.getPlaylistItems(playlistId) }
            .map { it.items }
    }
    
    /**
     * 获取媒体项详情
     */
    suspend fun getMediaItem(itemId: String): Result<MediaItem> {
        return safeApiCall { apiService.getMediaItem(itemId) }
    }
    
    /**
     * 创建播放列表
     */
    suspend fun createPlaylist(name: String, description: String? = null): Result<Playlist> {
        // The description may be null, so the request can carry a name alone.
        return safeApiCall { 
            apiService.createPlaylist(CreatePlaylistRequest(name, description))
        }
    }
    
    /**
     * 删除播放列表
     */
    suspend fun deletePlaylist(playlistId: String): Result<Unit> {
        // safeApiCallUnit is used because the delete call returns no body worth mapping, leaving
        // only success or failure.
        return safeApiCallUnit { apiService.deletePlaylist(playlistId) }
    }
    
    /**
     * 触发媒体扫描
     */
    suspend fun scanUserMedia(playlistId: String? = null): Result<ScanMediaResponse> {
        return safeApiCall {
            // Without a playlist id the body is a ScanMediaRequest holding a null id: Retrofit
            // refuses a null body.
            apiService.scanUserMedia(ScanMediaRequest(playlistId))
        }
    }
    
    // ==================== 搜索 API ====================
    
    /**
     * 搜索用户媒体
     * @param query 搜索关键词
     * @param limit 返回结果数量限制
     * @return 搜索结果列表
     */
    suspend fun searchUserMedia(
        query: String,
        limit: Int = 20
    ): Result<List<MediaSearchResult>> {
        // The limit goes to the backend as given, with 20 used when the caller omits it.
        return safeApiCall { 
            apiService.searchUserMedia(query, limit)
        }
    }
    
    // ==================== 下载任务 API ====================
    
    /**
     * 请求下载媒体
     */
    suspend fun requestDownload(
        url: String,
        playlistId: String? = null,
        title: String? = null
    ): Result<DownloadStatus> {
        // The request always carries a non-null playlistId, since a missing one becomes an empty
        // string, while title is passed on as given, null included.
        val response = safeApiCall {
            scriptsApiService.submitDownloadJob(
                DownloadJobRequest(
                    url = url,
                    playlistId = playlistId ?: "",
                    title = title
                )
            )
        }
        // Converting the job response here lets requestDownload and getDownloadStatus return the
        // same DownloadStatus shape.
        return response.map { it.toDownloadStatus() }
    }
    
    /**
     * 获取下载任务状态
     */
    suspend fun getDownloadStatus(downloadId: String): Result<DownloadStatus> {
        return safeApiCall { scriptsApiService.getJobStatus(downloadId) }.map { it.toDownloadStatus() }
    }
}
