/*
 * Three station states, which Gson maps to and from the lowercase strings in SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Status d'une station/Endpoint
 */
enum class EndpointStatus {
    @SerializedName("active")
    ACTIVE,
    @SerializedName("inactive")
    INACTIVE,
    @SerializedName("maintenance")
    MAINTENANCE
}
