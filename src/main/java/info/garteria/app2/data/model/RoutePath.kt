/*
 * One route path read from JSON, with its distance, time and points; instructions and details are
 * optional and stay null when absent.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class RoutePath(
    @SerializedName("distance") val distance: Double,
    @SerializedName("time") val time: Long,
    @SerializedName("points") val points: RoutePoints,
    @SerializedName("instructions") val instructions: List<RouteInstruction>? = null,
    @SerializedName("details") val details: RouteDetails? = null
)
