/*
 * Describes one house of a chart by number, locating its cusp both as an absolute degree and as a
 * sign with a degree inside that sign, plus interception data.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ChartHouse(
    @SerializedName("number") val number: Int,           // номер дома
    @SerializedName("cuspDegree") val cuspDegree: Double, // градус куспида
    @SerializedName("sign") val sign: String,            // знак зодиака
    @SerializedName("signDegree") val signDegree: Double, // градус в знаке
    @SerializedName("isIntercepted") val isIntercepted: Boolean = false,
    @SerializedName("interceptedSign") val interceptedSign: String? = null
)
