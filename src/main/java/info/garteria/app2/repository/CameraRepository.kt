/*
 * Gives the rest of the app one suspending entry point for every remote camera operation, from
 * sites and cameras down to PTZ, motion zones, alerts, schedules, exports, permissions and
 * analytics. Each method hands its arguments, unchanged, to the matching CameraApiService call.
 * Methods that return Result<Unit> wrap that call in safeApiCallUnit, and all others wrap it in
 * safeApiCall. The Result the helper builds is returned as it is. The injected service is the only
 * state, so the repository itself imposes no order between calls. getHlsUrl is the one method that
 * neither suspends nor calls the service: it builds the address from the camera id.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AddGroupMemberRequest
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
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Reads, creates, updates and deletes camera sites and lists all cameras, each call passing
// its request through the camera API service and the shared safe-call helpers.
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {
    /**
     * The Result here is whatever safeApiCall builds around the service's answer, and nothing is
     * cached, so every call reaches the service again.
     */
    suspend fun getSites(): Result<List<CameraSite>> = safeApiCall { apiService.getSites() }
    suspend fun getSite(siteId: String): Result<CameraSite> = safeApiCall { apiService.getSite(siteId) }
    suspend fun createSite(request: CreateSiteRequest): Result<CameraSite> = safeApiCall { apiService.createSite(request) }
    /**
     * The update reuses CreateSiteRequest as its payload, so an update is described by the same
     * type as a create and is keyed by siteId.
     */
    suspend fun updateSite(siteId: String, request: CreateSiteRequest): Result<CameraSite> = safeApiCall { apiService.updateSite(siteId, request) }
    /**
     * safeApiCallUnit is used here rather than safeApiCall because the method yields Result<Unit>,
     * so callers learn only success or failure.
     */
    suspend fun deleteSite(siteId: String): Result<Unit> = safeApiCallUnit { apiService.deleteSite(siteId) }
    /**
     * Unlike getCamerasBySite, this passes no site id, so this layer does not narrow the list to
     * one site.
     */
    suspend fun getAllCameras(): Result<List<Camera>> = safeApiCall { apiService.getAllCameras() }

    /*
     * Repository for cameras and their streams. Its suspending calls read, create,
     * update, delete and list cameras and streams through the API service.
     * Each call wraps its request in the shared safe-call helpers and returns a Result.
     */

    // -------------------------------------------------------------------------
    // Cameras
    // -------------------------------------------------------------------------

    suspend fun getCamerasBySite(siteId: String): Result<List<Camera>> =
        safeApiCall { apiService.getCamerasBySite(siteId) }

    suspend fun getCamera(cameraId: String): Result<Camera> =
        safeApiCall { apiService.getCamera(cameraId) }

    suspend fun createCamera(request: CreateCameraRequest): Result<Camera> =
        safeApiCall { apiService.createCamera(request) }

    /**
     * As with sites, the update takes the create payload type CreateCameraRequest together with
     * the camera id.
     */
    suspend fun updateCamera(cameraId: String, request: CreateCameraRequest): Result<Camera> =
        safeApiCall { apiService.updateCamera(cameraId, request) }

    /**
     * The Result<Unit> carries no camera, so any list already held by a caller must be reloaded to
     * drop the deleted entry.
     */
    suspend fun deleteCamera(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteCamera(cameraId) }

    // -------------------------------------------------------------------------
    // Streams
    // -------------------------------------------------------------------------

    suspend fun getStreams(cameraId: String): Result<List<CameraStream>> =
        safeApiCall { apiService.getStreams(cameraId) }


    // ==================== Потоки (Stream) ====================

    suspend fun createStream(request: CreateStreamRequest): Result<CameraStream> =
        safeApiCall { apiService.createStream(request) }

    /**
     * The stream is deleted by its own id alone, and the owning camera is not passed, while
     * getStreams is keyed by camera id.
     */
    suspend fun deleteStream(streamId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteStream(streamId) }

    // ==================== Записи / кадры ====================

    suspend fun getRecordings(cameraId: String, offset: Int = 0, limit: Int = 20): Result<List<CameraRecording>> =
        safeApiCall { apiService.getRecordings(cameraId, offset, limit) }

    /**
     * Start and stop are separate calls and the repository keeps no recording state, so nothing
     * here blocks a second start or a stop without a start; the service decides how those cases
     * end.
     */
    suspend fun startRecording(cameraId: String, request: StartRecordingRequest): Result<Unit> =
        safeApiCallUnit { apiService.startRecording(cameraId, request) }

    suspend fun stopRecording(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.stopRecording(cameraId) }

    // Suspending remote calls for camera events, favorites and groups,
    // each forwarding to the API service.

    suspend fun getEvents(cameraId: String, offset: Int, limit: Int): Result<List<CameraEvent>> =
        safeApiCall { apiService.getEvents(cameraId, offset, limit) }

    /**
     * Favorites are fetched with no argument, unlike most lists here, which are keyed by a camera
     * id.
     */
    suspend fun getFavorites(): Result<List<CameraFavorite>> =
        safeApiCall { apiService.getFavorites() }

    /**
     * Adding and removing both return Result<Unit>, so a caller has to call getFavorites again to
     * see the changed list.
     */
    suspend fun addFavorite(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.addFavorite(cameraId) }

    suspend fun removeFavorite(cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.removeFavorite(cameraId) }

    suspend fun getGroups(): Result<List<CameraGroup>> =
        safeApiCall { apiService.getGroups() }

    /**
     * The same CreateGroupRequest type serves both createGroup and updateGroup.
     */
    suspend fun createGroup(request: CreateGroupRequest): Result<CameraGroup> =
        safeApiCall { apiService.createGroup(request) }


    suspend fun updateGroup(groupId: String, request: CreateGroupRequest): Result<CameraGroup> =
        safeApiCall { apiService.updateGroup(groupId, request) }

    suspend fun deleteGroup(groupId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteGroup(groupId) }

    suspend fun getGroupMembers(groupId: String): Result<List<CameraGroupMember>> =
        safeApiCall { apiService.getGroupMembers(groupId) }

    /**
     * A member is added through an AddGroupMemberRequest body but removed by the two ids alone in
     * removeCameraFromGroup.
     */
    suspend fun addCameraToGroup(groupId: String, request: AddGroupMemberRequest): Result<Unit> =
        safeApiCallUnit { apiService.addCameraToGroup(groupId, request) }

    suspend fun removeCameraFromGroup(groupId: String, cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.removeCameraFromGroup(groupId, cameraId) }


    /**
     * quality is forwarded as a raw String with no check in this layer, so any value the caller
     * passes reaches the service unchanged.
     */
    suspend fun startRelay(cameraId: String, quality: String): Result<Unit> = safeApiCallUnit {
        apiService.startRelay(cameraId, quality)
    }

    suspend fun stopRelay(cameraId: String): Result<Unit> = safeApiCallUnit {
        apiService.stopRelay(cameraId)
    }

    /**
     * discoverOnvif and getOnvifProfiles return the same model type but call different service
     * methods, so a caller picks between them by which service call it wants.
     */
    suspend fun discoverOnvif(cameraId: String): Result<List<CameraOnvifProfile>> = safeApiCall {
        apiService.discoverOnvif(cameraId)
    }

    suspend fun getOnvifProfiles(cameraId: String): Result<List<CameraOnvifProfile>> = safeApiCall {
        apiService.getOnvifProfiles(cameraId)
    }

    suspend fun getOnvifCapabilities(cameraId: String): Result<List<CameraOnvifCapability>> = safeApiCall {
        apiService.getOnvifCapabilities(cameraId)
    }

    /*
     * Camera repository: ONVIF snapshot, PTZ preset listing, creation and deletion,
     * and PTZ movement calls, each wrapping the API service in a safe call.
     */

    suspend fun takeOnvifSnapshot(cameraId: String): Result<CameraSnapshot> =
        safeApiCall { apiService.takeOnvifSnapshot(cameraId) }

    /**
     * Presets are listed and created under a camera id but deleted by their own presetId in
     * deletePtzPreset.
     */
    suspend fun getPtzPresets(cameraId: String): Result<List<CameraPtzPreset>> =
        safeApiCall { apiService.getPtzPresets(cameraId) }

    suspend fun createPtzPreset(
        cameraId: String, request: CreatePtzPresetRequest
    ): Result<CameraPtzPreset> =
        safeApiCall { apiService.createPtzPreset(cameraId, request) }

    suspend fun deletePtzPreset(presetId: String): Result<Unit> =
        safeApiCallUnit { apiService.deletePtzPreset(presetId) }

    /**
     * The target preset travels inside PtzGotoPresetRequest rather than as a separate argument.
     */
    suspend fun ptzGoto(cameraId: String, request: PtzGotoPresetRequest): Result<Unit> =
        safeApiCallUnit { apiService.ptzGoto(cameraId, request) }


    // --- PTZ Control ---

    suspend fun ptzMove(cameraId: String, request: PtzMoveRequest): Result<Unit> = safeApiCallUnit {
        // Movement parameters travel in PtzMoveRequest, and nothing here calls ptzStop afterwards,
        // so any stop has to be sent by the caller.
        apiService.ptzMove(cameraId, request)
    }

    suspend fun ptzStop(cameraId: String): Result<Unit> = safeApiCallUnit {
        apiService.ptzStop(cameraId)
    }

    suspend fun ptzHome(cameraId: String): Result<Unit> = safeApiCallUnit {
        apiService.ptzHome(cameraId)
    }

    // --- PTZ Tours ---

    suspend fun getPtzTours(cameraId: String): Result<List<CameraPtzTour>> = safeApiCall {
        apiService.getPtzTours(cameraId)
    }

    /**
     * A tour is created under a camera id, but update, delete, start and stop take only the
     * tourId, and the update reuses CreatePtzTourRequest.
     */
    suspend fun createPtzTour(
        cameraId: String,
        request: CreatePtzTourRequest
    ): Result<CameraPtzTour> = safeApiCall {
        apiService.createPtzTour(cameraId, request)
    }

    suspend fun updatePtzTour(
        tourId: String,
        request: CreatePtzTourRequest
    ): Result<CameraPtzTour> = safeApiCall {
        apiService.updatePtzTour(tourId, request)
    }


    suspend fun deletePtzTour(tourId: String): Result<Unit> = safeApiCallUnit {
        apiService.deletePtzTour(tourId)
    }

    /**
     * Starting and stopping a tour are independent calls, and the repository tracks no running
     * tour between them.
     */
    suspend fun startPtzTour(tourId: String): Result<Unit> = safeApiCallUnit {
        apiService.startPtzTour(tourId)
    }

    suspend fun stopPtzTour(tourId: String): Result<Unit> = safeApiCallUnit {
        apiService.stopPtzTour(tourId)
    }

    suspend fun getMotionZones(cameraId: String): Result<List<CameraMotionZone>> = safeApiCall {
        apiService.getMotionZones(cameraId)
    }

    /**
     * Motion zones follow the tour pattern: created under the camera id, then updated and deleted
     * by zoneId with the same CreateMotionZoneRequest type.
     */
    suspend fun createMotionZone(
        cameraId: String,
        request: CreateMotionZoneRequest
    ): Result<CameraMotionZone> = safeApiCall {
        apiService.createMotionZone(cameraId, request)
    }

    suspend fun updateMotionZone(
        zoneId: String,
        request: CreateMotionZoneRequest
    ): Result<CameraMotionZone> = safeApiCall {
        apiService.updateMotionZone(zoneId, request)
    }

    // Suspend functions that call the camera API for motion zones and alerts,
    // including alert creation, update, deletion and alert log retrieval. Each call
    // is wrapped in the shared safe API call helpers, which return a Result.

    suspend fun deleteMotionZone(zoneId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteMotionZone(zoneId) }

    suspend fun getAlerts(cameraId: String): Result<List<CameraAlert>> =
        safeApiCall { apiService.getAlerts(cameraId) }

    /**
     * createAlert takes only the request, so unlike createMotionZone no camera id is passed as its
     * own argument.
     */
    suspend fun createAlert(request: CreateAlertRequest): Result<CameraAlert> =
        safeApiCall { apiService.createAlert(request) }

    suspend fun updateAlert(alertId: String, request: CreateAlertRequest): Result<CameraAlert> =
        safeApiCall { apiService.updateAlert(alertId, request) }

    suspend fun deleteAlert(alertId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteAlert(alertId) }

    /**
     * With no argument, the default null is sent to the service as the camera id; what a null id
     * selects is decided by the service.
     */
    suspend fun getAlertLog(cameraId: String? = null): Result<List<CameraAlertLog>> =
        safeApiCall { apiService.getAlertLog(cameraId) }


    // Image Settings
    suspend fun getImageSettings(cameraId: String): Result<CameraImageSettings> = safeApiCall {
        apiService.getImageSettings(cameraId)
    }

    /**
     * The Result holds the CameraImageSettings the service sends back, not the request, so the
     * returned value is what reflects the service's answer.
     */
    suspend fun updateImageSettings(
        cameraId: String,
        request: UpdateImageSettingsRequest
    ): Result<CameraImageSettings> = safeApiCall {
        apiService.updateImageSettings(cameraId, request)
    }

    // Audio Configuration
    suspend fun getAudioConfig(cameraId: String): Result<CameraAudioConfig> = safeApiCall {
        apiService.getAudioConfig(cameraId)
    }

    /**
     * Like image settings, the audio update returns the model from the service rather than echoing
     * UpdateAudioConfigRequest.
     */
    suspend fun updateAudioConfig(
        cameraId: String,
        request: UpdateAudioConfigRequest
    ): Result<CameraAudioConfig> = safeApiCall {
        apiService.updateAudioConfig(cameraId, request)
    }

    // Snapshots
    suspend fun getSnapshots(
        cameraId: String,
        offset: Int = 0,
        limit: Int = 20
    ): Result<List<CameraSnapshot>> = safeApiCall {
        // offset and limit are forwarded unchanged, so a call without them sends 0 and 20, and the
        // same defaults apply in getRecordings.
        apiService.getSnapshots(cameraId, offset, limit)
    }

    /*
     * Repository for camera operations via API
     */

    /**
     * Take a snapshot from a camera
     *
     * @param cameraId Camera ID
     * @return Result<CameraSnapshot>
     */
    suspend fun takeSnapshot(
        cameraId: String
    ): Result<CameraSnapshot> {
        // This calls the service's takeSnapshot, which is a different method from
        // takeOnvifSnapshot above, although both produce a CameraSnapshot.
        return safeApiCall { apiService.takeSnapshot(cameraId) }
    }

    /**
     * Delete a snapshot by ID
     *
     * @param snapshotId Snapshot ID to delete
     * @return Result<Unit>
     */
    suspend fun deleteSnapshot(
        snapshotId: String
    ): Result<Unit> {
        // A snapshot is removed by its own id with no camera id, matching the other child deletes
        // in this class.
        return safeApiCallUnit { apiService.deleteSnapshot(snapshotId) }
    }

    // =========================================================================
    // Camera Schedule Operations
    // =========================================================================

    /**
     * Fetch schedules for a given camera.
     *
     * @param cameraId Camera ID
     */
    suspend fun getSchedules(
        cameraId: String
    ): Result<List<CameraSchedule>> {
        return safeApiCall { apiService.getSchedules(cameraId) }
    }

    /**
     * Create a new schedule.
     *
     * @param request Schedule creation payload
     */
    suspend fun createSchedule(
        request: CreateScheduleRequest
    ): Result<CameraSchedule> {
        // Unlike createPtzTour or createMotionZone, no camera id is passed here, so the request
        // alone is sent.
        return safeApiCall { apiService.createSchedule(request) }
    }

    /**
     * Update an existing schedule by ID.
     *
     * @param scheduleId  Schedule ID to update
     * @param request     Updated schedule payload
     */
    suspend fun updateSchedule(
        scheduleId: String,
        request: CreateScheduleRequest
    ): Result<CameraSchedule> {
        // The update is keyed by scheduleId and reuses CreateScheduleRequest, so it is described
        // by the same type as a create.
        return safeApiCall { apiService.updateSchedule(scheduleId, request) }
    }

    /**
     * Delete a schedule by ID.
     *
     * @param scheduleId Schedule ID to delete
     */
    suspend fun deleteSchedule(
        scheduleId: String
    ): Result<Unit> {
        return safeApiCallUnit { apiService.deleteSchedule(scheduleId) }
    }


    /**
     * Bookmarks are listed per camera, created from a request alone in createBookmark and deleted
     * by bookmarkId.
     */
    suspend fun getBookmarks(cameraId: String): Result<List<CameraBookmark>> {
        return safeApiCall { apiService.getBookmarks(cameraId) }
    }

    suspend fun createBookmark(request: CreateBookmarkRequest): Result<CameraBookmark> {
        return safeApiCall { apiService.createBookmark(request) }
    }

    suspend fun deleteBookmark(bookmarkId: String): Result<Unit> {
        return safeApiCallUnit { apiService.deleteBookmark(bookmarkId) }
    }

    // --- Exports ---

    suspend fun getExports(cameraId: String): Result<List<CameraExport>> {
        return safeApiCall { apiService.getExports(cameraId) }
    }

    suspend fun createExport(request: CreateExportRequest): Result<CameraExport> {
        // The returned CameraExport is what the service reports at creation, and getExport
        // re-reads a single export later by its own id.
        return safeApiCall { apiService.createExport(request) }
    }

    suspend fun getExport(exportId: String): Result<CameraExport> {
        return safeApiCall { apiService.getExport(exportId) }
    }


    suspend fun getStorageConfig(cameraId: String): Result<CameraStorageConfig> =
        safeApiCall { apiService.getStorageConfig(cameraId) }

    /**
     * The payload is the full CameraStorageConfig model rather than a separate request type, so
     * the caller builds a complete config object.
     */
    suspend fun updateStorageConfig(cameraId: String, config: CameraStorageConfig): Result<CameraStorageConfig> =
        safeApiCall { apiService.updateStorageConfig(cameraId, config) }

    /**
     * This repository only reads network configuration and offers no call that writes it.
     */
    suspend fun getNetworkConfig(cameraId: String): Result<CameraNetworkConfig> =
        safeApiCall { apiService.getNetworkConfig(cameraId) }

    /**
     * Events are listed per camera through getEvents with offset and limit, but acknowledged one
     * at a time by eventId.
     */
    suspend fun acknowledgeEvent(eventId: String): Result<Unit> =
        safeApiCallUnit { apiService.acknowledgeEvent(eventId) }

    suspend fun getPermissions(cameraId: String): Result<List<CameraUserPermission>> =
        safeApiCall { apiService.getPermissions(cameraId) }


    /**
     * A permission is created under a camera id with CreatePermissionRequest but updated through
     * the separate UpdatePermissionRequest type, keyed by permissionId.
     */
    suspend fun createPermission(cameraId: String, request: CreatePermissionRequest): Result<CameraUserPermission> =
        safeApiCall { apiService.createPermission(cameraId, request) }

    suspend fun updatePermission(permissionId: String, request: UpdatePermissionRequest): Result<CameraUserPermission> =
        safeApiCall { apiService.updatePermission(permissionId, request) }

    suspend fun deletePermission(permissionId: String): Result<Unit> =
        safeApiCallUnit { apiService.deletePermission(permissionId) }

    /**
     * type, start and end default to null and are forwarded as they are, so a call with only
     * cameraId sends three nulls and leaves their meaning to the service.
     */
    suspend fun getAnalytics(
        cameraId: String,
        type: String? = null,
        start: Long? = null,
        end: Long? = null
    ): Result<List<CameraAnalyticsEntry>> =
        safeApiCall { apiService.getAnalytics(cameraId, type, start, end) }

    /**
     * The default page here is offset 0 with limit 50, larger than the limit of 20 that the
     * recordings and snapshots lists use.
     */
    suspend fun getMaintenanceLog(
        cameraId: String,
        offset: Int = 0,
        limit: Int = 50
    ): Result<List<CameraMaintenanceLog>> =
        safeApiCall { apiService.getMaintenanceLog(cameraId, offset, limit) }

    // HLS playlist address for a camera's live stream.
    fun getHlsUrl(cameraId: String): String =
        "https://camera-service.example/hls/cameras/$cameraId/stream.m3u8"
}
