/*
 * Gson converts each role to and from its SerializedName string, e.g. co_host.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class ParticipantRole {
    @SerializedName("host") HOST,
    @SerializedName("co_host") CO_HOST,
    @SerializedName("participant") PARTICIPANT,
    @SerializedName("viewer") VIEWER
}
