/*
 * Wraps the auth, profile and vehicle-lookup endpoints of ApiService and turns each response into
 * a Kotlin Result. Login and MFA verification store the access token, refresh token, expiry and
 * user profile in EncryptedSessionManager, which the other methods later read back. Token refresh
 * runs under one Mutex so that concurrent callers don't refresh twice, and getValidAuthToken sits
 * on top of refreshToken to hand out a usable token. The auth methods map HTTP errors and
 * exceptions to AppErrorException, while the vehicle methods return plain exceptions and log them.
 */
package info.garteria.app2.repository

import android.util.Log
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.AuthResponse
import info.garteria.app2.data.model.ForgotCredentialsRequest
import info.garteria.app2.data.model.LoginRequest
import info.garteria.app2.data.model.MfaVerifyRequest
import info.garteria.app2.data.model.RefreshTokenRequest
import info.garteria.app2.data.model.RegisterRequest
import info.garteria.app2.data.model.User
import info.garteria.app2.data.model.VehicleMakeDto
import info.garteria.app2.data.model.VehicleModelDto
import info.garteria.app2.data.model.VinDecodeResult
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Repository for authentication operations.
 * 
 * Token Management:
 * - Stores both access_token and refresh_token
 * - Refreshes access_token when it is expired or expiring soon
 */
@Singleton
class AuthRepository @Inject constructor(
    private val apiService: ApiService,
    private val encryptedSessionManager: EncryptedSessionManager
) {
    // Mutex to prevent race conditions during token refresh
    private val refreshMutex = Mutex()
    
    /**
     * Login with username and password.
     * 
     * After a successful login without a pending MFA step, saves the access_token,
     * refresh_token and the user profile.
     */
    suspend fun login(username: String, password: String): Result<AuthResponse> {
        // The try also covers the session writes, so an exception while saving the token or user
        // becomes a failure through AppError.fromThrowable, even after a successful HTTP call.
        return try {
            val response = apiService.login(LoginRequest(username, password))
            // Success needs both a 2xx status and a non-null body; a 2xx reply with no body goes
            // to the else branch and is mapped from its status code.
            if (response.isSuccessful && response.body() != null) {
                val authResponse = response.body()!!
                val token = authResponse.getActualToken()

                // No session is saved while an MFA step is pending or no token is present.
                if (!authResponse.requiresMfa && token != null) {
                    // The session is written before the user is resolved, so the tokens stay
                    // stored even if the fallback profile fetch below fails.
                    encryptedSessionManager.saveAuthToken(
                        token = token,
                        refreshToken = authResponse.getActualRefreshToken(),
                        expiresInSeconds = authResponse.getActualExpiresInSeconds()
                    )
                    // Prefer user from login response; fall back to fetching the current user.
                    val loginUser = authResponse.user
                    if (loginUser != null) {
                        encryptedSessionManager.saveUser(loginUser)
                    } else {
                        try {
                            // The fresh token is passed straight in the header rather than read
                            // back from storage; a non-2xx reply has a null body, so nothing is
                            // saved in that case.
                            apiService.getCurrentUser("Bearer $token")
                                .body()?.data?.let { encryptedSessionManager.saveUser(it) }
                        } catch (e: Exception) {
                            // Only logged, so login still succeeds with tokens stored but no
                            // cached user.
                            Log.w("AuthRepository", "Failed to fetch user after login: ${e.message}")
                        }
                    }
                }
                // Also returned when requiresMfa is true, so the caller can see that verifyMfa
                // must follow; in that case no session exists yet.
                Result.success(authResponse)
            } else {
                // For example, a 401 reply goes to AppError.fromHttpCode(401, message) and comes
                // back wrapped in a failure.
                val error = AppError.fromHttpCode(response.code(), response.message())
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }
    
    /**
     * Nothing is persisted here; the caller gets the AuthResponse unchanged, and no session exists
     * until login or verifyMfa stores one.
     */
    suspend fun register(request: RegisterRequest): Result<AuthResponse> {
        return try {
            val response = apiService.register(request)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message())
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }

    /**
     * Verify MFA OTP code and save session on success.
     */
    suspend fun verifyMfa(email: String, code: String): Result<AuthResponse> {
        return try {
            val response = apiService.verifyMfa(MfaVerifyRequest(email, code))
            if (response.isSuccessful && response.body() != null) {
                val authResponse = response.body()!!
                // Unlike login, requiresMfa is not checked; any token in the reply is saved, and a
                // reply without a token still returns success with nothing stored.
                authResponse.getActualToken()?.let { token ->
                    encryptedSessionManager.saveAuthToken(
                        token = token,
                        refreshToken = authResponse.getActualRefreshToken(),
                        expiresInSeconds = authResponse.getActualExpiresInSeconds()
                    )
                    val loginUser = authResponse.user
                    if (loginUser != null) {
                        encryptedSessionManager.saveUser(loginUser)
                    } else {
                        try {
                            apiService.getCurrentUser("Bearer $token").body()?.data
                                ?.let { encryptedSessionManager.saveUser(it) }
                        } catch (e: Exception) {
                            Log.w("AuthRepository", "Failed to fetch user after MFA: ${e.message}")
                        }
                    }
                }
                Result.success(authResponse)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message())
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }

    /**
     * Send a forgot credentials request.
     */
    suspend fun forgotCredentials(email: String, type: String): Result<Unit> {
        return try {
            val response = apiService.forgotCredentials(ForgotCredentialsRequest(email, type))
            // Only the status is checked; the response body is ignored.
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message())
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }

    suspend fun getCurrentUser(): Result<User> {
        return try {
            // With no stored token this returns Unauthorized without a network call; the stored
            // token is used as-is, with no expiry check or refresh.
            val token = encryptedSessionManager.getAuthToken()
                ?: return Result.failure(AppErrorException(AppError.Server.Unauthorized()))
            val response = apiService.getCurrentUser("Bearer $token")
            val user = response.body()?.data
            if (response.isSuccessful && user != null) {
                // A successful fetch overwrites the cached profile, so this also acts as a profile
                // refresh.
                encryptedSessionManager.saveUser(user)
                Result.success(user)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message())
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }

    /**
     * Always reports success: the local session is cleared whether or not the server call works.
     */
    suspend fun logout(): Result<Unit> {
        return try {
            val token = encryptedSessionManager.getAuthToken()
            if (token != null) {
                try {
                    apiService.logout("Bearer $token")
                } catch (e: Exception) {
                    // Server-side logout failure is ignored; the local session is cleared anyway.
                }
            }
            encryptedSessionManager.clearSession()
            Result.success(Unit)
        } catch (e: Exception) {
            // Reached if getAuthToken or the first clearSession throws; it clears again and still
            // returns success.
            encryptedSessionManager.clearSession()
            Result.success(Unit)
        }
    }

    /**
     * Check if user is authenticated.
     */
    suspend fun isAuthenticated(): Boolean {
        return encryptedSessionManager.isAuthenticated()
    }
    
    // ========================================================================
    // TOKEN REFRESH LOGIC
    // ========================================================================
    
    /**
     * Check if token needs refresh (expired or expiring soon).
     */
    suspend fun needsTokenRefresh(): Boolean {
        return encryptedSessionManager.isTokenExpiredOrExpiringSoon()
    }
    
    /**
     * Check if token is fully expired.
     */
    suspend fun isTokenExpired(): Boolean {
        return encryptedSessionManager.isTokenExpired()
    }
    
    /**
     * Refresh access token using stored refresh_token.
     * 
     * Returns:
     * - Result.success(true) if token is still valid or was refreshed successfully
     * - Result.failure(...) if refresh failed or an error occurred
     */
    suspend fun refreshToken(): Result<Boolean> {
        // Callers queue on the lock, so a second caller that waited during a refresh sees the new
        // expiry below and returns without its own network call; the return statements inside the
        // lambda leave refreshToken and release the lock.
        return refreshMutex.withLock {
            try {
                // Check if we actually need to refresh
                if (!encryptedSessionManager.isTokenExpiredOrExpiringSoon()) {
                    // This is the re-check that stops duplicate refreshes; it also means a token
                    // that is not near expiry counts as success.
                    return Result.success(true)
                }

                // With no stored refresh token the session cannot be renewed, so TokenExpired is
                // returned without contacting the server.
                val refreshToken = encryptedSessionManager.getRefreshToken()
                    ?: return Result.failure(AppErrorException(AppError.Auth.TokenExpired()))

                val response = apiService.refreshToken(RefreshTokenRequest(refreshToken))
                val body = response.body()

                if (response.isSuccessful && body != null) {
                    val newToken = body.token
                    if (body.success && newToken != null) {
                        encryptedSessionManager.saveAuthToken(
                            token = newToken,
                            refreshToken = body.refreshToken ?: refreshToken,
                            expiresInSeconds = body.expiresIn
                        )
                        Result.success(true)
                    } else {
                        // A 2xx reply whose body says success = false, or that has no token, is
                        // treated as an expired session rather than an HTTP error.
                        Result.failure(AppErrorException(AppError.Auth.TokenExpired()))
                    }
                } else {
                    Result.failure(
                        AppErrorException(AppError.fromHttpCode(response.code(), response.message()))
                    )
                }
            } catch (e: Exception) {
                val error = AppError.fromThrowable(e)
                Result.failure(AppErrorException(error))
            }
        }
    }
    
    /**
     * Get current auth token, refreshing if necessary.
     */
    suspend fun getValidAuthToken(): String? {
        // Check if refresh is needed
        if (encryptedSessionManager.isTokenExpiredOrExpiringSoon()) {
            // Example: the token is expiring soon but still valid and the refresh fails, so the
            // old token is returned; if it has fully expired, null is returned instead.
            val refreshResult = refreshToken()
            if (refreshResult.isFailure) {
                // Only return null if token is actually expired, not just expiring soon
                if (encryptedSessionManager.isTokenExpired()) {
                    return null
                }
            }
        }
        // Returns the newly saved token after a successful refresh, and null if no token is stored
        // at all.
        return encryptedSessionManager.getAuthToken()
    }

    /**
     * The query is sent unchanged; the default empty string goes to the server as well.
     */
    suspend fun getVehicleMakes(query: String = ""): kotlin.Result<List<VehicleMakeDto>> {
        return try {
            val response = apiService.getVehicleMakes(query)
            if (response.isSuccessful && response.body()?.success == true) {
                // The success == true check above already implies a non-null body here.
                val body = response.body()!!
                Result.success(body.data)
            } else {
                // Unlike the auth methods, the status code is dropped and a generic Exception is
                // returned, with no AppError.
                Result.failure(Exception("Failed to load vehicle makes"))
            }
        } catch (e: Exception) {
            Log.w("AuthRepository", "Failed to fetch vehicle makes: ${e.message}")
            // The original exception is passed through after logging, so callers see the raw
            // network error type.
            Result.failure(e)
        }
    }

    suspend fun getVehicleModels(makeId: Int): kotlin.Result<List<VehicleModelDto>> {
        return try {
            val response = apiService.getVehicleModels(makeId)
            val body = response.body()
            // Needs a 2xx status, success = true in the body and non-null data; a failure in any
            // one gives the same generic error.
            if (response.isSuccessful && body?.success == true && body.data != null) {
                // Only the models list from the data object is returned; the other fields of data
                // are discarded.
                Result.success(body.data!!.models)
            } else {
                Result.failure(Exception("Failed to load vehicle models"))
            }
        } catch (e: Exception) {
            Log.w("AuthRepository", "Failed to fetch vehicle models: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun decodeVin(vin: String): kotlin.Result<VinDecodeResult> {
        return try {
            // The VIN is passed as given, with no local format or length check.
            val response = apiService.decodeVin(vin)
            val body = response.body()
            if (response.isSuccessful && body?.success == true && body.data != null) {
                // The decoded data is returned whole as VinDecodeResult.
                Result.success(body.data!!)
            } else {
                Result.failure(Exception("VIN decode failed"))
            }
        } catch (e: Exception) {
            Log.w("AuthRepository", "Failed to decode VIN: ${e.message}")
            Result.failure(e)
        }
    }
}
