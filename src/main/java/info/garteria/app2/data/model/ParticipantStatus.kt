/*
 * Gson maps each connection state to and from its SerializedName string, such as waiting_room for
 * WAITING_ROOM.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class ParticipantStatus {
    @SerializedName("connecting") CONNECTING,
    @SerializedName("connected") CONNECTED,
    @SerializedName("reconnecting") RECONNECTING,
    @SerializedName("disconnected") DISCONNECTED,
    @SerializedName("waiting_room") WAITING_ROOM
}
