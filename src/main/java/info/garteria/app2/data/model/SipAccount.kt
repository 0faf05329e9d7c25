/*
 * Holds a SIP account read or written as JSON with Gson, keys matching property names, including
 * registration status and timestamps.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent JSON keys keep
 * these defaults.
 */
data class SipAccount(
    @SerializedName("id")
    val id: String = "",
    
    @SerializedName("userId")
    val userId: String = "",
    
    @SerializedName("sipServer")
    val sipServer: String = "",
    
    @SerializedName("sipUsername")
    val sipUsername: String = "",
    
    @SerializedName("displayName")
    val displayName: String = "",
    
    @SerializedName("isRegistered")
    val isRegistered: Boolean = false,
    
    @SerializedName("registeredAt")
    val registeredAt: Long? = null,
    
    @SerializedName("createdAt")
    val createdAt: Long = 0,
    
    @SerializedName("updatedAt")
    val updatedAt: Long = 0
)
