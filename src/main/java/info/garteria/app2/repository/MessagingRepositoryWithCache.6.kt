package info.garteria.app2.repository

import info.garteria.app2.data.model.AddMembersRequest
import info.garteria.app2.data.model.BatchMessageIdsRequest
import info.garteria.app2.data.model.ChangeRoleRequest
import info.garteria.app2.data.model.ConversationMember
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    val apiService: ApiService
) {

    suspend fun batchMarkRead(messageIds: List<String>): Result<Unit> =
        apiCall { apiService.batchMarkRead(BatchMessageIdsRequest(messageIds)) }

    suspend fun addMembers(convId: String, memberIds: List<String>): Result<Unit> =
        apiCall { apiService.addGroupMembers(convId, AddMembersRequest(memberIds)) }

    suspend fun removeMember(convId: String, userId: String): Result<Unit> =
        apiCall { apiService.removeGroupMember(convId, userId) }

    suspend fun changeMemberRole(convId: String, userId: String, role: String): Result<Unit> =
        apiCall { apiService.changeGroupMemberRole(convId, userId, ChangeRoleRequest(role)) }

    suspend fun getMembers(convId: String): Result<List<ConversationMember>> {
        return try {
            val response = apiService.getGroupMembers(convId)
            // A successful status with a missing body or null data is still reported as a failure,
            // built from that success code.
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!.members)
            } else {
                // The status code selects the error, and the message falls back to "Failed" when
                // none is given.
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Returns only the invite code from the response data, with the same failure rules as
     * getMembers.
     */
    suspend fun generateInvite(convId: String): Result<String> {
        return try {
            val response = apiService.generateGroupInvite(convId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!.inviteCode)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

}
