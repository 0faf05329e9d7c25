/*
 * Holds an email address and a code, which Gson serializes under the keys "email" and "code".
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MfaVerifyRequest(
    @SerializedName("email") val email: String,
    @SerializedName("code") val code: String
)
