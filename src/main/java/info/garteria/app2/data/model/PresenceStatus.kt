/*
 * Maps JSON presence strings to constants; only "dnd" differs from its lowercased constant name,
 * DO_NOT_DISTURB.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class PresenceStatus {
    @SerializedName("online")  ONLINE,
    @SerializedName("away")    AWAY,
    @SerializedName("busy")    BUSY,
    @SerializedName("dnd")     DO_NOT_DISTURB,
    @SerializedName("offline") OFFLINE
}
