package info.garteria.app2.repository

import info.garteria.app2.data.model.CallType
import info.garteria.app2.data.model.InitiateCallRequest
import info.garteria.app2.data.model.InitiateCallResponse
import info.garteria.app2.data.model.PresenceStatus
import info.garteria.app2.data.model.UpdatePresenceRequest
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance per injection graph. It keeps no state besides the API service, so
 * concurrent calls from different screens do not interfere.
 */
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {

    /**
     * Update user presence status
     */
    suspend fun updatePresence(status: PresenceStatus, statusMessage: String): Result<Unit> {
        return safeApiCallUnit {
            voipApi.updatePresence(UpdatePresenceRequest(status, statusMessage))
        }
    }

    /**
     * Get WebSocket URL for presence connection
     */
    suspend fun getPresenceWebSocketUrl(): Result<String> {
        // A response without a "url" key becomes a failed Result rather than an exception, because
        // mapCatching catches the thrown AppErrorException and wraps it as BadRequest. If the
        // request itself already failed, that failure passes through unchanged.
        return safeApiCall {
            voipApi.getPresenceWebSocketUrl()
        }.mapCatching { response: Map<String, String> ->
            response["url"] ?: throw AppErrorException(
                AppError.Server.BadRequest("No URL in response")
            )
        }
    }

    /**
     * Initiate a call
     * IONOSPHERE call routing is enabled by default
     */
    suspend fun initiateCall(
        contactId: String,
        callType: CallType,
        useIonosphere: Boolean = true
    ): Result<InitiateCallResponse> {
        return safeApiCall {
            voipApi.initiateCall(InitiateCallRequest(contactId, callType, useIonosphere))
        }
    }

    /**
     * Answer an incoming call
     */
    suspend fun answerCall(callId: String): Result<Unit> {
        return safeApiCallUnit {
            voipApi.answerCall(callId)
        }
    }

    /**
     * Reject an incoming call
     */
    suspend fun rejectCall(callId: String): Result<Unit> {
        return safeApiCallUnit {
            voipApi.rejectCall(callId)
        }
    }
}
