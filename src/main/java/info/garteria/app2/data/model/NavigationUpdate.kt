package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Server reply to a position update: nearby traffic, speed cameras and an optional reroute. */
data class NavigationUpdate(
    @SerializedName("trafficAlerts") val trafficAlerts: List<TrafficIncident>? = null,
    @SerializedName("speedCameras") val speedCameras: List<SpeedCamera>? = null,
    @SerializedName("reroute") val reroute: RouteResponse? = null
)
