package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Модель лайка контента
 */
data class ContentLike(
    @SerializedName("userId")
    val userId: String,

    @SerializedName("name")
    val name: String,  // Имя пользователя

    @SerializedName("likedAt")
    val likedAt: Long // Время лайка
)
