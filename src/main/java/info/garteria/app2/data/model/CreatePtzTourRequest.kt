package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating or updating a camera PTZ tour. */
data class CreatePtzTourRequest(
    @SerializedName("tour_name") val tourName: String = "",
    @SerializedName("is_loop") val isLoop: Boolean = true
)
