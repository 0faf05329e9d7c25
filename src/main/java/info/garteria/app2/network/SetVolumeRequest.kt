package info.garteria.app2.network

/** Request to set volume */
data class SetVolumeRequest(
    val volume: Float,
    val volumeDb: Float? = null
)
