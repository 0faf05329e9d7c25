package info.garteria.app2.repository

import info.garteria.app2.data.model.AddGroupMemberRequest
import info.garteria.app2.data.model.CameraGroup
import info.garteria.app2.data.model.CameraGroupMember
import info.garteria.app2.data.model.CreateGroupRequest
import info.garteria.app2.network.CameraApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance per injection graph; its only field is the API service, so callers share no
 * other state.
 */
@Singleton
class CameraRepository @Inject constructor(
    private val apiService: CameraApiService
) {

    /**
     * Updates take the same CreateGroupRequest type used for creating a group.
     */
    suspend fun updateGroup(groupId: String, request: CreateGroupRequest): Result<CameraGroup> =
        safeApiCall { apiService.updateGroup(groupId, request) }

    /**
     * Returns Result<Unit> through safeApiCallUnit, so callers learn only success or failure, not
     * a response body.
     */
    suspend fun deleteGroup(groupId: String): Result<Unit> =
        safeApiCallUnit { apiService.deleteGroup(groupId) }

    suspend fun getGroupMembers(groupId: String): Result<List<CameraGroupMember>> =
        safeApiCall { apiService.getGroupMembers(groupId) }

    suspend fun addCameraToGroup(groupId: String, request: AddGroupMemberRequest): Result<Unit> =
        safeApiCallUnit { apiService.addCameraToGroup(groupId, request) }

    suspend fun removeCameraFromGroup(groupId: String, cameraId: String): Result<Unit> =
        safeApiCallUnit { apiService.removeCameraFromGroup(groupId, cameraId) }
}
