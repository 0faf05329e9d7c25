/*
 * Holds one required, non-null scene name for a scene switch request.
 */
package info.garteria.app2.network

data class SwitchSceneRequest(
    val sceneName: String
)
