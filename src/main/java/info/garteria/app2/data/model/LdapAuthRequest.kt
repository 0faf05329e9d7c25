package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Models LDAP ──────────────────────────────────────────────

data class LdapAuthRequest(
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("baseDn")
    val baseDn: String = "dc=directory,dc=example",
    @SerializedName("userFilter")
    val userFilter: String = "(uid=%s)",
    @SerializedName("useTls")
    val useTls: Boolean = true,
)
