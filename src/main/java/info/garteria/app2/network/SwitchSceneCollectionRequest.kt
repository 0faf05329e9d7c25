/*
 * Holds one required, non-null scene collection name for a switch request.
 */
package info.garteria.app2.network

data class SwitchSceneCollectionRequest(
    val sceneCollectionName: String
)
