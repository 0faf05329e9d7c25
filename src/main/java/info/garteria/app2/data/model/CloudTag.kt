/*
 * Holds one tag record parsed by Gson, pairing tag name, optional color and owner through
 * snake_case JSON keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CloudTag(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("tag_name") val tagName: String,
    @SerializedName("color") val color: String? = null,
    @SerializedName("created_at") val createdAt: String = ""
)
