package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Sky View Request
data class SkyViewRequest(
    @SerializedName("observer")
    val observer: ObserverLocation,
    
    @SerializedName("fov")
    val fieldOfView: Double = 60.0,
    
    @SerializedName("centerRa")
    val centerRa: Double? = null,
    
    @SerializedName("centerDec")
    val centerDec: Double? = null,
    
    @SerializedName("magnitudeLimit")
    val magnitudeLimit: Double = 6.0,
    
    @SerializedName("includeTypes")
    val includeTypes: List<CelestialObjectType> = CelestialObjectType.entries,
    
    @SerializedName("includeSatellites")
    val includeSatellites: Boolean = false,
    
    @SerializedName("timestamp")
    val timestamp: Long? = null
)
