/*
 * Holds a user profile mapped to JSON by Gson, plus an administrator check based on the roles and
 * groups lists.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: String,
    @SerializedName("username") val username: String,
    @SerializedName("email") val email: String,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("followerCount") val followerCount: Int = 0,
    @SerializedName("followingCount") val followingCount: Int = 0,
    @SerializedName("isVerified") val isVerified: Boolean = false,
    @SerializedName("roles") val roles: List<String>? = null,
    @SerializedName("groups") val groups: List<String>? = null
) {
    /**
     * Check if user has the admin role or belongs to an admin group
     */
    fun isAdmin(): Boolean {
        // Either match is enough. A null list never matches, because the safe call yields null and
        // null == true is false. All comparisons ignore case.
        return roles?.any { it.equals("admin", ignoreCase = true) } == true ||
               groups?.any { it.equals("cn=admins,ou=groups,dc=ypit,dc=info", ignoreCase = true) || it.equals("admins", ignoreCase = true) } == true
    }
}
