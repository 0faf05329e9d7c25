package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A vehicle listed on the current user's home profile. */
data class HomeMemberVehicle(
    @SerializedName("id") val id: String,
    @SerializedName("vin") val vin: String? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("make") val make: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("nickname") val nickname: String? = null
)
