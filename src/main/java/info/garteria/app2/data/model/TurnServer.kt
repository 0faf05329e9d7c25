/*
 * Holds one TURN server's URL with its username and credential, mapped from JSON by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TurnServer(
    @SerializedName("url") val url: String,
    @SerializedName("username") val username: String,
    @SerializedName("credential") val credential: String
)
