package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Bundle clave pública para X3DH.
 *
 * `signedPrekeySig` es nullable: el servidor puede no enviar el campo.
 */
data class KeyBundle(
    @SerializedName("identityKey")
    val identityKey: String,
    @SerializedName("signedPrekeyId")
    val signedPrekeyId: Int,
    @SerializedName("signedPrekey")
    val signedPrekey: String,
    @SerializedName("signedPrekeySig")
    val signedPrekeySig: String?,
    @SerializedName("registrationId")
    val registrationId: Int,
    @SerializedName("prekeyId")
    val prekeyId: Int? = null,
    @SerializedName("prekey")
    val prekey: String? = null,
)
