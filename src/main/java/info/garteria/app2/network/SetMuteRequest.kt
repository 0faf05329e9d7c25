package info.garteria.app2.network

/** Request to set mute state */
data class SetMuteRequest(
    val muted: Boolean
)
