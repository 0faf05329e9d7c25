package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 生成邀请请求
 */
data class GenerateInviteRequest(
    @SerializedName("maxUses")
    val maxUses: Int? = null,  // 最大使用次数

    @SerializedName("expiresInHours")
    val expiresInHours: Long? = null  // 过期时间（小时）
)
