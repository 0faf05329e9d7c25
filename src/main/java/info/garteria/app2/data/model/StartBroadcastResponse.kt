/*
 * Gson-decoded reply to a broadcast start, pairing an ObsBroadcastSession with a message.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class StartBroadcastResponse(
    @SerializedName("session") val session: ObsBroadcastSession,
    @SerializedName("message") val message: String
)
