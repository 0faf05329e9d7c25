package info.garteria.app2.repository

import info.garteria.app2.data.model.SignalingMessage
import info.garteria.app2.data.model.VoIPCall
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remote requests for controlling calls: hanging up, holding, resuming, sending DTMF
 * tones, listing active calls and sending session descriptions. Each request goes
 * through the VoIP API service and is wrapped by a safe-call helper that turns the
 * response into a Result.
 */
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {
    suspend fun hangupCall(callId: String): Result<Unit> = safeApiCallUnit {
        voipApi.hangupCall(callId)
    }

    suspend fun holdCall(callId: String): Result<Unit> = safeApiCallUnit {
        voipApi.holdCall(callId)
    }

    suspend fun resumeCall(callId: String): Result<Unit> = safeApiCallUnit {
        voipApi.resumeCall(callId)
    }

    /**
     * Unlike the other requests, this one keeps the response body, so it uses the value-returning
     * helper instead of the Unit one.
     */
    suspend fun getActiveCalls(): Result<List<VoIPCall>> = safeApiCall {
        voipApi.getActiveCalls()
    }

    /**
     * Digits are passed on exactly as given. Any check on their characters or length is left to
     * the caller or the service.
     */
    suspend fun sendDtmf(callId: String, digits: String): Result<Unit> = safeApiCallUnit {
        voipApi.sendDtmf(callId, digits)
    }

    /**
     * The whole message is sent as given.
     */
    suspend fun sendSessionDescription(message: SignalingMessage): Result<Unit> = safeApiCallUnit {
        voipApi.sendSessionDescription(message)
    }
}
