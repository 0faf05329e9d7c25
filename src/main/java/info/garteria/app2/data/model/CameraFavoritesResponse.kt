/*
 * Wraps a success flag and an optional list of camera favorites.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraFavoritesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: List<CameraFavorite>? = null,
)
