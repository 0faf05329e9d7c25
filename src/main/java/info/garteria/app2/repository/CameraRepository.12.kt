package info.garteria.app2.repository

import info.garteria.app2.data.model.CameraSchedule
import info.garteria.app2.data.model.CameraSnapshot
import info.garteria.app2.data.model.CreateScheduleRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for camera operations via API
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {

    /**
     * Take a snapshot from a camera
     *
     * @param cameraId Camera ID
     * @return Result<CameraSnapshot>
     */
    suspend fun takeSnapshot(
        cameraId: String
    ): Result<CameraSnapshot> {
        // The id is passed to the service unchanged; nothing here checks for an empty or blank
        // value.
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
        // Deletes go through safeApiCallUnit rather than safeApiCall, matching their Result<Unit>
        // return type.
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
        // Failures come back inside the Result and are not handled here, so each caller decides
        // how to react.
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
        // Update takes the same CreateScheduleRequest type as creation, so changing that type's
        // fields changes both calls at once.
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

}
