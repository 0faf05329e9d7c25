/*
 * Lists the states a space event can be in; Gson reads and writes each one as the lowercase JSON
 * string in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class FirmamentEventStatus {
    @SerializedName("scheduled") SCHEDULED,
    @SerializedName("delayed") DELAYED,
    /**
     * On the wire, multi-word states use underscores.
     */
    @SerializedName("in_progress") IN_PROGRESS,
    @SerializedName("success") SUCCESS,
    @SerializedName("failure") FAILURE,
    @SerializedName("scrubbed") SCRUBBED,
    @SerializedName("tbd") TBD,
    @SerializedName("detected") DETECTED,
    @SerializedName("active") ACTIVE,
    @SerializedName("completed") COMPLETED
}
