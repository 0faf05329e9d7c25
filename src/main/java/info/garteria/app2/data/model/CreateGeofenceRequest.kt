package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Request body to create a geofence */
data class CreateGeofenceRequest(
    @SerializedName("name")            val name:            String,
    @SerializedName("fence_type")      val fenceType:       String = "circle",
    @SerializedName("center_lat")      val centerLat:       Double? = null,
    @SerializedName("center_lon")      val centerLon:       Double? = null,
    @SerializedName("radius_m")        val radiusM:         Int? = null,
    @SerializedName("polygon_coords")  val polygonCoords:   String? = null,
    @SerializedName("alert_on_enter")  val alertOnEnter:    Boolean = true,
    @SerializedName("alert_on_exit")   val alertOnExit:     Boolean = true
)
