package info.garteria.app2.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.AuthResponse
import info.garteria.app2.data.model.RegisterRequest
import info.garteria.app2.data.model.User
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.AuthRepository
import info.garteria.app2.repository.MediaRepositoryWithCache
import info.garteria.app2.util.AppError
import info.garteria.app2.util.extractAppError
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for signing in and out.
 *
 * - Sign-in: [login] sends user name and password through [AuthRepository.login]. When the server
 *   answers `requiresMfa`, the state switches to the MFA step ([AuthUiState.showMfa], with the
 *   address the code goes to in [AuthUiState.mfaEmail]) and [verifyMfa] finishes the sign-in. After
 *   a session is stored, the [WebSocketManager] is connected.
 * - Sign-out: [requestLogout] raises [AuthUiState.showLogoutConfirmation] for a confirm dialog,
 *   [confirmLogout] (or [logout] directly) disconnects the WebSocket, ends the session through
 *   [AuthRepository.logout] and clears the signed-out user's cached media.
 * - Session: [AuthUiState.isAuthenticated] and [AuthUiState.user] follow the
 *   [EncryptedSessionManager] flows. [checkTokenExpiry] (run at start, when the WebSocket reports
 *   that no valid token could be had, and on demand) sets [AuthUiState.isTokenExpired] when the
 *   stored token has expired and cannot be refreshed.
 *
 * Errors reported by the repository are shown through [AppError.userMessage] in
 * [AuthUiState.error].
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val webSocketManager: WebSocketManager,
    private val encryptedSessionManager: EncryptedSessionManager,
    private val mediaRepositoryWithCache: MediaRepositoryWithCache
) : ViewModel() {

    companion object {
        private const val TAG = "AuthViewModel"

        /** Reason WebSocketManager.connect() reports when no valid token could be obtained. */
        private const val WS_REASON_NO_AUTH_TOKEN = "No auth token"
    }

    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /** The running login, MFA, register or forgot-credentials request, if any. */
    private var authJob: Job? = null

    /** The running logout, if any. */
    private var logoutJob: Job? = null

    init {
        observeSession()
        observeWebSocketAuth()
        checkTokenExpiry()
    }

    // ── Session observation ─────────────────────────────────────────

    /**
     * Mirrors the stored session into the state. The flows are StateFlows, so the stored values
     * arrive at once and the state reflects an existing session from the start.
     */
    private fun observeSession() {
        viewModelScope.launch {
            combine(
                encryptedSessionManager.isAuthenticatedFlow(),
                encryptedSessionManager.getUserFlow()
            ) { isAuthenticated, user -> isAuthenticated to user }
                .collect { (isAuthenticated, user) ->
                    _uiState.update {
                        it.copy(
                            isAuthenticated = isAuthenticated,
                            // A login response may carry the user before it is stored; keep it
                            // until the stored copy arrives, but drop it once signed out.
                            user = user ?: it.user.takeIf { isAuthenticated }
                        )
                    }
                }
        }
    }

    /**
     * WebSocketManager reports "No auth token" when [AuthRepository.getValidAuthToken] gave null,
     * which for a stored session means the token expired and could not be refreshed. That is only
     * a hint; [checkTokenExpiry] decides.
     */
    private fun observeWebSocketAuth() {
        viewModelScope.launch {
            webSocketManager.connectionState.collect { state ->
                if (state is WebSocketManager.ConnectionState.Disconnected &&
                    state.reason == WS_REASON_NO_AUTH_TOKEN &&
                    _uiState.value.isAuthenticated
                ) {
                    checkTokenExpiry()
                }
            }
        }
    }

    /**
     * Checks the stored token. An expired token is refreshed first; only when the refresh is
     * refused (expired or rejected refresh token) does [AuthUiState.isTokenExpired] become true.
     * A refresh that fails for other reasons (offline, server down) leaves the flag alone, since
     * the session may still be renewed later.
     */
    fun checkTokenExpiry() {
        viewModelScope.launch {
            if (!authRepository.isAuthenticated()) {
                _uiState.update { it.copy(isTokenExpired = false) }
                return@launch
            }
            if (!authRepository.isTokenExpired()) {
                _uiState.update { it.copy(isTokenExpired = false) }
                return@launch
            }
            authRepository.refreshToken().fold(
                onSuccess = {
                    _uiState.update { it.copy(isTokenExpired = false) }
                },
                onFailure = { e ->
                    val error = e.extractAppError()
                    Log.w(TAG, "Token refresh failed: ${error.technicalMessage}")
                    if (error is AppError.Auth || error is AppError.Server.Unauthorized ||
                        error is AppError.Server.Forbidden
                    ) {
                        _uiState.update { it.copy(isTokenExpired = true) }
                    }
                }
            )
        }
    }

    /**
     * The user has seen the expired-session notice: the local session is ended so the sign-in
     * screen shows, with a message saying why.
     */
    fun onTokenExpiredAcknowledged() {
        performLogout(message = "Your session has expired. Please sign in again.")
    }

    // ── Sign-in ─────────────────────────────────────────────────────

    /**
     * Signs in with [username] and [password]. Ignored while another request runs.
     */
    fun login(username: String, password: String) {
        val name = username.trim()
        if (name.isEmpty() || password.isEmpty()) {
            _uiState.update { it.copy(error = "Please enter your username and password.") }
            return
        }
        if (authJob?.isActive == true) return

        _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
        authJob = viewModelScope.launch {
            val result = authRepository.login(name, password)
            // The repository turns cancellation into a failure; drop results of a cancelled call.
            ensureActive()
            result.fold(
                onSuccess = { response ->
                    when {
                        response.requiresMfa -> {
                            // The code is verified against an e-mail address; fall back to what
                            // the user typed when the server does not name one.
                            val email = response.user?.email?.takeIf { it.isNotBlank() } ?: name
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    showMfa = true,
                                    mfaEmail = email,
                                    successMessage = response.message?.takeIf { m -> m.isNotBlank() }
                                )
                            }
                        }
                        response.getActualToken() == null -> {
                            // Nothing was stored, so this is not a sign-in.
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    error = response.message?.takeIf { m -> m.isNotBlank() }
                                        ?: "Sign-in failed. Please try again."
                                )
                            }
                        }
                        else -> onSignedIn(response)
                    }
                },
                onFailure = { e ->
                    val error = e.extractAppError()
                    Log.w(TAG, "Login failed: ${error.technicalMessage}")
                    // The login endpoint is sent without a token, so a 401 there means the
                    // credentials were wrong, not that a session expired.
                    val message = if (error is AppError.Server.Unauthorized) {
                        AppError.Auth.InvalidCredentials().userMessage
                    } else {
                        error.userMessage
                    }
                    _uiState.update { it.copy(isLoading = false, error = message) }
                }
            )
        }
    }

    /**
     * Sends the MFA [code] for the address in [AuthUiState.mfaEmail]. Ignored while another
     * request runs.
     */
    fun verifyMfa(code: String) {
        val email = _uiState.value.mfaEmail
        if (email == null) {
            _uiState.update {
                it.copy(showMfa = false, error = "Verification expired. Please sign in again.")
            }
            return
        }
        val trimmed = code.trim()
        if (trimmed.isEmpty()) {
            _uiState.update { it.copy(error = "Please enter the verification code.") }
            return
        }
        if (authJob?.isActive == true) return

        _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
        authJob = viewModelScope.launch {
            val result = authRepository.verifyMfa(email, trimmed)
            ensureActive()
            result.fold(
                onSuccess = { response ->
                    if (response.getActualToken() != null) {
                        onSignedIn(response)
                    } else {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                error = response.message?.takeIf { m -> m.isNotBlank() }
                                    ?: "Invalid verification code. Please try again."
                            )
                        }
                    }
                },
                onFailure = { e ->
                    val error = e.extractAppError()
                    Log.w(TAG, "MFA verification failed: ${error.technicalMessage}")
                    _uiState.update { it.copy(isLoading = false, error = error.userMessage) }
                }
            )
        }
    }

    /**
     * Leaves the MFA step and returns to the user name and password form.
     */
    fun cancelMfa() {
        authJob?.cancel()
        _uiState.update {
            it.copy(isLoading = false, showMfa = false, mfaEmail = null, error = null)
        }
    }

    /**
     * The repository has stored the session; reflect it and open the WebSocket.
     */
    private fun onSignedIn(response: AuthResponse) {
        val user: User? = response.user
        _uiState.update {
            it.copy(
                isLoading = false,
                isAuthenticated = true,
                showMfa = false,
                mfaEmail = null,
                error = null,
                isTokenExpired = false,
                showLogoutConfirmation = false,
                user = user ?: it.user
            )
        }
        webSocketManager.connect()
    }

    // ── Registration and recovery ───────────────────────────────────

    /**
     * Creates an account. No session is stored; on success [AuthUiState.successMessage] asks the
     * user to sign in.
     */
    fun register(request: RegisterRequest) {
        if (authJob?.isActive == true) return
        _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
        authJob = viewModelScope.launch {
            val result = authRepository.register(request)
            ensureActive()
            result.fold(
                onSuccess = { response ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            successMessage = response.message?.takeIf { m -> m.isNotBlank() }
                                ?: "Account created. Please sign in."
                        )
                    }
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(isLoading = false, error = e.extractAppError().userMessage)
                    }
                }
            )
        }
    }

    /**
     * Asks the server to send forgotten credentials ([type], e.g. "username" or "password") to
     * [email].
     */
    fun forgotCredentials(email: String, type: String) {
        val address = email.trim()
        if (address.isEmpty()) {
            _uiState.update { it.copy(error = "Please enter your e-mail address.") }
            return
        }
        if (authJob?.isActive == true) return
        _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
        authJob = viewModelScope.launch {
            val result = authRepository.forgotCredentials(address, type)
            ensureActive()
            result.fold(
                onSuccess = {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            successMessage = "If an account exists for $address, you will receive an e-mail shortly."
                        )
                    }
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(isLoading = false, error = e.extractAppError().userMessage)
                    }
                }
            )
        }
    }

    // ── Sign-out ────────────────────────────────────────────────────

    /** Shows the logout confirmation dialog. */
    fun requestLogout() {
        _uiState.update { it.copy(showLogoutConfirmation = true) }
    }

    /** Hides the logout confirmation dialog without signing out. */
    fun dismissLogoutConfirmation() {
        _uiState.update { it.copy(showLogoutConfirmation = false) }
    }

    /** The user confirmed the dialog: sign out. */
    fun confirmLogout() {
        logout()
    }

    /**
     * Signs out at once, without confirmation: disconnects the WebSocket, ends the session on the
     * server and locally, and clears the user's cached media.
     */
    fun logout() {
        performLogout(message = null)
    }

    private fun performLogout(message: String?) {
        if (logoutJob?.isActive == true) return
        authJob?.cancel()
        _uiState.update { it.copy(showLogoutConfirmation = false, isLoading = true, error = null) }
        logoutJob = viewModelScope.launch {
            // Read before the session is cleared.
            val userId = encryptedSessionManager.getCurrentUserId() ?: _uiState.value.user?.id
            // Disconnect first so the socket does not reconnect with the token being revoked.
            webSocketManager.disconnect()
            // Always succeeds: the local session is cleared even when the server call fails.
            authRepository.logout()
            if (userId != null) {
                try {
                    mediaRepositoryWithCache.clearUserMediaData(userId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to clear cached media for the signed-out user", e)
                }
            }
            _uiState.value = AuthUiState(successMessage = message)
        }
    }

    // ── Messages ────────────────────────────────────────────────────

    /** Clears the error after it has been shown. */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /** Clears the success message after it has been shown. */
    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
