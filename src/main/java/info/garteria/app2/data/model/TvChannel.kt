/*
 * Describes one TV channel read from JSON by Gson, with snake_case keys mapped onto camelCase
 * properties.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Icon, services and tags may be null; enabled and epgAuto default to true when the object is
 * built in Kotlin.
 */
data class TvChannel(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String,
    @SerializedName("number") val number: Int,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("icon_public_url") val iconPublicUrl: String? = null,
    @SerializedName("services") val services: List<String>? = null,
    @SerializedName("tags") val tags: List<Int>? = null,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("epg_auto") val epgAuto: Boolean = true
)
