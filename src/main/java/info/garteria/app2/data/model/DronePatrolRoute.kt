package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A stored drone patrol route; waypoints stay a raw JSON array string. */
data class DronePatrolRoute(
    @SerializedName("route_id") val routeId: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("waypoints") val waypoints: String = "[]"
)
