/*
 * Describes one scene by name and index; isCurrentScene defaults to false.
 */
package info.garteria.app2.network

data class ObsScene(
    val sceneName: String,
    val sceneIndex: Int,
    val isCurrentScene: Boolean = false
)
