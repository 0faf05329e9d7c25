package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Software update of a vehicle; downloadPct is 0..100. */
data class VehicleSoftwareUpdate(
    @SerializedName("id") val id: String = "",
    @SerializedName("version_from") val versionFrom: String? = null,
    @SerializedName("version_to") val versionTo: String = "",
    @SerializedName("status") val status: String = "pending",
    @SerializedName("release_notes") val releaseNotes: String? = null,
    @SerializedName("download_pct") val downloadPct: Int = 0
)
