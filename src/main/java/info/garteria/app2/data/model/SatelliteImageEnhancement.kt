/*
 * Enhancement options for satellite images; Gson reads and writes each constant as its lowercase
 * SerializedName string, so JSON "therm" becomes THERM.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SatelliteImageEnhancement {
    @SerializedName("none") NONE,
    @SerializedName("msa") MSA,
    @SerializedName("hvct") HVCT,
    @SerializedName("mcir") MCIR,
    @SerializedName("therm") THERM,
    @SerializedName("za") ZA,
    @SerializedName("no") NO,
    @SerializedName("contrast") CONTRAST
}
