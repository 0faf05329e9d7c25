package info.garteria.app2.network

/**
 * Scene collection information.
 */
data class SceneCollection(
    val sceneCollectionName: String,
    val isCurrent: Boolean = false
)
