package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Size of a pin tile on the home grid; local cache stores the constant name. */
enum class TileSize {
    @SerializedName("small") SMALL,
    @SerializedName("medium") MEDIUM,
    @SerializedName("large") LARGE
}
