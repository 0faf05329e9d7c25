package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for adding or updating one of the current user's home-profile vehicles. */
data class AddVehicleRequest(
    @SerializedName("vin") val vin: String? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("make") val make: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("nickname") val nickname: String? = null
)
