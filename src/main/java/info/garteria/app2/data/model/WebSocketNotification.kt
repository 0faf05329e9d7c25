/*
 * Models a notification pushed over a WebSocket. The body and the data map may be null, and Gson
 * reads numbers in data as Double.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class WebSocketNotification(
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String?,
    @SerializedName("data") val data: Map<String, Any>?,
    @SerializedName("timestamp") val timestamp: Long
)
