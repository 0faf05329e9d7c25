package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper for stream profiles list
 */
data class StreamProfilesResponse(
    @SerializedName("entries") val entries: List<StreamProfile>
)
