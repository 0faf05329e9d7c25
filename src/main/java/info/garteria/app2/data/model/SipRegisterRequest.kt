package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// SIP Account Models
data class SipRegisterRequest(
    @SerializedName("username")
    val username: String,
    
    @SerializedName("password")
    val password: String,
    
    @SerializedName("domain")
    val domain: String = "pbx.example"
)
