package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// WebSocket messages
data class WebSocketAuthMessage(
    @SerializedName("type") val type: String = "AUTH",
    @SerializedName("token") val token: String
)
