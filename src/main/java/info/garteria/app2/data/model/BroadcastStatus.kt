/*
 * Lists the broadcast states, which Gson reads and writes under the lowercase names in each
 * annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Broadcast models

enum class BroadcastStatus {
    @SerializedName("idle") IDLE,
    @SerializedName("starting") STARTING,
    @SerializedName("live") LIVE,
    @SerializedName("stopping") STOPPING,
    @SerializedName("error") ERROR
}
