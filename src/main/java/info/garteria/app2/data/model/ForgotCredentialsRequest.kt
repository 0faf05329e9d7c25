package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body asking the server to send a credential reminder or reset of the given type. */
data class ForgotCredentialsRequest(
    @SerializedName("email") val email: String,
    @SerializedName("type") val type: String
)
