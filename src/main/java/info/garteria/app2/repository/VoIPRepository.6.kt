package info.garteria.app2.repository

import info.garteria.app2.data.model.SipRegisterRequest
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

// Conference calls (join, leave, list active, invite) and SIP registration,
// each wrapping a VoIP API request in a safe call.
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {
    // Conferences
    suspend fun joinConference(roomId: String) = safeApiCall { voipApi.joinConference(roomId) }
    /**
     * roomId is passed on unchecked. Leaving goes through safeApiCallUnit, not safeApiCall as
     * joining does.
     */
    suspend fun leaveConference(roomId: String) = safeApiCallUnit { voipApi.leaveConference(roomId) }
    suspend fun getActiveConferences() = safeApiCall { voipApi.getActiveConferences() }
    /**
     * The list is passed on as given, with no empty check or de-duplication here, so an empty or
     * repeated participant list reaches the API unchanged.
     */
    suspend fun inviteToConference(roomId: String, participantIds: List<String>) = safeApiCallUnit {
        voipApi.inviteToConference(roomId, participantIds)
    }

    // SIP
    suspend fun registerSip(username: String, password: String, domain: String = "asterisk.pbx.example") =
        safeApiCall { voipApi.registerSip(SipRegisterRequest(username, password, domain)) }
}
