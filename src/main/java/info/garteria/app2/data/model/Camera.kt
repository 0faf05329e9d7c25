package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A surveillance camera registered on a camera site. */
data class Camera(
    @SerializedName("id") val id: String = "",
    @SerializedName("site_id") val siteId: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("ip_address") val ipAddress: String? = null,
    @SerializedName("location_description") val locationDescription: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("pan_position") val panPosition: Double = 0.0,
    @SerializedName("tilt_position") val tiltPosition: Double = 0.0,
    @SerializedName("zoom_position") val zoomPosition: Double = 0.0
)
