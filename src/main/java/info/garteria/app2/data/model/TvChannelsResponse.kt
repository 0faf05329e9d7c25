/*
 * Wraps a list of channels under entries, alongside a separate total count.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TvChannelsResponse(
    @SerializedName("entries") val entries: List<TvChannel>,
    @SerializedName("total") val total: Int
)
