package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating a whiteboard in a video room. */
data class CreateWhiteboardRequest(
    @SerializedName("title") val title: String
)
