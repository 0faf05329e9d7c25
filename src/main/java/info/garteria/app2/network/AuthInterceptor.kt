package info.garteria.app2.network

import android.util.Log
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.RefreshTokenRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that adds Bearer token to all outgoing requests.
 * Proactively refreshes tokens before they expire and retries once on 401.
 * Uses blocking calls to ensure token is fresh BEFORE request is made.
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val encryptedSessionManager: EncryptedSessionManager
) : Interceptor {

    companion object {
        private const val TAG = "AuthInterceptor"
        /**
         * Caps how long an OkHttp thread blocks waiting for a token fetch or refresh.
         */
        private const val TOKEN_FETCH_TIMEOUT_SECONDS = 10L
    }

    // Mutex to prevent concurrent token refresh attempts
    private val refreshMutex = Mutex()

    /**
     * Lazy reference to ApiService, used for token refresh.
     * Set from outside once the ApiService is available.
     */
    @Volatile
    var apiServiceProvider: (() -> ApiService)? = null

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Skip auth for login/register/refresh endpoints (except logout which needs the token)
        val path = originalRequest.url.encodedPath
        // Substring match, so any path containing these segments is sent without a token; logout
        // is not listed and keeps its header.
        if (isAuthEndpoint(path)) {
            return chain.proceed(originalRequest)
        }

        // Try to get a valid token BEFORE making the request
        val accessToken = getTokenBlocking()

        val authenticatedRequest = if (accessToken != null) {
            originalRequest.newBuilder()
                .header("Authorization", "Bearer $accessToken")
                .build()
        } else {
            originalRequest
        }

        val response = chain.proceed(authenticatedRequest)

        // If 401 and we had a token, try to refresh and retry once
        if (response.code == 401 && accessToken != null) {
            // OkHttp does not allow a second proceed() while the earlier response is still open.
            response.close()

            val newToken = refreshTokenBlocking(accessToken)
            if (newToken != null) {
                // Built from the original request, so the header replaces the stale token rather
                // than adding a second one.
                val retryRequest = originalRequest.newBuilder()
                    .header("Authorization", "Bearer $newToken")
                    .build()
                // Only one retry: a second 401 is returned to the caller as is.
                return chain.proceed(retryRequest)
            }
        }

        return response
    }

    /**
     * Blocking call to get token. Waits on a latch so it completes
     * before the OkHttp request is made.
     */
    private fun getTokenBlocking(): String? {
        val latch = CountDownLatch(1)
        val tokenRef = AtomicReference<String?>(null)

        // SupervisorJob keeps a failed fetch from cancelling the shared scope and later fetches.
        scope.launch {
            try {
                tokenRef.set(getValidToken())
            } catch (e: Exception) {
                Log.e(TAG, "Error getting token", e)
            } finally {
                latch.countDown()
            }
        }

        return try {
            // On timeout the coroutine keeps running, and whatever tokenRef holds (null unless
            // already set) is used, so the request goes out without a header.
            latch.await(TOKEN_FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            tokenRef.get()
        } catch (e: InterruptedException) {
            Log.e(TAG, "Token fetch interrupted", e)
            // An interrupted wait sends the request without a token.
            null
        }
    }

    /**
     * Blocking call to refresh token after receiving 401.
     */
    private fun refreshTokenBlocking(rejectedToken: String?): String? {
        val latch = CountDownLatch(1)
        val tokenRef = AtomicReference<String?>(null)

        scope.launch {
            try {
                tokenRef.set(refreshTokenAndGet(rejectedToken))
            } catch (e: Exception) {
                Log.e(TAG, "Error refreshing token", e)
            } finally {
                latch.countDown()
            }
        }

        return try {
            latch.await(TOKEN_FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            tokenRef.get()
        } catch (e: InterruptedException) {
            Log.e(TAG, "Token refresh interrupted", e)
            null
        }
    }

    /**
     * Gets a valid access token, refreshing if necessary.
     */
    private suspend fun getValidToken(): String? {
        // Check if token is expired or expiring soon
        if (encryptedSessionManager.isTokenExpiredOrExpiringSoon()) {
            val newToken = refreshTokenAndGet()
            if (newToken != null) {
                return newToken
            }
            // If refresh failed, try the current token anyway
        }
        // This may still be an expired token; if the server answers 401, intercept() tries one
        // more refresh.
        return encryptedSessionManager.getAuthToken()
    }

    /**
     * Refreshes the access token and returns the new token.
     * Uses mutex to prevent concurrent refresh attempts.
     */
    private suspend fun refreshTokenAndGet(rejectedToken: String? = null): String? {
        return refreshMutex.withLock {
            // Double-check if token was already refreshed by another thread; a token the
            // server has rejected is refreshed even if its stored expiry is still ahead.
            val currentToken = encryptedSessionManager.getAuthToken()
            if (!encryptedSessionManager.isTokenExpiredOrExpiringSoon() &&
                (rejectedToken == null || currentToken != rejectedToken)
            ) {
                return@withLock currentToken
            }

            val refreshToken = encryptedSessionManager.getRefreshToken()
            if (refreshToken == null) {
                return@withLock null
            }

            // Before the provider is set, no refresh happens and callers get null.
            val apiService = apiServiceProvider?.invoke()
            if (apiService == null) {
                return@withLock null
            }

            try {
                val response = apiService.refreshToken(RefreshTokenRequest(refreshToken))
                if (response.isSuccessful && response.body()?.success == true) {
                    val refreshResponse = response.body()!!
                    val newToken = refreshResponse.token
                    if (newToken != null) {
                        // Save new tokens
                        encryptedSessionManager.saveAuthToken(
                            newToken,
                            refreshResponse.refreshToken ?: refreshToken,
                            refreshResponse.expiresIn
                        )
                        Log.d(TAG, "Token refreshed successfully, expires in ${refreshResponse.expiresIn}s")
                        return@withLock newToken
                    } else {
                        Log.w(TAG, "Refresh response had success=true but no token")
                    }
                } else {
                    Log.w(TAG, "Token refresh failed: HTTP ${response.code()} - ${response.message()}")
                }
                null
            } catch (e: Exception) {
                Log.e(TAG, "Token refresh exception: ${e.javaClass.simpleName}: ${e.message}")
                null
            }
        }
    }

    private fun isAuthEndpoint(path: String): Boolean {
        return path.contains("/auth/login") ||
               path.contains("/auth/register") ||
               path.contains("/auth/refresh") ||
               path.contains("/auth/forgot") ||
               path.contains("/auth/verify")
    }
}
