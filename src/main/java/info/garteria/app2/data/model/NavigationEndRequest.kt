/*
 * Gson-serialized body naming a session to end and why, defaulting to "arrived".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class NavigationEndRequest(
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("reason") val reason: String = "arrived"
)
