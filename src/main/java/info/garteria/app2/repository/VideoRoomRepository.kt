/*
 * Exposes the video room endpoints of VideoRoomApiService as suspend functions that return Kotlin
 * Result values, each one a thin call wrapped in safeApiCall, or in safeApiCallUnit when no body
 * is expected. Plain arguments such as names, ids and flags are packed into request objects here,
 * so callers never build them. The class keeps no state beyond the injected service, so calls can
 * happen in any order. Two Flow builders at the end turn the participant and chat fetches into
 * repeating polls for screens that need live-looking data.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AssignBreakoutRequest
import info.garteria.app2.data.model.BreakoutRoom
import info.garteria.app2.data.model.ChatMessageType
import info.garteria.app2.data.model.CreateBreakoutRoomRequest
import info.garteria.app2.data.model.CreatePollRequest
import info.garteria.app2.data.model.CreateVideoRoomRequest
import info.garteria.app2.data.model.CreateWhiteboardRequest
import info.garteria.app2.data.model.InviteResponseRequest
import info.garteria.app2.data.model.JoinRoomRequest
import info.garteria.app2.data.model.RoomReaction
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
import info.garteria.app2.data.model.VideoRoomStatus
import info.garteria.app2.data.model.VideoRoomWhiteboard
import info.garteria.app2.data.model.VotePollRequest
import info.garteria.app2.network.VideoRoomApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Scoped as a singleton and holding only the API service, so every injection point shares one
 * instance without sharing any mutable data.
 */
@Singleton
class VideoRoomRepository @Inject constructor(
    private val videoRoomApi: VideoRoomApiService
) {

    // ── Room ─────────────────────────────────────────────────────────

    suspend fun createRoom(request: CreateVideoRoomRequest): Result<VideoRoom> =
        safeApiCall { videoRoomApi.createRoom(request) }

    /**
     * Defaults fetch the first 50 rooms of any status; start and limit are passed through
     * unchanged, with no check for negative values.
     */
    suspend fun getRooms(
        status: VideoRoomStatus? = null,
        start: Int = 0,
        limit: Int = 50
    ): Result<List<VideoRoom>> = safeApiCall {
        // The filter is the enum constant's name in lower case, so a constant named FOO_BAR is
        // sent as "foo_bar"; a null status passes null through the safe calls.
        videoRoomApi.getRooms(status?.name?.lowercase(), start, limit)
    }

    /**
     * Returns a single room by id, with the same Result wrapping as the list call.
     */
    suspend fun getRoom(roomId: String): Result<VideoRoom> =
        safeApiCall { videoRoomApi.getRoom(roomId) }

    /**
     * The request object is built even when password is null, so a join always carries a
     * JoinRoomRequest.
     */
    suspend fun joinRoom(roomId: String, password: String? = null): Result<VideoRoomParticipant> =
        safeApiCall { videoRoomApi.joinRoom(roomId, JoinRoomRequest(password)) }

    /**
     * Uses safeApiCallUnit, so success yields Result<Unit> and nothing is read from the response.
     */
    suspend fun leaveRoom(roomId: String): Result<Unit> =
        safeApiCallUnit { videoRoomApi.leaveRoom(roomId) }

    /**
     * Deletion yields only success or failure; no room data comes back.
     */
    suspend fun deleteRoom(roomId: String): Result<Unit> =
        safeApiCallUnit { videoRoomApi.deleteRoom(roomId) }

    /**
     * Returns the updated room, so callers can replace their cached copy with the result.
     */
    suspend fun updateRoomSettings(roomId: String, request: UpdateVideoRoomSettingsRequest): Result<VideoRoom> =
        safeApiCall { videoRoomApi.updateRoomSettings(roomId, request) }

    // ── Participants ──────────────────────────────────────────────────

    suspend fun getParticipants(roomId: String): Result<List<VideoRoomParticipant>> =
        safeApiCall { videoRoomApi.getParticipants(roomId) }

    /**
     * Targets the participant given by userId, not the caller, and returns that participant's
     * updated state.
     */
    suspend fun updateParticipant(roomId: String, userId: String, request: UpdateParticipantRequest): Result<VideoRoomParticipant> =
        safeApiCall { videoRoomApi.updateParticipant(roomId, userId, request) }

    // ── Chat ──────────────────────────────────────────────────────────

    suspend fun sendChatMessage(roomId: String, content: String, type: ChatMessageType = ChatMessageType.TEXT, replyToId: String? = null): Result<VideoRoomChatMessage> =
        safeApiCall { videoRoomApi.sendChatMessage(roomId, SendChatMessageRequest(content, type, replyToId)) }

    /**
     * pollChatMessages calls this with the defaults, so each poll fetches the window starting at 0
     * with up to 100 messages.
     */
    suspend fun getChatMessages(roomId: String, start: Int = 0, limit: Int = 100): Result<List<VideoRoomChatMessage>> =
        safeApiCall { videoRoomApi.getChatMessages(roomId, start, limit) }

    // ── Recordings ─────────────────────────────────────────────────────

    suspend fun startRecording(roomId: String): Result<VideoRoomRecording> =
        safeApiCall { videoRoomApi.startRecording(roomId) }

    /**
     * Like startRecording, this returns the recording record the service sends back rather than
     * Unit.
     */
    suspend fun stopRecording(roomId: String): Result<VideoRoomRecording> =
        safeApiCall { videoRoomApi.stopRecording(roomId) }

    /**
     * Lists the recordings stored for the given room.
     */
    suspend fun getRecordings(roomId: String): Result<List<VideoRoomRecording>> =
        safeApiCall { videoRoomApi.getRecordings(roomId) }

    // ── Invites ──────────────────────────────────────────────────────

    suspend fun sendInvite(roomId: String, invitedUserId: String, message: String? = null): Result<VideoRoomInvite> =
        safeApiCall { videoRoomApi.sendInvite(roomId, SendInviteRequest(invitedUserId, message)) }

    /**
     * Takes no room id; the list comes from whichever user the service identifies the request
     * with.
     */
    suspend fun getMyInvites(): Result<List<VideoRoomInvite>> =
        safeApiCall { videoRoomApi.getMyInvites() }

    /**
     * The accept flag is the only input, wrapped in InviteResponseRequest; the updated invite is
     * returned.
     */
    suspend fun respondToInvite(inviteId: String, accept: Boolean): Result<VideoRoomInvite> =
        safeApiCall { videoRoomApi.respondToInvite(inviteId, InviteResponseRequest(accept)) }

    // ── Screen Share ──────────────────────────────────────────────────

    suspend fun startScreenShare(roomId: String): Result<ScreenShareSession> =
        safeApiCall { videoRoomApi.startScreenShare(roomId) }

    /**
     * Returns the ScreenShareSession the service sends back when sharing stops.
     */
    suspend fun stopScreenShare(roomId: String): Result<ScreenShareSession> =
        safeApiCall { videoRoomApi.stopScreenShare(roomId) }

    // ── Reactions ───────────────────────────────────────────────────────

    suspend fun sendReaction(roomId: String, reaction: RoomReaction): Result<Unit> =
        safeApiCallUnit { videoRoomApi.sendReaction(roomId, SendReactionRequest(reaction)) }

    /**
     * No desired state is sent, only a toggle, so the result depends on the state the service
     * holds when the call arrives.
     */
    suspend fun toggleHandRaise(roomId: String): Result<Unit> =
        safeApiCallUnit { videoRoomApi.toggleHandRaise(roomId) }

    // ── Waiting Room ─────────────────────────────────────────────────

    suspend fun getWaitingRoom(roomId: String): Result<List<VideoRoomParticipant>> =
        safeApiCall { videoRoomApi.getWaitingRoom(roomId) }

    /**
     * Admits one waiting user by userId; only success or failure is reported.
     */
    suspend fun admitFromWaitingRoom(roomId: String, userId: String): Result<Unit> =
        safeApiCallUnit { videoRoomApi.admitFromWaitingRoom(roomId, userId) }

    // ── Breakout Rooms ───────────────────────────────────────────────

    suspend fun createBreakoutRoom(roomId: String, name: String): Result<info.garteria.app2.data.model.BreakoutRoom> =
        safeApiCall { videoRoomApi.createBreakoutRoom(roomId, CreateBreakoutRoomRequest(name)) }

    /**
     * Lists the breakout rooms belonging to the parent room.
     */
    suspend fun getBreakoutRooms(roomId: String): Result<List<info.garteria.app2.data.model.BreakoutRoom>> =
        safeApiCall { videoRoomApi.getBreakoutRooms(roomId) }

    /**
     * Both the parent room and the breakout room go in the path; the user id travels in the
     * AssignBreakoutRequest body.
     */
    suspend fun assignToBreakoutRoom(roomId: String, breakoutRoomId: String, userId: String): Result<Unit> =
        safeApiCallUnit { videoRoomApi.assignToBreakoutRoom(roomId, breakoutRoomId, AssignBreakoutRequest(userId)) }

    /**
     * Starting and ending take the same pair of ids and return the breakout room as the service
     * reports it.
     */
    suspend fun startBreakoutRoom(roomId: String, breakoutRoomId: String): Result<info.garteria.app2.data.model.BreakoutRoom> =
        safeApiCall { videoRoomApi.startBreakoutRoom(roomId, breakoutRoomId) }

    /**
     * Returns the ended breakout room, mirroring startBreakoutRoom.
     */
    suspend fun endBreakoutRoom(roomId: String, breakoutRoomId: String): Result<info.garteria.app2.data.model.BreakoutRoom> =
        safeApiCall { videoRoomApi.endBreakoutRoom(roomId, breakoutRoomId) }

    // ── Polls ───────────────────────────────────────────────────────

    suspend fun createPoll(roomId: String, request: CreatePollRequest): Result<info.garteria.app2.data.model.VideoRoomPoll> =
        safeApiCall { videoRoomApi.createPoll(roomId, request) }

    /**
     * Lists the polls of the given room.
     */
    suspend fun getPolls(roomId: String): Result<List<info.garteria.app2.data.model.VideoRoomPoll>> =
        safeApiCall { videoRoomApi.getPolls(roomId) }

    /**
     * Casts one vote for a single option id; no updated poll is returned, so callers must call
     * getPolls to see new counts.
     */
    suspend fun votePoll(roomId: String, pollId: String, optionId: String): Result<Unit> =
        safeApiCallUnit { videoRoomApi.votePoll(roomId, pollId, VotePollRequest(optionId)) }

    /**
     * Returns the closed poll as the service reports it.
     */
    suspend fun closePoll(roomId: String, pollId: String): Result<info.garteria.app2.data.model.VideoRoomPoll> =
        safeApiCall { videoRoomApi.closePoll(roomId, pollId) }

    // ── Whiteboard ──────────────────────────────────────────────────

    suspend fun createWhiteboard(roomId: String, title: String): Result<info.garteria.app2.data.model.VideoRoomWhiteboard> =
        safeApiCall { videoRoomApi.createWhiteboard(roomId, CreateWhiteboardRequest(title)) }

    /**
     * Lists the whiteboards of the given room.
     */
    suspend fun getWhiteboards(roomId: String): Result<List<info.garteria.app2.data.model.VideoRoomWhiteboard>> =
        safeApiCall { videoRoomApi.getWhiteboards(roomId) }

    /**
     * The full UpdateWhiteboardRequest is passed through unchanged; the returned whiteboard is
     * what the service stored.
     */
    suspend fun updateWhiteboard(roomId: String, whiteboardId: String, request: UpdateWhiteboardRequest): Result<info.garteria.app2.data.model.VideoRoomWhiteboard> =
        safeApiCall { videoRoomApi.updateWhiteboard(roomId, whiteboardId, request) }

    // ── Polling ──────────────────────────────────────────────────────

    fun pollParticipants(roomId: String, intervalMs: Long = 3000): Flow<List<VideoRoomParticipant>> = flow {
        // The flow is cold and endless: each collector starts its own loop, and it stops only when
        // the collecting coroutine is cancelled, at emit or delay.
        while (true) {
            // A failed fetch emits nothing and raises nothing, so collectors just keep the last
            // list until a later fetch succeeds; unchanged lists are emitted again each cycle.
            getParticipants(roomId).onSuccess { emit(it) }
            // The wait starts after the request returns, so a 500 ms request with the 3000 ms
            // default gives about 3.5 s between emissions.
            delay(intervalMs)
        }
    }

    /**
     * Works like pollParticipants but on a 2000 ms default, re-emitting the whole fetched window
     * each cycle rather than only new messages.
     */
    fun pollChatMessages(roomId: String, intervalMs: Long = 2000): Flow<List<VideoRoomChatMessage>> = flow {
        while (true) {
            // Failures are skipped here too, so a run of network errors shows up only as a pause
            // in emissions.
            getChatMessages(roomId).onSuccess { emit(it) }
            delay(intervalMs)
        }
    }
}
