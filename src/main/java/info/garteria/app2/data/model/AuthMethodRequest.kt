/*
 * Carries login credentials plus an optional backend choice, client certificate and device id;
 * Gson serializes each property under the JSON key in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class AuthMethodRequest(
    @SerializedName("username")
    val username: String,

    @SerializedName("password")
    val password: String,

    @SerializedName("preferredBackend")
    val preferredBackend: AuthBackend? = null,

    @SerializedName("clientCertificate")
    val clientCertificate: String? = null,      // Для mTLS

    @SerializedName("deviceId")
    val deviceId: String? = null
)
