/*
 * Request body for starting a trip, written by Gson with snake_case keys for the start position,
 * address, type and notes.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so CreateTripRequest() is valid on its own: no location, no notes,
 * and tripType "other".
 */
data class CreateTripRequest(
    @SerializedName("start_lat")      val startLat:     Double? = null,
    @SerializedName("start_lon")      val startLon:     Double? = null,
    @SerializedName("start_address")  val startAddress: String? = null,
    @SerializedName("trip_type")      val tripType:     String = "other",
    @SerializedName("notes")          val notes:        String? = null,
)
