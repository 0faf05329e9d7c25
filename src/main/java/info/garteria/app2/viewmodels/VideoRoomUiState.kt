/*
 * Holds one immutable snapshot of what the video room screen shows: loaded rooms and people, chat,
 * recordings, polls, whiteboards, local media toggles, open panels and dialogs, and any error.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.BreakoutRoom
import info.garteria.app2.data.model.RoomReaction
import info.garteria.app2.data.model.VideoRoom
import info.garteria.app2.data.model.VideoRoomChatMessage
import info.garteria.app2.data.model.VideoRoomInvite
import info.garteria.app2.data.model.VideoRoomParticipant
import info.garteria.app2.data.model.VideoRoomPoll
import info.garteria.app2.data.model.VideoRoomRecording
import info.garteria.app2.data.model.VideoRoomWhiteboard

/**
 * Every property is a val with a default, so a no-argument instance is the starting state: not
 * loading, lists empty, no active room, recording or pending reaction, mic and camera on, and
 * sharing, hand, recording, panels and dialogs off. As a data class, a change means a new
 * instance, such as a copy naming only the changed fields.
 */
data class VideoRoomUiState(
    val isLoading: Boolean = false,
    val rooms: List<VideoRoom> = emptyList(),
    val activeRoom: VideoRoom? = null,
    val participants: List<VideoRoomParticipant> = emptyList(),
    val chatMessages: List<VideoRoomChatMessage> = emptyList(),
    val recordings: List<VideoRoomRecording> = emptyList(),
    val invites: List<VideoRoomInvite> = emptyList(),
    val waitingRoomUsers: List<VideoRoomParticipant> = emptyList(),
    val breakoutRooms: List<BreakoutRoom> = emptyList(),
    val polls: List<VideoRoomPoll> = emptyList(),
    val whiteboards: List<VideoRoomWhiteboard> = emptyList(),
    val isMicOn: Boolean = true,
    val isCameraOn: Boolean = true,
    val isScreenSharing: Boolean = false,
    val isHandRaised: Boolean = false,
    val isRecording: Boolean = false,
    val activeRecording: VideoRoomRecording? = null,
    val isChatPanelOpen: Boolean = false,
    val isParticipantPanelOpen: Boolean = false,
    val isBreakoutPanelOpen: Boolean = false,
    val isPollsPanelOpen: Boolean = false,
    val isWhiteboardPanelOpen: Boolean = false,
    val showCreateRoomDialog: Boolean = false,
    val showReactionPicker: Boolean = false,
    val showMoreMenu: Boolean = false,
    val pendingReaction: RoomReaction? = null,
    val chatDraft: String = "",
    val error: String? = null,
)
