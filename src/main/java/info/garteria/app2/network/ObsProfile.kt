package info.garteria.app2.network

// Profile Management
data class ObsProfile(
    val profileName: String,
    val isCurrent: Boolean = false
)
