/*
 * One routing instruction mapped by Gson from JSON keys named in the annotations; interval and
 * street_name may be absent and then stay null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class RouteInstruction(
    @SerializedName("text") val text: String,
    @SerializedName("distance") val distance: Double,
    @SerializedName("time") val time: Long,
    @SerializedName("sign") val sign: Int,
    @SerializedName("interval") val interval: List<Int>? = null,
    @SerializedName("street_name") val streetName: String? = null
)
