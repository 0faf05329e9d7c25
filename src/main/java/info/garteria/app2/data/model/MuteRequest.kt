/*
 * Gson request body for muting, with an optional duration in milliseconds.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson omits null fields by default, so a null duration sends no key.
 */
data class MuteRequest(
    @SerializedName("muteDurationMs")
    val muteDurationMs: Long? = null // מילישניות
)
