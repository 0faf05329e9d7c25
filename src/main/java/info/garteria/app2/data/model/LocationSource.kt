/*
 * Names where a location fix came from; Gson maps each constant to and from its lowercase
 * serialized string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class LocationSource {
    @SerializedName("gps") GPS,
    @SerializedName("wifi") WIFI,
    @SerializedName("cell") CELL,
    @SerializedName("ionosphere") IONOSPHERE,
    @SerializedName("manual") MANUAL,
    @SerializedName("ip_geolocation") IP_GEOLOCATION
}
