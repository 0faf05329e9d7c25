/*
 * Holds an optional stream service type and settings map, both defaulting to null.
 */
package info.garteria.app2.network

data class StartStreamRequest(
    val streamServiceType: String? = null,
    val streamServiceSettings: Map<String, Any>? = null
)
