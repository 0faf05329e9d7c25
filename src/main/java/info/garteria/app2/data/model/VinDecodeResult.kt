/*
 * Holds the decoded vehicle details for a VIN. Every field is nullable and defaults to null, so
 * missing keys stay absent. modelYear is kept as text.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VinDecodeResult(
    @SerializedName("vin")
    val vin: String? = null,
    @SerializedName("make")
    val make: String? = null,
    @SerializedName("model")
    val model: String? = null,
    @SerializedName("modelYear")
    val modelYear: String? = null,
    @SerializedName("vehicleType")
    val vehicleType: String? = null,
    @SerializedName("plantCountry")
    val plantCountry: String? = null,
)
