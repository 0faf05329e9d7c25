package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Observation log entry
 */
data class ObservationLogEntry(
    @SerializedName("id")
    val id: String,
    @SerializedName("objectId")
    val objectId: String,
    @SerializedName("objectName")
    val objectName: String,
    @SerializedName("objectType")
    val objectType: CelestialObjectType,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("observer")
    val observer: ObserverLocation,
    @SerializedName("seeing")
    val seeing: Int? = null,
    @SerializedName("transparency")
    val transparency: Int? = null,
    @SerializedName("equipment")
    val equipment: String? = null,
    @SerializedName("eyepiece")
    val eyepiece: String? = null,
    @SerializedName("magnification")
    val magnification: Int? = null,  // x magnification
    @SerializedName("notes")
    val notes: String? = null,  // User's observation notes
    @SerializedName("sketch")
    val sketch: String? = null,
    @SerializedName("photos")
    val photos: List<String> = emptyList()
)
