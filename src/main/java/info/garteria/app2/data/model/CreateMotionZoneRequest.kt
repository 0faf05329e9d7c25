/*
 * Gson request body for a motion zone, sent under snake_case keys; zoneType defaults to "include"
 * and sensitivity to 50.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreateMotionZoneRequest(
    @SerializedName("zone_name") val zoneName: String,
    @SerializedName("zone_type") val zoneType: String = "include",
    @SerializedName("coordinates") val coordinates: String? = null,
    @SerializedName("sensitivity") val sensitivity: Int = 50,
    @SerializedName("color") val color: String? = null
)
