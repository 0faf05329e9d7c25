/*
 * Satellite image types, which Gson exchanges as lowercase JSON strings, so "lrpt" maps to LRPT.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SatelliteImageType {
    @SerializedName("apt") APT,
    @SerializedName("hrpt") HRPT,
    @SerializedName("lrpt") LRPT,
    @SerializedName("gvar") GVAR,
    @SerializedName("abi") ABI,
    @SerializedName("raw") RAW
}
