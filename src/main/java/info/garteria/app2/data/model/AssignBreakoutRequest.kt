package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for assigning a participant to a breakout room. */
data class AssignBreakoutRequest(
    @SerializedName("userId") val userId: String
)
