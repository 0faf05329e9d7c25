/*
 * Request body for a route query, serialized by Gson under the annotated keys. Only points must be
 * given; the defaults ask for one car route with instructions, encoded points and four kinds of
 * detail.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class RouteRequest(
    @SerializedName("points") val points: List<List<Double>>,
    @SerializedName("profile") val profile: String = "car",
    @SerializedName("locale") val locale: String = "en",
    @SerializedName("points_encoded") val pointsEncoded: Boolean = true,
    @SerializedName("instructions") val instructions: Boolean = true,
    @SerializedName("calc_points") val calcPoints: Boolean = true,
    @SerializedName("alternative_route.max_paths") val alternativeRouteMaxPaths: Int = 1,
    @SerializedName("details") val details: List<String> = listOf("street_name", "time", "distance", "max_speed")
)
