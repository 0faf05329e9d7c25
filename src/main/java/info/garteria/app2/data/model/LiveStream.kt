/*
 * Maps one stream entry of a channel from JSON; channelUuid, streamUrl and format are required,
 * while profile and weight may be null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class LiveStream(
    @SerializedName("channelUuid") val channelUuid: String,
    @SerializedName("streamUrl") val streamUrl: String,
    @SerializedName("format") val format: String,
    @SerializedName("profile") val profile: String? = null,
    @SerializedName("weight") val weight: Int? = null
)
