package info.garteria.app2.repository

import info.garteria.app2.data.model.CallHistoryEntry
import info.garteria.app2.data.model.InitiateCallResponse
import info.garteria.app2.data.model.SignalingMessage
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {
    suspend fun sendIceCandidate(message: SignalingMessage): Result<Unit> {
        return safeApiCallUnit { voipApi.sendIceCandidate(message) }
    }

    suspend fun getSignalingWebSocketUrl(): Result<String> {
        // mapCatching turns the AppErrorException thrown for a missing or null "url" into a failed
        // Result, so callers receive a failure instead of an exception.
        return safeApiCall { voipApi.getSignalingWebSocketUrl() }.mapCatching { response ->
            response["url"] ?: throw AppErrorException(
                AppError.Server.BadRequest("No URL in response")
            )
        }
    }

    suspend fun getIceServers(): Result<InitiateCallResponse> {
        return safeApiCall { voipApi.getIceServers() }
    }

    suspend fun getCallHistory(
        start: Int = 0,
        limit: Int = 50,
        type: String? = null
    ): Result<List<CallHistoryEntry>> {
        // Null data or null calls yield an empty list, so callers cannot tell an empty history
        // from an absent payload.
        return safeRawApiCall {
            voipApi.getCallHistory(start, limit, type)
        }.map { it.data?.calls ?: emptyList() }
    }

    suspend fun deleteHistoryEntry(entryId: String): Result<Unit> {
        return safeApiCallUnit { voipApi.deleteHistoryEntry(entryId) }
    }
}
