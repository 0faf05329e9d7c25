package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class RoutePoints(
    @SerializedName("coordinates") val coordinates: List<List<Double>>? = null,
    @SerializedName("type") val type: String? = null
) {
    // Holds the custom-decoded coordinates when the points were returned as an encoded String
    var decodedCoordinates: List<List<Double>>? = null

    /**
     * Decoded pairs take precedence over raw ones; both sources give [lng, lat] order.
     */
    val coords: List<List<Double>>?
        get() = decodedCoordinates ?: coordinates
}
