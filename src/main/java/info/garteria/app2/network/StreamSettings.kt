/*
 * Carries a required stream service type and its settings map, neither nullable.
 */
package info.garteria.app2.network

data class StreamSettings(
    val streamServiceType: String,
    val streamServiceSettings: Map<String, Any>
)
