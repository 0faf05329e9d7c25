/*
 * Holds a partial profile update for Gson to serialize as a request body. Every field is optional
 * and defaults to null. With Gson's default settings, null properties are left out of the JSON, so
 * a caller fills in only the fields it wants changed.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key matches its camelCase property name. homeColumns is the only Int, and isPrivate,
 * showOnlineStatus and showReadReceipts are the only Booleans; being nullable, an unset value
 * stays distinct from zero or false.
 */
data class UpdateProfileRequest(
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("coverPhotoUrl") val coverPhotoUrl: String? = null,
    @SerializedName("website") val website: String? = null,
    @SerializedName("locationText") val locationText: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("zodiacSign") val zodiacSign: String? = null,
    @SerializedName("homeLayout") val homeLayout: String? = null,
    @SerializedName("homeColumns") val homeColumns: Int? = null,
    @SerializedName("themePreference") val themePreference: String? = null,
    @SerializedName("isPrivate") val isPrivate: Boolean? = null,
    @SerializedName("allowDmsFrom") val allowDmsFrom: String? = null,
    @SerializedName("showOnlineStatus") val showOnlineStatus: Boolean? = null,
    @SerializedName("showReadReceipts") val showReadReceipts: Boolean? = null,
    @SerializedName("defaultPostVisibility") val defaultPostVisibility: String? = null,
    @SerializedName("profilePhotoUrl") val profilePhotoUrl: String? = null
)
