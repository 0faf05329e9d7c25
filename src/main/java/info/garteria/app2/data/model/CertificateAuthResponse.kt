/*
 * Holds a JSON reply about a certificate, mapped by Gson through its SerializedName keys: a
 * success flag, the certificate's subject, issuer, serial, validity window and revocation status,
 * plus an optional user, tokens and message.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only success has no default; built in Kotlin without them, the other fields fall back to false,
 * null or UNKNOWN.
 */
data class CertificateAuthResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("validated")
    val validated: Boolean = false,
    
    @SerializedName("subjectDn")
    val subjectDn: String? = null,
    
    @SerializedName("issuerDn")
    val issuerDn: String? = null,
    
    @SerializedName("serialNumber")
    val serialNumber: String? = null,
    
    @SerializedName("notBefore")
    val notBefore: Long? = null,
    
    @SerializedName("notAfter")
    val notAfter: Long? = null,
    
    @SerializedName("revocationStatus")
    val revocationStatus: CertRevocationStatus = CertRevocationStatus.UNKNOWN,
    
    @SerializedName("user")
    val user: User? = null,
    
    @SerializedName("token")
    val token: String? = null,
    
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    
    @SerializedName("expiresIn")
    val expiresIn: Long? = null,
    
    @SerializedName("message")
    val message: String? = null
)
