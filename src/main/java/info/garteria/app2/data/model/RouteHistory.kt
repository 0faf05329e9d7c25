/*
 * Records one past navigation from an origin to a destination coordinate. It is mapped by Gson
 * from camelCase JSON keys, with only the two place names optional.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a key missing from the JSON is not caught by Kotlin's
 * non-null types or defaults.
 */
data class RouteHistory(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("originLat")
    val originLat: Double,
    
    @SerializedName("originLon")
    val originLon: Double,
    
    @SerializedName("originName")
    val originName: String? = null,
    
    @SerializedName("destLat")
    val destLat: Double,
    
    @SerializedName("destLon")
    val destLon: Double,
    
    @SerializedName("destName")
    val destName: String? = null,
    
    @SerializedName("profile")
    val profile: String,
    
    @SerializedName("distance")
    val distance: Double,
    
    @SerializedName("duration")
    val duration: Long,
    
    @SerializedName("navigatedAt")
    val navigatedAt: String
)
