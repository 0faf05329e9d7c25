/*
 * Maps one JSON operator record onto Kotlin properties through Gson, with each @SerializedName
 * tying a snake_case key to its camelCase property.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only operatorId, callsign, status, createdAt and updatedAt are declared non-null; every other
 * field is nullable, so callers must handle null for any of them.
 */
data class HFOperator(
    @SerializedName("operator_id") val operatorId: String,
    @SerializedName("callsign") val callsign: String,
    @SerializedName("fcc_frn") val fccFrn: String?,
    @SerializedName("license_class") val licenseClass: String?,
    @SerializedName("license_grant_date") val licenseGrantDate: String?,
    @SerializedName("license_expiry_date") val licenseExpiryDate: String?,
    @SerializedName("legal_name") val legalName: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("grid_square") val gridSquare: String?,
    @SerializedName("status") val status: String,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("station_id") val stationId: String?,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("updated_at") val updatedAt: Long
)
