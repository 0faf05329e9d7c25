/*
 * Lists the kinds of space event, from launches to solar flares; Gson maps each one to the
 * lowercase JSON string in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class FirmamentEventType {
    @SerializedName("launch") LAUNCH,
    /**
     * On the wire, multi-word kinds use underscores.
     */
    @SerializedName("iss_pass") ISS_PASS,
    @SerializedName("spacewalk") SPACEWALK,
    @SerializedName("docking") DOCKING,
    @SerializedName("undocking") UNDOCKING,
    @SerializedName("landing") LANDING,
    @SerializedName("flyby") FLYBY,
    @SerializedName("eclipse") ECLIPSE,
    @SerializedName("transit") TRANSIT,
    @SerializedName("maneuver") MANEUVER,
    @SerializedName("solar_flare") SOLAR_FLARE
}
