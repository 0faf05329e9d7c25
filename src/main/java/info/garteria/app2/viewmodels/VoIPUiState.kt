package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.CallBlockingRule
import info.garteria.app2.data.model.CallForwardingRule
import info.garteria.app2.data.model.CallHistoryEntry
import info.garteria.app2.data.model.CallState
import info.garteria.app2.data.model.ConferenceRoom
import info.garteria.app2.data.model.PresenceStatus
import info.garteria.app2.data.model.SipAccount
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.data.model.VoIPCall
import info.garteria.app2.data.model.VoIPContact
import info.garteria.app2.data.model.VoIPSettings
import info.garteria.app2.data.model.VoicemailMessage

/**
 * UI state for VoIP ViewModel
 */
data class VoIPUiState(
    val isLoading: Boolean = false,
    val contacts: List<VoIPContact> = emptyList(),
    val searchQuery: String = "",
    val searchResults: List<VoIPContact> = emptyList(),
    val callHistory: List<CallHistoryEntry> = emptyList(),
    val voicemails: List<VoicemailMessage> = emptyList(),
    val unreadVoicemailCount: Int = 0,
    val activeCall: VoIPCall? = null,
    val incomingCall: VoIPCall? = null,
    val sipAccount: SipAccount? = null,
    val myPresence: PresenceStatus = PresenceStatus.OFFLINE,
    val myStatusMessage: String? = null,
    val activeConferences: List<ConferenceRoom> = emptyList(),
    val currentConference: ConferenceRoom? = null,
    val currentTab: VoIPTab = VoIPTab.CONTACTS,
    val error: String? = null,
    val callState: CallState = CallState.IDLE,
    val isMuted: Boolean = false,
    val isSpeakerOn: Boolean = false,
    val isVideoEnabled: Boolean = false,
    val voipSettings: VoIPSettings? = null,
    val speedDialEntries: List<SpeedDialEntry> = emptyList(),
    val forwardingRules: List<CallForwardingRule> = emptyList(),
    val blockingRules: List<CallBlockingRule> = emptyList()
)
