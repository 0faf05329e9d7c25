package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data model for vehicle years range from API
 */
data class VehicleYearsData(
    @SerializedName("minYear")
    val minYear: Int = 1950,
    
    @SerializedName("maxYear")
    val maxYear: Int = 2027,
    
    @SerializedName("years")
    val years: List<Int> = emptyList()
)
