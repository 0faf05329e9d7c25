package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Unwrapped list of the active HF tracking stations with their current positions. */
data class ActiveEndpointsResponse(
    @SerializedName("stations") val stations: List<EndpointWithPosition> = emptyList()
)
