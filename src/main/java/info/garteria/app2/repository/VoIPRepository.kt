/*
 * Turns each VoIP server request exposed by VoIPApiService into a Kotlin Result for callers such
 * as view models. Each method builds a request object where needed and runs the API call inside
 * one of three helpers. safeApiCall yields the payload type directly, safeApiCallUnit yields
 * Result<Unit>, and safeRawApiCall yields the response wrapper, whose nullable data field the
 * repository unwraps itself. A few methods post-process a successful Result, either pulling a
 * "url" entry out of a map or replacing null lists with empty ones. pollActiveCalls reuses
 * getActiveCalls in a loop to build a live Flow.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.CallBlockingRule
import info.garteria.app2.data.model.CallForwardingRule
import info.garteria.app2.data.model.CallHistoryEntry
import info.garteria.app2.data.model.CallQualityMetric
import info.garteria.app2.data.model.CallType
import info.garteria.app2.data.model.ConferenceRoom
import info.garteria.app2.data.model.CreateConferenceRequest
import info.garteria.app2.data.model.InitiateCallRequest
import info.garteria.app2.data.model.InitiateCallResponse
import info.garteria.app2.data.model.PresenceStatus
import info.garteria.app2.data.model.SignalingMessage
import info.garteria.app2.data.model.SipAccount
import info.garteria.app2.data.model.SipRegisterRequest
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.data.model.UpdatePresenceRequest
import info.garteria.app2.data.model.VoIPCall
import info.garteria.app2.data.model.VoIPContact
import info.garteria.app2.data.model.VoIPSettings
import info.garteria.app2.data.model.VoicemailResponse
import info.garteria.app2.network.VoIPApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds no mutable state beyond the injected service, so concurrent calls share nothing but
 * voipApi.
 */
@Singleton
class VoIPRepository @Inject constructor(
    private val voipApi: VoIPApiService
) {
    /**
     * Rehber kişileri getir
     */
    suspend fun getContacts(start: Int = 0, limit: Int = 100): Result<List<VoIPContact>> {
        // The wrapper's data is nullable, and a null payload becomes an empty list, so callers
        // cannot tell "no contacts" from "no data".
        val result = safeRawApiCall { voipApi.getContacts(start, limit) }

        return if (result.isSuccess) {
            Result.success(result.getOrThrow().data ?: emptyList())
        } else {
            // The !! cannot throw here: a Result that is not a success always carries an
            // exception, and it is passed on unchanged.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * Kişi ara
     */
    suspend fun searchContacts(query: String): Result<List<VoIPContact>> {
        // The query is forwarded as given; an empty or blank string is not rejected here and goes
        // to the server.
        val result = safeRawApiCall { voipApi.searchContacts(query) }

        return if (result.isSuccess) {
            Result.success(result.getOrThrow().data ?: emptyList())
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * Kişi detayı
     */
    suspend fun getContact(contactId: String): Result<VoIPContact> {
        // Unlike the list methods above, the payload is unwrapped by safeApiCall itself, so no
        // null-data fallback happens here.
        return safeApiCall { voipApi.getContact(contactId) }
    }

    /**
     * Yeni kişi ekle
     */
    suspend fun addContact(contact: VoIPContact): Result<VoIPContact> {
        return safeApiCall { voipApi.addContact(contact) }
    }

    /**
     * Kişi sil
     */
    suspend fun deleteContact(contactId: String): Result<Unit> {
        // Any response body is discarded; only success or failure reaches the caller.
        return safeApiCallUnit { voipApi.deleteContact(contactId) }
    }


    /**
     * Update user presence status
     */
    suspend fun updatePresence(status: PresenceStatus, statusMessage: String?): Result<Unit> {
        return safeApiCallUnit {
            // A null statusMessage is passed through into the request rather than being replaced.
            voipApi.updatePresence(UpdatePresenceRequest(status, statusMessage))
        }
    }

    /**
     * Get WebSocket URL for presence connection
     */
    suspend fun getPresenceWebSocketUrl(): Result<String> {
        // mapCatching turns the thrown AppErrorException into a failed Result instead of letting
        // it escape. A response map without a "url" key therefore fails with BadRequest, while an
        // earlier network failure passes through untouched.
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
        // useIonosphere defaults to true, so callers that omit it always request that routing in
        // the InitiateCallRequest.
        return safeApiCall {
            voipApi.initiateCall(InitiateCallRequest(contactId, callType, useIonosphere))
        }
    }

    /**
     * Answer an incoming call
     */
    suspend fun answerCall(callId: String): Result<Unit> {
        // The callId must come from an incoming call; it is forwarded without checks.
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

    /*
     * Remote requests for controlling calls: hanging up, holding, resuming, sending DTMF
     * tones, listing active calls and sending session descriptions. Each request goes
     * through the VoIP API service and is wrapped by a safe-call helper that turns the
     * response into a Result.
     */

    suspend fun hangupCall(callId: String): Result<Unit> = safeApiCallUnit {
        // The remaining call-control methods take the server's callId and report only success or
        // failure.
        voipApi.hangupCall(callId)
    }

    suspend fun holdCall(callId: String): Result<Unit> = safeApiCallUnit {
        // Hold and resume are separate requests; this method keeps no local record of which calls
        // are on hold.
        voipApi.holdCall(callId)
    }

    suspend fun resumeCall(callId: String): Result<Unit> = safeApiCallUnit {
        voipApi.resumeCall(callId)
    }

    /**
     * Also the single fetch that pollActiveCalls repeats.
     */
    suspend fun getActiveCalls(): Result<List<VoIPCall>> = safeApiCall {
        voipApi.getActiveCalls()
    }

    /**
     * The digits string is sent as one request; its characters are not validated here.
     */
    suspend fun sendDtmf(callId: String, digits: String): Result<Unit> = safeApiCallUnit {
        voipApi.sendDtmf(callId, digits)
    }

    /**
     * The session description and ICE candidates travel in the same SignalingMessage type but go
     * to separate endpoints.
     */
    suspend fun sendSessionDescription(message: SignalingMessage): Result<Unit> = safeApiCallUnit {
        voipApi.sendSessionDescription(message)
    }

    suspend fun sendIceCandidate(message: SignalingMessage): Result<Unit> {
        return safeApiCallUnit { voipApi.sendIceCandidate(message) }
    }

    suspend fun getSignalingWebSocketUrl(): Result<String> {
        // Same extraction as getPresenceWebSocketUrl: a missing "url" key becomes a failed Result
        // with BadRequest.
        return safeApiCall { voipApi.getSignalingWebSocketUrl() }.mapCatching { response ->
            response["url"] ?: throw AppErrorException(
                AppError.Server.BadRequest("No URL in response")
            )
        }
    }

    /**
     * The ICE server list arrives in the same response type that initiateCall returns.
     */
    suspend fun getIceServers(): Result<InitiateCallResponse> {
        return safeApiCall { voipApi.getIceServers() }
    }

    suspend fun getCallHistory(
        start: Int = 0,
        limit: Int = 50,
        type: String? = null
    ): Result<List<CallHistoryEntry>> {
        // Plain map is enough because the elvis chain cannot throw. If either data or calls is
        // null, the result is an empty list. Example: the defaults start=0 and limit=50 request
        // the first fifty entries, and type=null sends no filter value.
        return safeRawApiCall {
            voipApi.getCallHistory(start, limit, type)
        }.map { it.data?.calls ?: emptyList() }
    }

    suspend fun deleteHistoryEntry(entryId: String): Result<Unit> {
        // Removes one entry by id, while clearCallHistory takes no id at all.
        return safeApiCallUnit { voipApi.deleteHistoryEntry(entryId) }
    }

    // Suspending operations for call history, voicemail and conference rooms, each
    // run through the shared safe API call helpers.

    suspend fun clearCallHistory(): Result<Unit> {
        return safeApiCallUnit { voipApi.clearCallHistory() }
    }

    // ========== Voicemail ==========

    suspend fun getVoicemails(): Result<VoicemailResponse> {
        // Returns the raw response wrapper unchanged, unlike getContacts, so callers handle any
        // null data themselves.
        return safeRawApiCall { voipApi.getVoicemails() }
    }

    suspend fun markVoicemailRead(messageId: String): Result<Unit> {
        return safeApiCallUnit { voipApi.markVoicemailRead(messageId) }
    }

    suspend fun deleteVoicemail(messageId: String): Result<Unit> {
        return safeApiCallUnit { voipApi.deleteVoicemail(messageId) }
    }

    // ========== Conference ==========

    suspend fun createConference(roomName: String, maxParticipants: Int = 10): Result<ConferenceRoom> {
        // maxParticipants defaults to 10 when the caller omits it.
        return safeApiCall { voipApi.createConference(CreateConferenceRequest(roomName, maxParticipants)) }
    }

    // Conference calls (join, leave, list active, invite) and SIP registration,
    // each wrapping a VoIP API request in a safe call.

    // Conferences
    suspend fun joinConference(roomId: String) = safeApiCall { voipApi.joinConference(roomId) }
    /**
     * Return types here are inferred from the helpers: Result<Unit> for the safeApiCallUnit calls,
     * and the API's payload type for the others.
     */
    suspend fun leaveConference(roomId: String) = safeApiCallUnit { voipApi.leaveConference(roomId) }
    suspend fun getActiveConferences() = safeApiCall { voipApi.getActiveConferences() }
    /**
     * participantIds is sent as-is; an empty list or duplicate ids are not filtered here.
     */
    suspend fun inviteToConference(roomId: String, participantIds: List<String>) = safeApiCallUnit {
        voipApi.inviteToConference(roomId, participantIds)
    }

    // SIP
    suspend fun registerSip(username: String, password: String, domain: String = "asterisk.pbx.example") =
        safeApiCall { voipApi.registerSip(SipRegisterRequest(username, password, domain)) }

    // Suspending VoIP calls that unregister SIP, read the SIP status, read and update
    // the VoIP settings, and fetch the speed dial entries, each wrapped in a safe API call.

    suspend fun unregisterSip(): Result<Unit> = safeApiCallUnit { voipApi.unregisterSip() }

    /**
     * Reads the current registration state after registerSip or unregisterSip.
     */
    suspend fun getSipStatus(): Result<SipAccount> = safeApiCall { voipApi.getSipStatus() }

    suspend fun getVoIPSettings(): Result<VoIPSettings> = safeApiCall { voipApi.getVoIPSettings() }

    /**
     * The result holds the settings the server returns, which callers should use instead of the
     * argument they sent.
     */
    suspend fun updateVoIPSettings(settings: VoIPSettings): Result<VoIPSettings> =
        safeApiCall { voipApi.updateVoIPSettings(settings) }

    suspend fun getSpeedDial(): Result<List<SpeedDialEntry>> = safeApiCall { voipApi.getSpeedDial() }

    // Each call wraps a VoIPApiService request in a safe API call helper that turns it into a Result.

    // ------------------------------------------------------------------
    // Speed Dial
    // ------------------------------------------------------------------

    suspend fun addSpeedDial(entry: SpeedDialEntry): Result<SpeedDialEntry> =
        safeApiCall { voipApi.addSpeedDial(entry) }

    /**
     * Only the entry id is sent; the server decides whether the id exists.
     */
    suspend fun deleteSpeedDial(entryId: String): Result<Unit> =
        safeApiCallUnit { voipApi.deleteSpeedDial(entryId) }

    // ------------------------------------------------------------------
    // Call Forwarding
    // ------------------------------------------------------------------

    suspend fun getForwardingRules(): Result<List<CallForwardingRule>> =
        safeApiCall { voipApi.getForwardingRules() }

    /**
     * The returned rule is the server's copy, which may carry fields the argument lacked.
     */
    suspend fun addForwardingRule(rule: CallForwardingRule): Result<CallForwardingRule> =
        safeApiCall { voipApi.addForwardingRule(rule) }

    suspend fun deleteForwardingRule(ruleId: String): Result<Unit> =
        safeApiCallUnit { voipApi.deleteForwardingRule(ruleId) }

    // ── Call Blocking Rules ──────────────────────────────────
    suspend fun getBlockingRules(): Result<List<CallBlockingRule>> =
        safeApiCall { voipApi.getBlockingRules() }

    /**
     * Mirrors the forwarding-rule methods: add returns the stored rule, and delete reports only
     * success or failure.
     */
    suspend fun addBlockingRule(rule: CallBlockingRule): Result<CallBlockingRule> =
        safeApiCall { voipApi.addBlockingRule(rule) }

    suspend fun deleteBlockingRule(ruleId: String): Result<Unit> =
        safeApiCallUnit { voipApi.deleteBlockingRule(ruleId) }

    // ── Call Quality ─────────────────────────────────────────
    suspend fun getCallQuality(sessionId: String): Result<List<CallQualityMetric>> =
        safeApiCall { voipApi.getCallQuality(sessionId) }

    // ── Live Monitoring (polling) ────────────────────────────
    /**
     * Emits updated active call list at [intervalMs] intervals.
     * Failed fetches are skipped and polling continues.
     */
    fun pollActiveCalls(intervalMs: Long = 2_000L): Flow<List<VoIPCall>> = flow {
        // The loop never ends on its own; it stops only when the collector cancels, and delay is
        // the cancellation point. Each new collector starts its own loop because the flow is cold.
        // Example: with intervalMs=2000 and a fetch taking 300 ms, emissions come about 2.3 s
        // apart, since the delay starts after the fetch.
        while (true) {
            // onSuccess is inline, so the suspending emit is allowed inside it; a failed fetch
            // emits nothing and the loop just waits for the next round.
            getActiveCalls().onSuccess { emit(it) }
            delay(intervalMs)
        }
    }
}
