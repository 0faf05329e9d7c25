package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ============================================================================
// REQUEST (what you send to API)
// ============================================================================

data class UpdateParticipantRequest(
    @SerializedName("role") val role: ParticipantRole? = null,
    @SerializedName("isMuted") val isMuted: Boolean? = null,
    @SerializedName("isCameraOn") val isCameraOn: Boolean? = null
)
