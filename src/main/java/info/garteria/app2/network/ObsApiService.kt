/*
 * Declares the HTTP endpoints the app uses to control OBS remotely, covering scenes, sources,
 * audio, streaming, recording, transitions, stats, replay buffer, virtual camera, profiles and
 * scene collections. Retrofit builds the implementation and resolves each relative path against
 * its configured base URL. Every call is a suspend function returning Response<ApiResponse<T>>, so
 * callers check the HTTP status and the body envelope themselves instead of catching HTTP errors.
 * Most control calls reply with an object of the kind they act on.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ObsApiService {
    
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path instead of
     * replacing that path; every endpoint here follows this rule.
     */
    @GET("scenes")
    suspend fun getScenes(): Response<ApiResponse<List<ObsScene>>>
    
    @GET("scenes/current")
    suspend fun getCurrentScene(): Response<ApiResponse<ObsScene>>
    
    /**
     * The target scene travels in a SwitchSceneRequest body, not in a path segment.
     */
    @POST("scenes/switch")
    suspend fun switchScene(@Body request: SwitchSceneRequest): Response<ApiResponse<ObsScene>>
    
    /**
     * This uses the same path as getScenes, and only the POST method separates creating from
     * listing.
     */
    @POST("scenes")
    suspend fun createScene(@Body request: CreateSceneRequest): Response<ApiResponse<ObsScene>>
    
    /**
     * Retrofit percent-encodes sceneName, so a name containing spaces stays within one path
     * segment; a success carries no data, hence ApiResponse<Unit>.
     */
    @DELETE("scenes/{sceneName}")
    suspend fun deleteScene(@Path("sceneName") sceneName: String): Response<ApiResponse<Unit>>
    
    @GET("scenes/{sceneName}/sources")
    suspend fun getSceneSources(@Path("sceneName") sceneName: String): Response<ApiResponse<List<ObsSource>>>
    
    // Sources
    @GET("sources/{sourceName}")
    suspend fun getSourceSettings(@Path("sourceName") sourceName: String): Response<ApiResponse<ObsSource>>
    
    /**
     * This is a PUT on the same path that getSourceSettings reads, and it answers with the source
     * as an ObsSource.
     */
    @PUT("sources/{sourceName}")
    suspend fun updateSourceSettings(
        @Path("sourceName") sourceName: String,
        @Body settings: UpdateSourceRequest
    ): Response<ApiResponse<ObsSource>>
    
    /**
     * Visibility has its own POST instead of going through updateSourceSettings, and its reply
     * carries no data.
     */
    @POST("sources/{sourceName}/visibility")
    suspend fun setSourceVisibility(
        @Path("sourceName") sourceName: String,
        @Body request: SourceVisibilityRequest
    ): Response<ApiResponse<Unit>>
    
    // Audio
    @GET("audio/sources")
    suspend fun getAudioSources(): Response<ApiResponse<List<AudioSource>>>
    
    /**
     * Volume and mute are separate POSTs for each audio source, and each answers with an
     * AudioSource.
     */
    @POST("audio/{sourceName}/volume")
    suspend fun setVolume(
        @Path("sourceName") sourceName: String,
        @Body request: SetVolumeRequest
    ): Response<ApiResponse<AudioSource>>
    
    @POST("audio/{sourceName}/mute")
    suspend fun setMute(
        @Path("sourceName") sourceName: String,
        @Body request: SetMuteRequest
    ): Response<ApiResponse<AudioSource>>
    
    // Streaming
    @GET("stream/status")
    suspend fun getStreamStatus(): Response<ApiResponse<StreamStatus>>
    
    @POST("stream/start")
    suspend fun startStreaming(@Body request: StartStreamRequest = StartStreamRequest()): Response<ApiResponse<StreamStatus>>
    
    @POST("stream/stop")
    suspend fun stopStreaming(): Response<ApiResponse<StreamStatus>>
    
    /**
     * No target state is sent, so the returned StreamStatus is the only way to learn which way the
     * toggle went.
     */
    @POST("stream/toggle")
    suspend fun toggleStreaming(): Response<ApiResponse<StreamStatus>>
    
    @GET("stream/settings")
    suspend fun getStreamSettings(): Response<ApiResponse<StreamSettings>>
    
    /**
     * The same StreamSettings type is sent and returned, so the result of getStreamSettings can be
     * edited and passed straight back.
     */
    @PUT("stream/settings")
    suspend fun updateStreamSettings(@Body settings: StreamSettings): Response<ApiResponse<StreamSettings>>
    
    // Recording
    @GET("record/status")
    suspend fun getRecordStatus(): Response<ApiResponse<RecordStatus>>
    
    @POST("record/start")
    suspend fun startRecording(): Response<ApiResponse<RecordStatus>>
    
    @POST("record/stop")
    suspend fun stopRecording(): Response<ApiResponse<RecordStatus>>
    
    @POST("record/pause")
    suspend fun pauseRecording(): Response<ApiResponse<RecordStatus>>
    
    @POST("record/resume")
    suspend fun resumeRecording(): Response<ApiResponse<RecordStatus>>
    
    @POST("record/toggle")
    suspend fun toggleRecording(): Response<ApiResponse<RecordStatus>>
    
    // Scene Transitions
    @GET("transitions/current")
    suspend fun getCurrentTransition(): Response<ApiResponse<ObsTransition>>
    
    @GET("transitions")
    suspend fun getTransitions(): Response<ApiResponse<List<ObsTransition>>>
    
    @POST("transitions/trigger")
    suspend fun triggerTransition(): Response<ApiResponse<Unit>>
    
    /**
     * A POST on transitions/current sets the transition, while a GET on that path reads it; the
     * HTTP method alone picks the action.
     */
    @POST("transitions/current")
    suspend fun setCurrentTransition(@Body request: SetTransitionRequest): Response<ApiResponse<ObsTransition>>
    
    // System Information
    @GET("stats")
    suspend fun getStats(): Response<ApiResponse<ObsStats>>
    
    @GET("info")
    suspend fun getObsInfo(): Response<ApiResponse<ObsInfo>>
    
    // Replay Buffer Control
    @GET("replaybuffer/status")
    suspend fun getReplayBufferStatus(): Response<ApiResponse<ReplayBufferStatus>>
    
    @POST("replaybuffer/start")
    suspend fun startReplayBuffer(): Response<ApiResponse<ReplayBufferStatus>>
    
    @POST("replaybuffer/stop")
    suspend fun stopReplayBuffer(): Response<ApiResponse<ReplayBufferStatus>>
    
    /**
     * Saving returns a ReplayBufferSaveResult, while the other replay buffer calls return
     * ReplayBufferStatus.
     */
    @POST("replaybuffer/save")
    suspend fun saveReplayBuffer(): Response<ApiResponse<ReplayBufferSaveResult>>
    
    // Virtual Camera Control
    @GET("virtualcam/status")
    suspend fun getVirtualCamStatus(): Response<ApiResponse<VirtualCamStatus>>
    
    @POST("virtualcam/start")
    suspend fun startVirtualCam(): Response<ApiResponse<VirtualCamStatus>>
    
    @POST("virtualcam/stop")
    suspend fun stopVirtualCam(): Response<ApiResponse<VirtualCamStatus>>
    
    // Profile Management
    @GET("profiles")
    suspend fun getProfiles(): Response<ApiResponse<List<ObsProfile>>>
    
    @GET("profiles/current")
    suspend fun getCurrentProfile(): Response<ApiResponse<ObsProfile>>
    
    @POST("profiles/switch")
    suspend fun switchProfile(@Body request: SwitchProfileRequest): Response<ApiResponse<ObsProfile>>
    
    // Scene Collection Management
    @GET("scenecollections")
    suspend fun getSceneCollections(): Response<ApiResponse<List<SceneCollection>>>
    
    @GET("scenecollections/current")
    suspend fun getCurrentSceneCollection(): Response<ApiResponse<SceneCollection>>
    
    @POST("scenecollections/switch")
    suspend fun switchSceneCollection(@Body request: SwitchSceneCollectionRequest): Response<ApiResponse<SceneCollection>>
}
