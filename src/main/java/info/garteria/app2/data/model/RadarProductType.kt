/*
 * Lists the radar product kinds that Gson maps to and from JSON strings.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class RadarProductType {
    /**
     * Gson reads and writes the annotated string instead of the constant name, so the JSON text
     * must match it exactly.
     */
    @SerializedName("base_reflectivity")
    BASE_REFLECTIVITY,
    
    @SerializedName("composite_reflectivity")
    COMPOSITE_REFLECTIVITY,
    
    @SerializedName("velocity")
    VELOCITY,
    
    @SerializedName("spectrum_width")
    SPECTRUM_WIDTH,
    
    @SerializedName("differential_reflectivity")
    DIFFERENTIAL_REFLECTIVITY,
    
    @SerializedName("correlation_coefficient")
    CORRELATION_COEFFICIENT,
    
    @SerializedName("precipitation")
    PRECIPITATION
}
