package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body replacing the content of a sent direct message. */
data class EditMessageRequest(
    @SerializedName("content") val content: String
)
