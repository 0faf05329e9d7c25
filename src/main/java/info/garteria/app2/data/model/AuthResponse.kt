/*
 * Holds a login reply that may carry tokens either in a nested session or as top-level fields;
 * each helper prefers the session value and falls back to the flat field, even when a session
 * exists but lacks that value.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("session")
    val session: SessionData? = null,

    @SerializedName("token")
    val token: String? = null,

    @SerializedName("refreshToken")
    val refreshToken: String? = null,

    @SerializedName("expiresIn")
    val expiresIn: Long? = null,

    @SerializedName("user")
    val user: User? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("requiresMfa")
    val requiresMfa: Boolean = false
) {
    // Хелпер для получения токена
    fun getActualToken(): String? {
        return session?.accessToken ?: token
    }

    // Хелпер для получения refresh токена
    fun getActualRefreshToken(): String? {
        return session?.refreshToken ?: refreshToken
    }

    // Хелпер для получения времени истечения
    fun getActualExpiresInSeconds(): Long? {
        // Treats expiresAt as epoch milliseconds: with expiresAt 1,060,000 and now 1,000,000 the
        // result is 60 seconds, and a past expiry yields a negative number.
        return session?.expiresAt?.let {
            // Преобразуем timestamp в секунды до истечения
            val now = System.currentTimeMillis()
            (it - now) / 1000
        } ?: expiresIn
    }
}
