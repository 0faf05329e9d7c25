package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A constellation line segment joining two stars, identified by star id. */
data class AsterismLine(
    @SerializedName("star1") val star1: String = "",
    @SerializedName("star2") val star2: String = ""
) {
    val startStarId: String get() = star1
    val endStarId: String get() = star2
}
