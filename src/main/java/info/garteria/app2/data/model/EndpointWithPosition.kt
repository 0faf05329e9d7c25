/*
 * Pairs an HFEndpoint with its current status, read from the JSON keys "station" and "position".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Provider avec position actuelle
 */
data class EndpointWithPosition(
    @SerializedName("station")
    val endpoint: HFEndpoint,

    @SerializedName("position")
    val position: EndpointCurrentStatus
) {
    /**
     * Getter-only alias of endpoint with no backing field, so Gson ignores it.
     */
    val station: HFEndpoint get() = endpoint
}
