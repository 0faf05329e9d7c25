package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Username and password login body. */
data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String
)
