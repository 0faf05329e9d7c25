package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Unit system for weather values; exactly two entries, relied on by exhaustive whens. */
enum class DisplayUnit {
    @SerializedName("metric") METRIC,
    @SerializedName("imperial") IMPERIAL
}
