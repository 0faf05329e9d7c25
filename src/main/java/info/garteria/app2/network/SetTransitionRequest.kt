package info.garteria.app2.network

/** Request to set transition */
data class SetTransitionRequest(
    val transitionName: String,
    val transitionDuration: Int? = null
)
