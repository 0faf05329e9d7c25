/*
 * Declares a Retrofit interface for starting, stopping, monitoring and tuning broadcast sessions,
 * most of them addressed by a session id. Unlike the other services, these responses are not
 * wrapped in ApiResponse, and the paths lack the api/ prefix.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ObsBroadcastSession
import info.garteria.app2.data.model.StartBroadcastRequest
import info.garteria.app2.data.model.StartBroadcastResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BroadcastApiService {
    @POST("broadcast/start")
    suspend fun startBroadcast(@Body request: StartBroadcastRequest): Response<StartBroadcastResponse>
    
    @POST("broadcast/stop")
    suspend fun stopBroadcast(@Query("sessionId") sessionId: String): Response<Unit>
    
    @GET("broadcast/status/{sessionId}")
    suspend fun getBroadcastStatus(@Path("sessionId") sessionId: String): Response<ObsBroadcastSession>
    
    @GET("broadcast/active")
    suspend fun getActiveBroadcasts(): Response<List<ObsBroadcastSession>>
    
    /**
     * Retrofit leaves out query parameters whose value is null, so only the settings that are
     * passed reach the server.
     */
    @PATCH("broadcast/settings")
    suspend fun updateBroadcastSettings(
        @Query("sessionId") sessionId: String,
        @Query("bitrate") bitrate: Int? = null,
        @Query("resolution") resolution: String? = null
    ): Response<Unit>
    
    /**
     * The RTMP URL and the stream key both go as query parameters, and the answer is a map of
     * booleans.
     */
    @POST("broadcast/test")
    suspend fun testRtmpConnection(
        @Query("rtmpUrl") rtmpUrl: String,
        @Query("streamKey") streamKey: String
    ): Response<Map<String, Boolean>>
    
    /**
     * The stats map is untyped, so callers must cast each value.
     */
    @GET("broadcast/stats/{sessionId}")
    suspend fun getBroadcastStats(@Path("sessionId") sessionId: String): Response<Map<String, Any>>
}
