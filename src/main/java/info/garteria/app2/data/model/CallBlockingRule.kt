/*
 * Gson-mapped rule recording, for one user, a blocked user id and/or blocked pattern, a reason,
 * and whether calls go to voicemail.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor, and an unset
 * createdAt is 0.
 */
data class CallBlockingRule(
    @SerializedName("id")
    val id: String = "",
    
    @SerializedName("userId")
    val userId: String = "",
    
    @SerializedName("blockedUserId")
    val blockedUserId: String? = null,
    
    @SerializedName("blockedPattern")
    val blockedPattern: String? = null,
    
    @SerializedName("reason")
    val reason: String? = null,
    
    @SerializedName("sendToVoicemail")
    val sendToVoicemail: Boolean = false,
    
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
