/*
 * Declares the HTTP contract, as Retrofit annotations, for managing cameras and what hangs off
 * them on a backend: media, PTZ control, alerting, grouping, access rights and device
 * configuration. Retrofit turns each suspend method into one request. Its relative path resolves
 * against the base URL of the Retrofit instance that creates this interface. @Path arguments fill
 * the {placeholders}, @Query arguments are appended, and @Body objects are serialized by the
 * configured converter. Every method returns the raw Response around an ApiResponse envelope, so a
 * non-2xx status arrives as a value the caller must check, while transport failures are thrown
 * from the suspend call.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.AddGroupMemberRequest
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CameraAlert
import info.garteria.app2.data.model.CameraAlertLog
import info.garteria.app2.data.model.CameraAnalyticsEntry
import info.garteria.app2.data.model.CameraAudioConfig
import info.garteria.app2.data.model.CameraBookmark
import info.garteria.app2.data.model.CameraEvent
import info.garteria.app2.data.model.CameraExport
import info.garteria.app2.data.model.CameraFavorite
import info.garteria.app2.data.model.CameraGroup
import info.garteria.app2.data.model.CameraGroupMember
import info.garteria.app2.data.model.CameraImageSettings
import info.garteria.app2.data.model.CameraMaintenanceLog
import info.garteria.app2.data.model.CameraMotionZone
import info.garteria.app2.data.model.CameraNetworkConfig
import info.garteria.app2.data.model.CameraOnvifCapability
import info.garteria.app2.data.model.CameraOnvifProfile
import info.garteria.app2.data.model.CameraPtzPreset
import info.garteria.app2.data.model.CameraPtzTour
import info.garteria.app2.data.model.CameraRecording
import info.garteria.app2.data.model.CameraSchedule
import info.garteria.app2.data.model.CameraSite
import info.garteria.app2.data.model.CameraSnapshot
import info.garteria.app2.data.model.CameraStorageConfig
import info.garteria.app2.data.model.CameraStream
import info.garteria.app2.data.model.CameraUserPermission
import info.garteria.app2.data.model.CreateAlertRequest
import info.garteria.app2.data.model.CreateBookmarkRequest
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.data.model.CreateExportRequest
import info.garteria.app2.data.model.CreateGroupRequest
import info.garteria.app2.data.model.CreateMotionZoneRequest
import info.garteria.app2.data.model.CreatePermissionRequest
import info.garteria.app2.data.model.CreatePtzPresetRequest
import info.garteria.app2.data.model.CreatePtzTourRequest
import info.garteria.app2.data.model.CreateScheduleRequest
import info.garteria.app2.data.model.CreateSiteRequest
import info.garteria.app2.data.model.CreateStreamRequest
import info.garteria.app2.data.model.PtzGotoPresetRequest
import info.garteria.app2.data.model.PtzMoveRequest
import info.garteria.app2.data.model.StartRecordingRequest
import info.garteria.app2.data.model.UpdateAudioConfigRequest
import info.garteria.app2.data.model.UpdateImageSettingsRequest
import info.garteria.app2.data.model.UpdatePermissionRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CameraApiService {

    // Cameras
    @GET("api/camera/cameras")
    suspend fun getAllCameras(): Response<ApiResponse<List<Camera>>>

    /**
     * Retrofit URL-encodes the cameraId before substituting it, so an id containing a slash stays
     * a single path segment.
     */
    @GET("api/camera/cameras/{cameraId}")
    suspend fun getCamera(@Path("cameraId") cameraId: String): Response<ApiResponse<Camera>>

    /**
     * CreateCameraRequest is also the body of updateCamera, so a field added to it is sent by both
     * calls.
     */
    @POST("api/camera/cameras")
    suspend fun createCamera(@Body request: CreateCameraRequest): Response<ApiResponse<Camera>>

    @PUT("api/camera/cameras/{cameraId}")
    suspend fun updateCamera(@Path("cameraId") cameraId: String, @Body request: CreateCameraRequest): Response<ApiResponse<Camera>>

    /**
     * The envelope wraps Unit, so success is known only from the HTTP status and the envelope, not
     * from any returned object.
     */
    @DELETE("api/camera/cameras/{cameraId}")
    suspend fun deleteCamera(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    // Streams
    @GET("api/camera/cameras/{cameraId}/streams")
    suspend fun getStreams(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraStream>>>

    /**
     * Unlike getStreams, this path holds no camera id, so anything linking the new stream to a
     * camera can only travel inside CreateStreamRequest.
     */
    @POST("api/camera/streams")
    suspend fun createStream(@Body request: CreateStreamRequest): Response<ApiResponse<CameraStream>>

    /**
     * Deletes by stream id alone, with no camera id in the path; the same holds for snapshots,
     * presets, tours, zones, permissions and bookmarks below.
     */
    @DELETE("api/camera/streams/{streamId}")
    suspend fun deleteStream(@Path("streamId") streamId: String): Response<ApiResponse<Unit>>

    // Snapshots
    @GET("api/camera/cameras/{cameraId}/snapshots")
    suspend fun getSnapshots(
        @Path("cameraId") cameraId: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<CameraSnapshot>>>

    /**
     * A POST with no body, whose only input is the camera id; the new snapshot record comes back
     * in the envelope.
     */
    @POST("api/camera/cameras/{cameraId}/snapshots")
    suspend fun takeSnapshot(@Path("cameraId") cameraId: String): Response<ApiResponse<CameraSnapshot>>

    @DELETE("api/camera/snapshots/{snapshotId}")
    suspend fun deleteSnapshot(@Path("snapshotId") snapshotId: String): Response<ApiResponse<Unit>>

    // Events
    @GET("api/camera/cameras/{cameraId}/events")
    suspend fun getEvents(
        @Path("cameraId") cameraId: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<CameraEvent>>>

    /**
     * A PUT without a body that addresses the event by its own id, so acknowledging needs no
     * camera id even though events are listed per camera.
     */
    @PUT("api/camera/events/{eventId}/acknowledge")
    suspend fun acknowledgeEvent(@Path("eventId") eventId: String): Response<ApiResponse<Unit>>

    // Sites
    @GET("api/camera/sites")
    suspend fun getSites(): Response<ApiResponse<List<CameraSite>>>

    /**
     * The site's cameras are fetched separately through getCamerasBySite.
     */
    @GET("api/camera/sites/{siteId}")
    suspend fun getSite(@Path("siteId") siteId: String): Response<ApiResponse<CameraSite>>

    /**
     * createSite and updateSite share CreateSiteRequest as their body type.
     */
    @POST("api/camera/sites")
    suspend fun createSite(@Body request: CreateSiteRequest): Response<ApiResponse<CameraSite>>

    @PUT("api/camera/sites/{siteId}")
    suspend fun updateSite(@Path("siteId") siteId: String, @Body request: CreateSiteRequest): Response<ApiResponse<CameraSite>>

    @DELETE("api/camera/sites/{siteId}")
    suspend fun deleteSite(@Path("siteId") siteId: String): Response<ApiResponse<Unit>>

    /**
     * Returns the same Camera model as getAllCameras, narrowed by the site id in the path.
     */
    @GET("api/camera/sites/{siteId}/cameras")
    suspend fun getCamerasBySite(@Path("siteId") siteId: String): Response<ApiResponse<List<Camera>>>

    // Alerts
    @GET("api/camera/cameras/{cameraId}/alerts")
    suspend fun getAlerts(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraAlert>>>

    /**
     * Alerts are read per camera but created at a top-level path, so the camera binding can only
     * be carried in CreateAlertRequest.
     */
    @POST("api/camera/alerts")
    suspend fun createAlert(@Body request: CreateAlertRequest): Response<ApiResponse<CameraAlert>>

    /**
     * The update reuses the creation body type, so an update is built from the same fields as a
     * new alert.
     */
    @PUT("api/camera/alerts/{alertId}")
    suspend fun updateAlert(@Path("alertId") alertId: String, @Body request: CreateAlertRequest): Response<ApiResponse<CameraAlert>>

    @DELETE("api/camera/alerts/{alertId}")
    suspend fun deleteAlert(@Path("alertId") alertId: String): Response<ApiResponse<Unit>>

    /**
     * A null cameraId makes Retrofit drop the camera_id parameter. The default call therefore
     * requests api/camera/alerts/log?offset=0&limit=50, while passing "c1" yields
     * ?camera_id=c1&offset=0&limit=50.
     */
    @GET("api/camera/alerts/log")
    suspend fun getAlertLog(
        @Query("camera_id") cameraId: String? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<CameraAlertLog>>>

    // Favorites
    @GET("api/camera/favorites")
    suspend fun getFavorites(): Response<ApiResponse<List<CameraFavorite>>>

    /**
     * Favorite state is switched by verb on one path: POST here adds and DELETE on the same path
     * removes, and neither sends a body.
     */
    @POST("api/camera/cameras/{cameraId}/favorite")
    suspend fun addFavorite(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    @DELETE("api/camera/cameras/{cameraId}/favorite")
    suspend fun removeFavorite(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    // Groups
    @GET("api/camera/groups")
    suspend fun getGroups(): Response<ApiResponse<List<CameraGroup>>>

    /**
     * createGroup and updateGroup share CreateGroupRequest.
     */
    @POST("api/camera/groups")
    suspend fun createGroup(@Body request: CreateGroupRequest): Response<ApiResponse<CameraGroup>>

    @PUT("api/camera/groups/{groupId}")
    suspend fun updateGroup(@Path("groupId") groupId: String, @Body request: CreateGroupRequest): Response<ApiResponse<CameraGroup>>

    @DELETE("api/camera/groups/{groupId}")
    suspend fun deleteGroup(@Path("groupId") groupId: String): Response<ApiResponse<Unit>>

    /**
     * Members are read from .../members but added and removed through .../cameras, so a
     * server-side rename of either path has to be mirrored here separately.
     */
    @GET("api/camera/groups/{groupId}/members")
    suspend fun getGroupMembers(@Path("groupId") groupId: String): Response<ApiResponse<List<CameraGroupMember>>>

    /**
     * The camera to add travels in AddGroupMemberRequest, whereas removal below names it in the
     * path.
     */
    @POST("api/camera/groups/{groupId}/cameras")
    suspend fun addCameraToGroup(@Path("groupId") groupId: String, @Body request: AddGroupMemberRequest): Response<ApiResponse<Unit>>

    /**
     * Both ids are required and each is encoded into its own segment.
     */
    @DELETE("api/camera/groups/{groupId}/cameras/{cameraId}")
    suspend fun removeCameraFromGroup(@Path("groupId") groupId: String, @Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    // Recording & Relay
    @POST("api/camera/cameras/{cameraId}/recording/start")
    suspend fun startRecording(@Path("cameraId") cameraId: String, @Body request: StartRecordingRequest): Response<ApiResponse<Unit>>

    /**
     * Stop sends no body, whereas start sends a StartRecordingRequest.
     */
    @POST("api/camera/cameras/{cameraId}/recording/stop")
    suspend fun stopRecording(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    /**
     * Paging uses offset and limit. With the default limit of 20, the third page is offset 40,
     * giving ?offset=40&limit=20; calling with defaults asks for the first page of up to 20.
     */
    @GET("api/camera/cameras/{cameraId}/recordings")
    suspend fun getRecordings(
        @Path("cameraId") cameraId: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<CameraRecording>>>

    /**
     * quality goes in the query string, not a body. Because the parameter is non-null with a
     * default, omitting it still sends quality=medium.
     */
    @POST("api/camera/cameras/{cameraId}/relay/start")
    suspend fun startRelay(@Path("cameraId") cameraId: String, @Query("quality") quality: String = "medium"): Response<ApiResponse<Unit>>

    @POST("api/camera/cameras/{cameraId}/relay/stop")
    suspend fun stopRelay(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    // PTZ
    @POST("api/camera/cameras/{cameraId}/ptz/move")
    suspend fun ptzMove(@Path("cameraId") cameraId: String, @Body request: PtzMoveRequest): Response<ApiResponse<Unit>>

    /**
     * ptzStop takes no body and is a separate call from ptzMove, which sends its motion in
     * PtzMoveRequest.
     */
    @POST("api/camera/cameras/{cameraId}/ptz/stop")
    suspend fun ptzStop(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    @GET("api/camera/cameras/{cameraId}/ptz/presets")
    suspend fun getPtzPresets(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraPtzPreset>>>

    /**
     * Presets are created under a camera, but deletePtzPreset addresses them by preset id only.
     */
    @POST("api/camera/cameras/{cameraId}/ptz/presets")
    suspend fun createPtzPreset(@Path("cameraId") cameraId: String, @Body request: CreatePtzPresetRequest): Response<ApiResponse<CameraPtzPreset>>

    @DELETE("api/camera/ptz/presets/{presetId}")
    suspend fun deletePtzPreset(@Path("presetId") presetId: String): Response<ApiResponse<Unit>>

    /**
     * The preset to move to is chosen in PtzGotoPresetRequest, not in the path, which carries only
     * the camera id.
     */
    @POST("api/camera/cameras/{cameraId}/ptz/goto")
    suspend fun ptzGoto(@Path("cameraId") cameraId: String, @Body request: PtzGotoPresetRequest): Response<ApiResponse<Unit>>

    /**
     * No body; the camera id is the only input.
     */
    @POST("api/camera/cameras/{cameraId}/ptz/home")
    suspend fun ptzHome(@Path("cameraId") cameraId: String): Response<ApiResponse<Unit>>

    // PTZ Tours
    @GET("api/camera/cameras/{cameraId}/ptz/tours")
    suspend fun getPtzTours(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraPtzTour>>>

    /**
     * Tours are created under a camera, but updated, deleted, started and stopped by tour id
     * alone.
     */
    @POST("api/camera/cameras/{cameraId}/ptz/tours")
    suspend fun createPtzTour(@Path("cameraId") cameraId: String, @Body request: CreatePtzTourRequest): Response<ApiResponse<CameraPtzTour>>

    /**
     * The update reuses CreatePtzTourRequest as its body.
     */
    @PUT("api/camera/ptz/tours/{tourId}")
    suspend fun updatePtzTour(@Path("tourId") tourId: String, @Body request: CreatePtzTourRequest): Response<ApiResponse<CameraPtzTour>>

    @DELETE("api/camera/ptz/tours/{tourId}")
    suspend fun deletePtzTour(@Path("tourId") tourId: String): Response<ApiResponse<Unit>>

    /**
     * Start and stop are separate bodiless POSTs on the tour id.
     */
    @POST("api/camera/ptz/tours/{tourId}/start")
    suspend fun startPtzTour(@Path("tourId") tourId: String): Response<ApiResponse<Unit>>

    @POST("api/camera/ptz/tours/{tourId}/stop")
    suspend fun stopPtzTour(@Path("tourId") tourId: String): Response<ApiResponse<Unit>>

    // Motion Zones
    @GET("api/camera/cameras/{cameraId}/zones")
    suspend fun getMotionZones(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraMotionZone>>>

    /**
     * Zones are created under a camera; updates and deletes below address them by zone id.
     */
    @POST("api/camera/cameras/{cameraId}/zones")
    suspend fun createMotionZone(@Path("cameraId") cameraId: String, @Body request: CreateMotionZoneRequest): Response<ApiResponse<CameraMotionZone>>

    @PUT("api/camera/zones/{zoneId}")
    suspend fun updateMotionZone(@Path("zoneId") zoneId: String, @Body request: CreateMotionZoneRequest): Response<ApiResponse<CameraMotionZone>>

    @DELETE("api/camera/zones/{zoneId}")
    suspend fun deleteMotionZone(@Path("zoneId") zoneId: String): Response<ApiResponse<Unit>>

    // Image Settings
    @GET("api/camera/cameras/{cameraId}/image-settings")
    suspend fun getImageSettings(@Path("cameraId") cameraId: String): Response<ApiResponse<CameraImageSettings>>

    /**
     * Reads and writes share this path and differ only by verb. The write sends
     * UpdateImageSettingsRequest and gets CameraImageSettings back.
     */
    @PUT("api/camera/cameras/{cameraId}/image-settings")
    suspend fun updateImageSettings(@Path("cameraId") cameraId: String, @Body request: UpdateImageSettingsRequest): Response<ApiResponse<CameraImageSettings>>

    // Schedules
    @GET("api/camera/cameras/{cameraId}/schedules")
    suspend fun getSchedules(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraSchedule>>>

    /**
     * Schedules are listed per camera but created at a top-level path, so the camera link can only
     * be in CreateScheduleRequest.
     */
    @POST("api/camera/schedules")
    suspend fun createSchedule(@Body request: CreateScheduleRequest): Response<ApiResponse<CameraSchedule>>

    @PUT("api/camera/schedules/{scheduleId}")
    suspend fun updateSchedule(@Path("scheduleId") scheduleId: String, @Body request: CreateScheduleRequest): Response<ApiResponse<CameraSchedule>>

    @DELETE("api/camera/schedules/{scheduleId}")
    suspend fun deleteSchedule(@Path("scheduleId") scheduleId: String): Response<ApiResponse<Unit>>

    // Permissions
    @GET("api/camera/cameras/{cameraId}/permissions")
    suspend fun getPermissions(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraUserPermission>>>

    /**
     * Creation nests under the camera and uses CreatePermissionRequest.
     */
    @POST("api/camera/cameras/{cameraId}/permissions")
    suspend fun createPermission(@Path("cameraId") cameraId: String, @Body request: CreatePermissionRequest): Response<ApiResponse<CameraUserPermission>>

    /**
     * Unlike most updates here, the body is a distinct UpdatePermissionRequest rather than the
     * creation type.
     */
    @PUT("api/camera/permissions/{permissionId}")
    suspend fun updatePermission(@Path("permissionId") permissionId: String, @Body request: UpdatePermissionRequest): Response<ApiResponse<CameraUserPermission>>

    @DELETE("api/camera/permissions/{permissionId}")
    suspend fun deletePermission(@Path("permissionId") permissionId: String): Response<ApiResponse<Unit>>

    // ONVIF
    @POST("api/camera/cameras/{cameraId}/onvif/discover")
    suspend fun discoverOnvif(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraOnvifProfile>>>

    /**
     * discoverOnvif and this method return the same profile list type. Discovery is a bodiless
     * POST, while this is a plain GET.
     */
    @GET("api/camera/cameras/{cameraId}/onvif/profiles")
    suspend fun getOnvifProfiles(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraOnvifProfile>>>

    /**
     * Capabilities come back as a list, in contrast to the single-object settings endpoints.
     */
    @GET("api/camera/cameras/{cameraId}/onvif/capabilities")
    suspend fun getOnvifCapabilities(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraOnvifCapability>>>

    /**
     * Returns the same CameraSnapshot model as takeSnapshot, through an ONVIF-specific path.
     */
    @POST("api/camera/cameras/{cameraId}/onvif/snapshot")
    suspend fun takeOnvifSnapshot(@Path("cameraId") cameraId: String): Response<ApiResponse<CameraSnapshot>>

    // Exports
    @GET("api/camera/cameras/{cameraId}/exports")
    suspend fun getExports(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraExport>>>

    /**
     * Exports are created at a top-level path and later read one at a time by id through
     * getExport. The id in the returned CameraExport is therefore what follow-up calls need.
     */
    @POST("api/camera/exports")
    suspend fun createExport(@Body request: CreateExportRequest): Response<ApiResponse<CameraExport>>

    @GET("api/camera/exports/{exportId}")
    suspend fun getExport(@Path("exportId") exportId: String): Response<ApiResponse<CameraExport>>

    // Analytics
    @GET("api/camera/cameras/{cameraId}/analytics")
    suspend fun getAnalytics(
        @Path("cameraId") cameraId: String,
        @Query("type") analyticsType: String? = null,
        @Query("start") start: Long? = null,
        @Query("end") end: Long? = null
    ): Response<ApiResponse<List<CameraAnalyticsEntry>>>

    // Network Config
    @GET("api/camera/cameras/{cameraId}/network-config")
    suspend fun getNetworkConfig(@Path("cameraId") cameraId: String): Response<ApiResponse<CameraNetworkConfig>>

    // Storage Config
    @GET("api/camera/cameras/{cameraId}/storage-config")
    suspend fun getStorageConfig(@Path("cameraId") cameraId: String): Response<ApiResponse<CameraStorageConfig>>

    /**
     * Unlike the other writes, the body is the CameraStorageConfig model itself, the type
     * getStorageConfig returns. A caller can read the config, change fields and send the whole
     * object back.
     */
    @PUT("api/camera/cameras/{cameraId}/storage-config")
    suspend fun updateStorageConfig(@Path("cameraId") cameraId: String, @Body config: CameraStorageConfig): Response<ApiResponse<CameraStorageConfig>>

    // Audio Config
    @GET("api/camera/cameras/{cameraId}/audio-config")
    suspend fun getAudioConfig(@Path("cameraId") cameraId: String): Response<ApiResponse<CameraAudioConfig>>

    /**
     * Audio writes use a separate UpdateAudioConfigRequest, unlike storage config above.
     */
    @PUT("api/camera/cameras/{cameraId}/audio-config")
    suspend fun updateAudioConfig(@Path("cameraId") cameraId: String, @Body request: UpdateAudioConfigRequest): Response<ApiResponse<CameraAudioConfig>>

    // Maintenance Log
    @GET("api/camera/cameras/{cameraId}/maintenance-log")
    suspend fun getMaintenanceLog(
        @Path("cameraId") cameraId: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<CameraMaintenanceLog>>>

    // Bookmarks
    @GET("api/camera/cameras/{cameraId}/bookmarks")
    suspend fun getBookmarks(@Path("cameraId") cameraId: String): Response<ApiResponse<List<CameraBookmark>>>

    /**
     * Bookmarks are listed per camera but created at a top-level path, so CreateBookmarkRequest
     * alone carries the camera link.
     */
    @POST("api/camera/bookmarks")
    suspend fun createBookmark(@Body request: CreateBookmarkRequest): Response<ApiResponse<CameraBookmark>>

    /**
     * Deletes by bookmark id alone.
     */
    @DELETE("api/camera/bookmarks/{bookmarkId}")
    suspend fun deleteBookmark(@Path("bookmarkId") bookmarkId: String): Response<ApiResponse<Unit>>
}
