/*
 * Carries the fields for a new account's registration, which Gson serializes to a JSON body under
 * the annotated key names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Username, email, password, date of birth, and vehicle make, model and year must be supplied;
 * every other field defaults to null. By default Gson omits null fields when serializing, so unset
 * optional values are left out of the JSON rather than sent as null.
 */
data class RegisterRequest(
    @SerializedName("username")
    val username: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String,
    @SerializedName("birthTime")
    val birthTime: String? = null,
    @SerializedName("birthLatitude")
    val birthLatitude: Double? = null,
    @SerializedName("birthLongitude")
    val birthLongitude: Double? = null,
    @SerializedName("birthLocation")
    val birthLocation: String? = null,
    @SerializedName("vehicleMake")
    val vehicleMake: String,
    @SerializedName("vehicleModel")
    val vehicleModel: String,
    @SerializedName("vehicleYear")
    val vehicleYear: Int,
    @SerializedName("vehicleColor")
    val vehicleColor: String? = null,
    @SerializedName("vehicleVin")
    val vehicleVin: String? = null,
    @SerializedName("licensePlate")
    val licensePlate: String? = null,
    @SerializedName("licenseState")
    val licenseState: String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null
)
