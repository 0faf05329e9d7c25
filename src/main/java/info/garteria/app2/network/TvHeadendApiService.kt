/*
 * Declares the server's HTTP API as suspend functions that Retrofit implements. Every call returns
 * Response, so callers check the status code and a possibly null body; an HTTP error status does
 * not throw. Paths have no leading slash, so they resolve against the Retrofit base URL, which
 * must end in a slash.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.EpgResponse
import info.garteria.app2.data.model.LiveStream
import info.garteria.app2.data.model.RecordingsResponse
import info.garteria.app2.data.model.ScheduleRecordingRequest
import info.garteria.app2.data.model.StreamProfilesResponse
import info.garteria.app2.data.model.TvChannelsResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TvHeadendApiService {
    
    // ===== Server Information =====
    @GET("status/connections")
    suspend fun getServerStatus(): Response<Map<String, Any>>
    
    @GET("profile/list")
    suspend fun getStreamProfiles(): Response<StreamProfilesResponse>
    
    // ===== Live TV =====
    @GET("channel/grid")
    suspend fun getChannels(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 100,
        @Query("sort") sort: String = "number"
    ): Response<TvChannelsResponse>
    
    /**
     * Uses the same channel/grid path as getChannels but sends only filter, so start, limit and
     * sort are left out of the request.
     */
    @GET("channel/grid")
    suspend fun searchChannels(
        @Query("filter") query: String
    ): Response<TvChannelsResponse>
    
    @GET("channel/stream/{uuid}")
    suspend fun getStreamUrl(
        @Path("uuid") channelUuid: String,
        @Query("profile") profile: String? = null
    ): Response<LiveStream>
    
    // ===== EPG Programming =====
    @GET("epg/events/grid")
    suspend fun getCurrentPrograms(
        @Query("mode") mode: String = "now"
    ): Response<EpgResponse>
    
    /**
     * start is a Long here, unlike the Int paging offsets of the channel and DVR grids.
     */
    @GET("epg/events/grid")
    suspend fun getEpg(
        @Query("channel") channelUuid: String,
        @Query("start") start: Long,
        @Query("limit") limit: Int = 50
    ): Response<EpgResponse>
    
    // ===== DVR / Recording Management =====
    @GET("dvr/entry/grid_upcoming")
    suspend fun getUpcomingRecordings(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<RecordingsResponse>
    
    @GET("dvr/entry/grid_finished")
    suspend fun getRecordings(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<RecordingsResponse>
    
    @GET("dvr/entry/grid_running")
    suspend fun getActiveRecordings(): Response<RecordingsResponse>
    
    /**
     * The request object becomes the body through the Retrofit instance's converter; with
     * Response<Unit> only the status and headers are used, and any body is discarded.
     */
    @POST("dvr/entry/create")
    suspend fun scheduleRecording(
        @Body request: ScheduleRecordingRequest
    ): Response<Unit>
    
    @POST("dvr/entry/cancel")
    suspend fun cancelRecording(
        @Query("uuid") uuid: String
    ): Response<Unit>
    
    @POST("dvr/entry/remove")
    suspend fun deleteRecording(
        @Query("uuid") uuid: String
    ): Response<Unit>
}
