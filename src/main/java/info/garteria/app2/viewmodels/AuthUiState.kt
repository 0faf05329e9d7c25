/*
 * Holds one immutable snapshot of authentication screen state; the defaults describe an idle,
 * signed-out session with no error, user, MFA prompt or message.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.User

data class AuthUiState(
    val isLoading: Boolean = false,
    val isAuthenticated: Boolean = false,
    val showMfa: Boolean = false,
    val error: String? = null,
    val user: User? = null,
    val mfaEmail: String? = null,
    val successMessage: String? = null,
    val showLogoutConfirmation: Boolean = false,
    val isTokenExpired: Boolean = false
)
