/*
 * Declares the Retrofit contract for the video-room backend, and Retrofit generates the
 * implementation at runtime. Each suspend method maps to one HTTP call whose relative path
 * resolves against the base URL of the Retrofit instance. Most routes carry a roomId path segment;
 * getMyInvites and respondToInvite are the only ones outside rooms/. Every method returns a
 * Retrofit Response, so a non-2xx status arrives as an unsuccessful Response rather than an
 * exception, while transport failures still throw from the suspending call. Calls that return data
 * wrap it in ApiResponse, and action-only calls use Response<Unit>, where only the status code
 * tells the outcome.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.AssignBreakoutRequest
import info.garteria.app2.data.model.BreakoutRoom
import info.garteria.app2.data.model.CreateBreakoutRoomRequest
import info.garteria.app2.data.model.CreatePollRequest
import info.garteria.app2.data.model.CreateVideoRoomRequest
import info.garteria.app2.data.model.CreateWhiteboardRequest
import info.garteria.app2.data.model.InviteResponseRequest
import info.garteria.app2.data.model.JoinRoomRequest
import info.garteria.app2.data.model.ScreenShareSession
import info.garteria.app2.data.model.SendChatMessageRequest
import info.garteria.app2.data.model.SendInviteRequest
import info.garteria.app2.data.model.SendReactionRequest
import info.garteria.app2.data.model.UpdateParticipantRequest
import info.garteria.app2.data.model.UpdateVideoRoomSettingsRequest
import info.garteria.app2.data.model.UpdateWhiteboardRequest
import info.garteria.app2.data.model.VideoRoom
import info.garteria.app2.data.model.VideoRoomChatMessage
import info.garteria.app2.data.model.VideoRoomInvite
import info.garteria.app2.data.model.VideoRoomParticipant
import info.garteria.app2.data.model.VideoRoomPoll
import info.garteria.app2.data.model.VideoRoomRecording
import info.garteria.app2.data.model.VideoRoomWhiteboard
import info.garteria.app2.data.model.VotePollRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * E-Meeting — REST-Client für Videoräume.
 *
 * Endpoints:
 *
 * Räume:
 *   POST   /rooms                              → Raum erstellen
 *   GET    /rooms                              → Räume abrufen
 *   GET    /rooms/{roomId}                     → Einzelnen Raum abrufen
 *   DELETE /rooms/{roomId}                     → Raum löschen
 *   PUT    /rooms/{roomId}/settings            → Raum-Einstellungen ändern
 *
 * Teilnehmer:
 *   POST   /rooms/{roomId}/join                → Raum beitreten
 *   POST   /rooms/{roomId}/leave               → Raum verlassen
 *   GET    /rooms/{roomId}/participants         → Teilnehmerliste
 *   PUT    /rooms/{roomId}/participants/{userId} → Teilnehmer verwalten
 *
 * Einladungen:
 *   POST   /rooms/{roomId}/invite              → Teilnehmer einladen
 *   GET    /invites                            → Eigene Einladungen
 *   POST   /invites/{inviteId}/respond         → Einladung beantworten
 *
 * Warteraum:
 *   GET    /rooms/{roomId}/waiting-room        → Warteraum-Teilnehmer abrufen
 *   POST   /rooms/{roomId}/waiting-room/{userId}/admit → Gast einlassen
 *
 * Gruppenräume (Breakout Rooms):
 *   POST   /rooms/{roomId}/breakout-rooms      → Breakout-Room erstellen
 *   GET    /rooms/{roomId}/breakout-rooms      → Breakout-Rooms auflisten
 *   POST   /rooms/{roomId}/breakout-rooms/{id}/start  → Breakout starten
 *   POST   /rooms/{roomId}/breakout-rooms/{id}/end    → Breakout beenden
 *   POST   /rooms/{roomId}/breakout-rooms/{id}/assign → Nutzer zuweisen
 *
 * Bildschirmfreigabe:
 *   POST   /rooms/{roomId}/screen-share/start  → Freigabe starten
 *   POST   /rooms/{roomId}/screen-share/stop   → Freigabe stoppen
 *
 * Whiteboard:
 *   POST   /rooms/{roomId}/whiteboards         → Whiteboard erstellen
 *   GET    /rooms/{roomId}/whiteboards         → Whiteboards auflisten
 *   PUT    /rooms/{roomId}/whiteboards/{id}    → Whiteboard bearbeiten
 *
 * Umfragen:
 *   POST   /rooms/{roomId}/polls               → Umfrage erstellen
 *   GET    /rooms/{roomId}/polls               → Umfragen auflisten
 *   POST   /rooms/{roomId}/polls/{pollId}/close → Umfrage schließen
 *   POST   /rooms/{roomId}/polls/{pollId}/vote  → Abstimmen
 *
 * Aufzeichnung & Chat:
 *   POST   /rooms/{roomId}/recording/start     → Aufzeichnung starten
 *   POST   /rooms/{roomId}/recording/stop      → Aufzeichnung stoppen
 *   GET    /rooms/{roomId}/recordings          → Aufzeichnungen abrufen
 *   POST   /rooms/{roomId}/chat                → Nachricht senden
 *   GET    /rooms/{roomId}/chat                → Nachrichten abrufen
 *   POST   /rooms/{roomId}/reaction            → Reaktion senden
 *   POST   /rooms/{roomId}/hand-raise          → Hand heben / senken
 */
interface VideoRoomApiService {

    // ── Raum-Verwaltung ──────────────────────────────────────────────────────

    @POST("rooms")
    suspend fun createRoom(
        @Body request: CreateVideoRoomRequest
    ): Response<ApiResponse<VideoRoom>>

    /**
     * Lists rooms page by page. A null status is left out of the query string, so the defaults
     * send rooms?start=0&limit=50, and passing status "x" adds status=x. Kotlin fills in the
     * defaults at the call site, so start and limit are always sent.
     */
    @GET("rooms")
    suspend fun getRooms(
        @Query("status") status: String? = null,
        @Query("start")  start:  Int = 0,
        @Query("limit")  limit:  Int = 50
    ): Response<ApiResponse<List<VideoRoom>>>

    /**
     * roomId replaces the {roomId} placeholder and is percent-encoded, so an id containing '/'
     * stays a single path segment instead of adding a level.
     */
    @GET("rooms/{roomId}")
    suspend fun getRoom(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<VideoRoom>>

    /**
     * No body is parsed for Response<Unit>, so callers must check isSuccessful or the status code
     * to know whether the deletion happened.
     */
    @DELETE("rooms/{roomId}")
    suspend fun deleteRoom(
        @Path("roomId") roomId: String
    ): Response<Unit>

    /**
     * The PUT returns the room after the change inside ApiResponse, so a caller can refresh its
     * copy from the reply without calling getRoom again.
     */
    @PUT("rooms/{roomId}/settings")
    suspend fun updateRoomSettings(
        @Path("roomId") roomId: String,
        @Body           request: UpdateVideoRoomSettingsRequest
    ): Response<ApiResponse<VideoRoom>>

    // ── Teilnehmer ───────────────────────────────────────────────────────────

    @POST("rooms/{roomId}/join")
    suspend fun joinRoom(
        @Path("roomId") roomId: String,
        @Body           request: JoinRoomRequest = JoinRoomRequest()
    ): Response<ApiResponse<VideoRoomParticipant>>

    /**
     * Sends no body and returns nothing to read, so the status code alone reports whether leaving
     * succeeded.
     */
    @POST("rooms/{roomId}/leave")
    suspend fun leaveRoom(
        @Path("roomId") roomId: String
    ): Response<Unit>

    /**
     * Uses the same element type as getWaitingRoom and the joinRoom result, so one participant
     * model serves all three lists.
     */
    @GET("rooms/{roomId}/participants")
    suspend fun getParticipants(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<VideoRoomParticipant>>>

    /**
     * Needs both ids in the path. The request body is serialized by whichever converter the
     * Retrofit instance was built with, and the changed participant comes back in ApiResponse.
     */
    @PUT("rooms/{roomId}/participants/{userId}")
    suspend fun updateParticipant(
        @Path("roomId") roomId: String,
        @Path("userId") userId: String,
        @Body           request: UpdateParticipantRequest
    ): Response<ApiResponse<VideoRoomParticipant>>

    /**
     * The request has no body or flag choosing raise or lower, so the server alone decides the
     * resulting state; the client learns only success or failure.
     */
    @POST("rooms/{roomId}/hand-raise")
    suspend fun toggleHandRaise(
        @Path("roomId") roomId: String
    ): Response<Unit>

    // ── Einladungen ──────────────────────────────────────────────────────────

    @POST("rooms/{roomId}/invite")
    suspend fun sendInvite(
        @Path("roomId") roomId: String,
        @Body           request: SendInviteRequest
    ): Response<ApiResponse<VideoRoomInvite>>

    /**
     * Takes no argument, so nothing in the URL names the user; whose invites come back depends on
     * the identity the configured client sends with the request.
     */
    @GET("invites")
    suspend fun getMyInvites(): Response<ApiResponse<List<VideoRoomInvite>>>

    /**
     * Addressed by inviteId alone with no room segment; the invite is returned after the server
     * applies the answer.
     */
    @POST("invites/{inviteId}/respond")
    suspend fun respondToInvite(
        @Path("inviteId") inviteId: String,
        @Body             request: InviteResponseRequest
    ): Response<ApiResponse<VideoRoomInvite>>

    // ── Warteraum ────────────────────────────────────────────────────────────

    @GET("rooms/{roomId}/waiting-room")
    suspend fun getWaitingRoom(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<VideoRoomParticipant>>>

    /**
     * Works together with getWaitingRoom, which lists who is waiting. The result carries status
     * only, so the waiting list must be fetched again to see the change.
     */
    @POST("rooms/{roomId}/waiting-room/{userId}/admit")
    suspend fun admitFromWaitingRoom(
        @Path("roomId") roomId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    // ── Gruppenräume ─────────────────────────────────────────────────────────

    @POST("rooms/{roomId}/breakout-rooms")
    suspend fun createBreakoutRoom(
        @Path("roomId") roomId: String,
        @Body           request: CreateBreakoutRoomRequest
    ): Response<ApiResponse<BreakoutRoom>>

    /**
     * Returns all breakout rooms of the parent room in one call; no paging parameters exist here.
     */
    @GET("rooms/{roomId}/breakout-rooms")
    suspend fun getBreakoutRooms(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<BreakoutRoom>>>

    @POST("rooms/{roomId}/breakout-rooms/{breakoutRoomId}/start")
    suspend fun startBreakoutRoom(
        @Path("roomId")        roomId: String,
        @Path("breakoutRoomId") breakoutRoomId: String
    ): Response<ApiResponse<BreakoutRoom>>

    /**
     * Mirrors startBreakoutRoom on the end route and also returns the breakout room's resulting
     * state.
     */
    @POST("rooms/{roomId}/breakout-rooms/{breakoutRoomId}/end")
    suspend fun endBreakoutRoom(
        @Path("roomId")        roomId: String,
        @Path("breakoutRoomId") breakoutRoomId: String
    ): Response<ApiResponse<BreakoutRoom>>

    /**
     * Returns Response<Unit>, so the assignment only shows up in the data after getBreakoutRooms
     * is called again.
     */
    @POST("rooms/{roomId}/breakout-rooms/{breakoutRoomId}/assign")
    suspend fun assignToBreakoutRoom(
        @Path("roomId")        roomId: String,
        @Path("breakoutRoomId") breakoutRoomId: String,
        @Body                  request: AssignBreakoutRequest
    ): Response<Unit>

    // ── Bildschirmfreigabe ───────────────────────────────────────────────────

    @POST("rooms/{roomId}/screen-share/start")
    suspend fun startScreenShare(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<ScreenShareSession>>

    /**
     * Like startScreenShare, this returns a ScreenShareSession, so the caller can read the
     * session's final state from the reply.
     */
    @POST("rooms/{roomId}/screen-share/stop")
    suspend fun stopScreenShare(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<ScreenShareSession>>

    // ── Whiteboard ───────────────────────────────────────────────────────────

    @POST("rooms/{roomId}/whiteboards")
    suspend fun createWhiteboard(
        @Path("roomId") roomId: String,
        @Body           request: CreateWhiteboardRequest
    ): Response<ApiResponse<VideoRoomWhiteboard>>

    /**
     * Lists the whiteboards of one room; an id taken from this list is what updateWhiteboard
     * expects in its path.
     */
    @GET("rooms/{roomId}/whiteboards")
    suspend fun getWhiteboards(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<VideoRoomWhiteboard>>>

    /**
     * A PUT to a single whiteboard; the body carries the change, and the updated whiteboard comes
     * back.
     */
    @PUT("rooms/{roomId}/whiteboards/{whiteboardId}")
    suspend fun updateWhiteboard(
        @Path("roomId")       roomId:       String,
        @Path("whiteboardId") whiteboardId: String,
        @Body                 request:      UpdateWhiteboardRequest
    ): Response<ApiResponse<VideoRoomWhiteboard>>

    // ── Umfragen ─────────────────────────────────────────────────────────────

    @POST("rooms/{roomId}/polls")
    suspend fun createPoll(
        @Path("roomId") roomId: String,
        @Body           request: CreatePollRequest
    ): Response<ApiResponse<VideoRoomPoll>>

    /**
     * Returns every poll of the room without paging; closePoll and votePoll address one poll
     * through its pollId.
     */
    @GET("rooms/{roomId}/polls")
    suspend fun getPolls(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<VideoRoomPoll>>>

    /**
     * The closed poll is returned, so its final state can be shown without calling getPolls again.
     */
    @POST("rooms/{roomId}/polls/{pollId}/close")
    suspend fun closePoll(
        @Path("roomId") roomId: String,
        @Path("pollId") pollId: String
    ): Response<ApiResponse<VideoRoomPoll>>

    /**
     * A vote returns status only, so updated results must be read again through getPolls.
     */
    @POST("rooms/{roomId}/polls/{pollId}/vote")
    suspend fun votePoll(
        @Path("roomId") roomId: String,
        @Path("pollId") pollId: String,
        @Body           request: VotePollRequest
    ): Response<Unit>

    // ── Aufzeichnung & Chat & Reaktionen ────────────────────────────────────

    @POST("rooms/{roomId}/recording/start")
    suspend fun startRecording(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<VideoRoomRecording>>

    /**
     * Mirrors startRecording on the stop route, again returning a VideoRoomRecording.
     */
    @POST("rooms/{roomId}/recording/stop")
    suspend fun stopRecording(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<VideoRoomRecording>>

    /**
     * Lists the room's stored recordings, separate from the start and stop calls.
     */
    @GET("rooms/{roomId}/recordings")
    suspend fun getRecordings(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<VideoRoomRecording>>>

    /**
     * The sent message comes back from the server in ApiResponse, so the caller can add that copy
     * to the chat list.
     */
    @POST("rooms/{roomId}/chat")
    suspend fun sendChatMessage(
        @Path("roomId") roomId: String,
        @Body           request: SendChatMessageRequest
    ): Response<ApiResponse<VideoRoomChatMessage>>

    /**
     * Pages chat like getRooms but with a default limit of 100 instead of 50, so the defaults send
     * chat?start=0&limit=100.
     */
    @GET("rooms/{roomId}/chat")
    suspend fun getChatMessages(
        @Path("roomId") roomId: String,
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 100
    ): Response<ApiResponse<List<VideoRoomChatMessage>>>

    /**
     * Like toggleHandRaise, this returns status only, so nothing from the sent reaction comes back
     * to the caller.
     */
    @POST("rooms/{roomId}/reaction")
    suspend fun sendReaction(
        @Path("roomId") roomId: String,
        @Body           request: SendReactionRequest
    ): Response<Unit>
}
