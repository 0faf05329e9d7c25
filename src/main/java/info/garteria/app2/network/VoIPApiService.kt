/*
 * Declares the Retrofit contract for the VoIP backend, where each suspend method maps to one HTTP
 * call on a path relative to the client's base URL. Every method returns a retrofit2 Response, so
 * HTTP error statuses arrive as values rather than exceptions, and callers must check isSuccessful
 * before reading the body. State-changing calls mostly return Response<Unit>, where only the
 * status matters. Reads wrap their payload in ApiResponse or a dedicated response model.
 * Identifiers travel as path segments, while small values and filters go in the query string.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.CallBlockingRule
import info.garteria.app2.data.model.CallForwardingRule
import info.garteria.app2.data.model.CallHistoryResponse
import info.garteria.app2.data.model.CallQualityMetric
import info.garteria.app2.data.model.ConferenceRoom
import info.garteria.app2.data.model.CreateConferenceRequest
import info.garteria.app2.data.model.InitiateCallRequest
import info.garteria.app2.data.model.InitiateCallResponse
import info.garteria.app2.data.model.SignalingMessage
import info.garteria.app2.data.model.SipAccount
import info.garteria.app2.data.model.SipRegisterRequest
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.data.model.UpdatePresenceRequest
import info.garteria.app2.data.model.VoIPCall
import info.garteria.app2.data.model.VoIPContact
import info.garteria.app2.data.model.VoIPContactsResponse
import info.garteria.app2.data.model.VoIPSettings
import info.garteria.app2.data.model.VoicemailResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * VoIP API service
 * Handles call management, SIP signaling, contacts, voicemail
 */
interface VoIPApiService {
    
    // SIP Registration
    @POST("sip/register")
    suspend fun registerSip(@Body request: SipRegisterRequest): Response<ApiResponse<SipAccount>>
    
    /**
     * Sends no body or parameters, and its Unit body means success is judged only from the HTTP
     * status.
     */
    @POST("sip/unregister")
    suspend fun unregisterSip(): Response<Unit>
    
    /**
     * Returns the same SipAccount wrapper as registerSip, so one parsing path serves both.
     */
    @GET("sip/status")
    suspend fun getSipStatus(): Response<ApiResponse<SipAccount>>
    
    // Call Management
    @POST("calls/initiate")
    suspend fun initiateCall(@Body request: InitiateCallRequest): Response<ApiResponse<InitiateCallResponse>>
    
    /**
     * Retrofit percent-encodes callId into the path segment by default, and every call-control
     * method below does the same.
     */
    @POST("calls/{callId}/answer")
    suspend fun answerCall(@Path("callId") callId: String): Response<Unit>
    
    @POST("calls/{callId}/reject")
    suspend fun rejectCall(@Path("callId") callId: String): Response<Unit>
    
    @POST("calls/{callId}/hangup")
    suspend fun hangupCall(@Path("callId") callId: String): Response<Unit>
    
    /**
     * Hold and resume are separate endpoints rather than a toggle, unlike toggleRecording, so the
     * caller names the action explicitly.
     */
    @POST("calls/{callId}/hold")
    suspend fun holdCall(@Path("callId") callId: String): Response<Unit>
    
    @POST("calls/{callId}/resume")
    suspend fun resumeCall(@Path("callId") callId: String): Response<Unit>
    
    /**
     * Digits go in the query string. For example, 12# is sent encoded, with # becoming %23, so it
     * is not read as a URL fragment.
     */
    @POST("calls/{callId}/dtmf")
    suspend fun sendDtmf(@Path("callId") callId: String, @Query("digits") digits: String): Response<Unit>
    
    @GET("calls/active")
    suspend fun getActiveCalls(): Response<ApiResponse<List<VoIPCall>>>
    
    // Call History
    @GET("history")
    suspend fun getCallHistory(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 50,
        @Query("type") type: String? = null
    ): Response<CallHistoryResponse>
    
    /**
     * Removes one entry by id, whereas clearCallHistory hits the collection path and removes all
     * of them.
     */
    @DELETE("history/{entryId}")
    suspend fun deleteHistoryEntry(@Path("entryId") entryId: String): Response<Unit>
    
    @DELETE("history")
    suspend fun clearCallHistory(): Response<Unit>
    
    // Contacts
    @GET("contacts")
    suspend fun getContacts(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 100
    ): Response<VoIPContactsResponse>
    
    @GET("contacts/{contactId}")
    suspend fun getContact(@Path("contactId") contactId: String): Response<ApiResponse<VoIPContact>>
    
    /**
     * The whole contact is posted as the body, and the stored copy comes back, so server-assigned
     * fields should be read from the reply.
     */
    @POST("contacts")
    suspend fun addContact(@Body contact: VoIPContact): Response<ApiResponse<VoIPContact>>
    
    @DELETE("contacts/{contactId}")
    suspend fun deleteContact(@Path("contactId") contactId: String): Response<Unit>
    
    /**
     * Shares VoIPContactsResponse with getContacts but takes no start or limit arguments.
     */
    @GET("contacts/search")
    suspend fun searchContacts(@Query("q") query: String): Response<VoIPContactsResponse>
    
    // Voicemail
    @GET("voicemails")
    suspend fun getVoicemails(): Response<VoicemailResponse>
    
    @POST("voicemails/{messageId}/read")
    suspend fun markVoicemailRead(@Path("messageId") messageId: String): Response<Unit>
    
    @DELETE("voicemails/{messageId}")
    suspend fun deleteVoicemail(@Path("messageId") messageId: String): Response<Unit>
    
    /**
     * Returns a bare string map with no ApiResponse wrapper, unlike most reads here.
     */
    @GET("voicemails/greeting")
    suspend fun getVoicemailGreeting(): Response<Map<String, String>>
    
    /**
     * The greeting is set by passing a URL in the query string, not by uploading audio in the
     * body.
     */
    @POST("voicemails/greeting")
    suspend fun setVoicemailGreeting(@Query("audioUrl") audioUrl: String): Response<Unit>
    
    // Signaling
    @GET("signaling/websocket")
    suspend fun getSignalingWebSocketUrl(): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Reuses the InitiateCallResponse model, so ICE servers are parsed the same way as a
     * call-setup reply.
     */
    @GET("ice-servers")
    suspend fun getIceServers(): Response<ApiResponse<InitiateCallResponse>>
    
    /**
     * SDP and ICE candidates use separate endpoints but share the SignalingMessage body type.
     */
    @POST("signaling/sdp")
    suspend fun sendSessionDescription(@Body message: SignalingMessage): Response<Unit>
    
    @POST("signaling/ice")
    suspend fun sendIceCandidate(@Body message: SignalingMessage): Response<Unit>
    
    // Presence
    @POST("presence")
    suspend fun updatePresence(@Body request: UpdatePresenceRequest): Response<Unit>
    
    /**
     * Returns presence in the same model used to update it, so a fetched value can be edited and
     * posted back through updatePresence.
     */
    @GET("presence")
    suspend fun getMyPresence(): Response<ApiResponse<UpdatePresenceRequest>>
    
    /**
     * Returns the address as a string map, matching getSignalingWebSocketUrl.
     */
    @GET("presence/subscribe")
    suspend fun getPresenceWebSocketUrl(): Response<ApiResponse<Map<String, String>>>
    
    // Call Features
    @GET("settings/forwarding")
    suspend fun getForwardingRules(): Response<ApiResponse<List<CallForwardingRule>>>
    
    @POST("settings/forwarding")
    suspend fun addForwardingRule(@Body rule: CallForwardingRule): Response<ApiResponse<CallForwardingRule>>
    
    /**
     * Needs both the id in the path and the full rule in the body, and by HTTP convention PUT
     * replaces the rule rather than patching it.
     */
    @PUT("settings/forwarding/{ruleId}")
    suspend fun updateForwardingRule(
        @Path("ruleId") ruleId: String,
        @Body rule: CallForwardingRule
    ): Response<ApiResponse<CallForwardingRule>>
    
    @DELETE("settings/forwarding/{ruleId}")
    suspend fun deleteForwardingRule(@Path("ruleId") ruleId: String): Response<Unit>
    
    /**
     * Blocking rules have add and delete endpoints but no update, unlike forwarding rules.
     */
    @GET("settings/blocking")
    suspend fun getBlockingRules(): Response<ApiResponse<List<CallBlockingRule>>>
    
    @POST("settings/blocking")
    suspend fun addBlockingRule(@Body rule: CallBlockingRule): Response<ApiResponse<CallBlockingRule>>
    
    @DELETE("settings/blocking/{ruleId}")
    suspend fun deleteBlockingRule(@Path("ruleId") ruleId: String): Response<Unit>
    
    // Conferencing
    @GET("conferences")
    suspend fun getActiveConferences(): Response<ApiResponse<List<ConferenceRoom>>>
    
    @POST("conferences")
    suspend fun createConference(@Body request: CreateConferenceRequest): Response<ApiResponse<ConferenceRoom>>
    
    /**
     * Returns the room, so the caller gets its current state in the same round trip as joining.
     */
    @POST("conferences/{roomId}/join")
    suspend fun joinConference(@Path("roomId") roomId: String): Response<ApiResponse<ConferenceRoom>>
    
    @POST("conferences/{roomId}/leave")
    suspend fun leaveConference(@Path("roomId") roomId: String): Response<Unit>
    
    /**
     * The id list is the bare request body, serialized by whichever converter the Retrofit
     * instance uses.
     */
    @POST("conferences/{roomId}/invite")
    suspend fun inviteToConference(
        @Path("roomId") roomId: String,
        @Body participantIds: List<String>
    ): Response<Unit>
    
    // VoIP Settings
    @GET("settings")
    suspend fun getVoIPSettings(): Response<ApiResponse<VoIPSettings>>
    
    @PUT("settings")
    suspend fun updateVoIPSettings(@Body settings: VoIPSettings): Response<ApiResponse<VoIPSettings>>
    
    /**
     * Keyed by a sessionId rather than a callId, and yields a list of metrics for that session.
     */
    @GET("settings/quality/{sessionId}")
    suspend fun getCallQuality(@Path("sessionId") sessionId: String): Response<ApiResponse<List<CallQualityMetric>>>
    
    /**
     * A single toggle with no on or off argument, so the resulting recording state depends on the
     * server's current state.
     */
    @POST("settings/calls/{callId}/record")
    suspend fun toggleRecording(@Path("callId") callId: String): Response<Unit>
    
    /**
     * The call id is in the path while the target goes in the query, for example targetUserId=u42.
     */
    @POST("settings/calls/{callId}/transfer")
    suspend fun transferCall(
        @Path("callId") callId: String,
        @Query("targetUserId") targetUserId: String
    ): Response<Unit>
    
    @GET("settings/speed-dial")
    suspend fun getSpeedDial(): Response<ApiResponse<List<SpeedDialEntry>>>
    
    @POST("settings/speed-dial")
    suspend fun addSpeedDial(@Body entry: SpeedDialEntry): Response<ApiResponse<SpeedDialEntry>>
    
    /**
     * Like the other deletes, it returns only a status, so local lists should change only after
     * isSuccessful.
     */
    @DELETE("settings/speed-dial/{entryId}")
    suspend fun deleteSpeedDial(@Path("entryId") entryId: String): Response<Unit>
}
