package info.garteria.app2.network

/** Request to set source visibility */
data class SourceVisibilityRequest(
    val sceneName: String,
    val visible: Boolean
)
