package info.garteria.app2.repository

import info.garteria.app2.data.model.ConferenceRoom
import info.garteria.app2.data.model.CreateConferenceRequest
import info.garteria.app2.data.model.VoicemailResponse
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton

// Suspending operations for call history, voicemail and conference rooms, each
// run through the shared safe API call helpers.
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {

    suspend fun clearCallHistory(): Result<Unit> {
        return safeApiCallUnit { voipApi.clearCallHistory() }
    }

    // ========== Voicemail ==========

    suspend fun getVoicemails(): Result<VoicemailResponse> {
        // Only this call uses safeRawApiCall rather than safeApiCall.
        return safeRawApiCall { voipApi.getVoicemails() }
    }

    /**
     * messageId is passed straight through, so an empty or unknown id reaches the API unchanged;
     * deleteVoicemail does the same.
     */
    suspend fun markVoicemailRead(messageId: String): Result<Unit> {
        return safeApiCallUnit { voipApi.markVoicemailRead(messageId) }
    }

    suspend fun deleteVoicemail(messageId: String): Result<Unit> {
        return safeApiCallUnit { voipApi.deleteVoicemail(messageId) }
    }

    // ========== Conference ==========

    suspend fun createConference(roomName: String, maxParticipants: Int = 10): Result<ConferenceRoom> {
        // Callers that omit maxParticipants ask for a room of 10. Name and limit go into the
        // request exactly as given, with no check here.
        return safeApiCall { voipApi.createConference(CreateConferenceRequest(roomName, maxParticipants)) }
    }

}
