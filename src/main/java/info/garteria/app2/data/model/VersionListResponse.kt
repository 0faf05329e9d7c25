package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Version list response
 */
data class VersionListResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("applicationId")
    val applicationId: String,
    
    @SerializedName("versions")
    val versions: List<AppVersionInfo>,
    
    @SerializedName("count")
    val count: Int
)
