/*
 * Top-level route response holding the paths list read from "paths".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class RouteResponse(
    @SerializedName("paths") val paths: List<RoutePath>
)
