package info.garteria.app2.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import info.garteria.app2.data.model.User
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Session manager using EncryptedSharedPreferences
 * Stores auth token and user data securely with encryption
 */
@Singleton
class EncryptedSessionManager
    @Inject
    constructor(
        private val context: Context,
        private val gson: Gson,
    ) {
        private val _authTokenFlow = MutableStateFlow<String?>(null)
        private val _userFlow = MutableStateFlow<User?>(null)
        private val _isAuthenticatedFlow = MutableStateFlow(false)

        private val encryptedPrefs: SharedPreferences by lazy {
            createEncryptedSharedPreferences()
        }

        // Runs during construction, so this first touch of encryptedPrefs builds the storage on
        // the injecting thread. If both creation attempts fail, the SecurityException escapes the
        // constructor.
        init {
            // Initialize flows with current values
            _authTokenFlow.value = encryptedPrefs.getString(KEY_AUTH_TOKEN, null)
            // Authenticated means only that a token is stored. Expiry is not checked here.
            _isAuthenticatedFlow.value = _authTokenFlow.value != null
            loadUserFromPrefs()
        }

        private fun createEncryptedSharedPreferences(): SharedPreferences {
            return try {
                val masterKey =
                    MasterKey.Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .setRequestStrongBoxBacked(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        .build()

                EncryptedSharedPreferences.create(
                    context,
                    PREFS_NAME,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                )
            } catch (e: Exception) {
                // The plain file with the same name is the one the encrypted preferences write to,
                // so clearing it discards any stored token, user and route. The user must sign in
                // again.
                Log.e(TAG, "Failed to create EncryptedSharedPreferences, clearing corrupt data", e)
                // If creation fails, clear preferences and try again
                // This is a destructive action
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear()
                    .apply()

                // The retry builds the key without the StrongBox request, so devices without that
                // hardware can still get a key.
                try {
                    // Retry once after clearing data
                    val masterKey =
                        MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build()

                    EncryptedSharedPreferences.create(
                        context,
                        PREFS_NAME,
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                    )
                } catch (retryException: Exception) {
                    // Critical failure: Cannot create encrypted storage
                    // Authentication cannot be secured
                    Log.e(TAG, "CRITICAL: Cannot create encrypted storage - authentication will be unavailable", retryException)
                    // Both attempts failed. Any first access to encryptedPrefs rethrows this.
                    throw SecurityException(
                        "Failed to create secure storage. Device may not support encryption. " +
                        "Please ensure your device has a secure lock screen enabled.",
                        retryException
                    )
                }
            }
        }


        // A parse failure only logs. The user flow stays null and the stored JSON is left in
        // place.
        private fun loadUserFromPrefs() {
            val userJson = encryptedPrefs.getString(KEY_USER_DATA, null)
            if (userJson != null) {
                try {
                    val user = gson.fromJson(userJson, User::class.java)
                    _userFlow.value = user
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse user data", e)
                }
            }
        }

        /**
         * Save authentication token and optional refresh token with expiry
         * @param token The access token
         * @param refreshToken Optional refresh token for automatic token renewal
         * @param expiresInSeconds Token expiry time in seconds from now
         */
        suspend fun saveAuthToken(
            token: String,
            refreshToken: String? = null,
            expiresInSeconds: Long? = null,
        ) = withContext(Dispatchers.IO) {
            encryptedPrefs.edit().apply {
                putString(KEY_AUTH_TOKEN, token)
                refreshToken?.let { putString(KEY_REFRESH_TOKEN, it) }
                // Expiry is stored as an epoch-millisecond string. For example, 3600 seconds
                // becomes now + 3,600,000 ms. When expiresInSeconds is null, any stored expiry is
                // removed. When refreshToken is null, the previously stored value is kept.
                expiresInSeconds?.let { seconds ->
                    val expiryTimestamp = System.currentTimeMillis() + (seconds * 1000)
                    putString(KEY_TOKEN_EXPIRY, expiryTimestamp.toString())
                } ?: remove(KEY_TOKEN_EXPIRY)
                apply()
            }
            // apply() updates the in-memory preferences at once, so readers and flow collectors
            // see the same token.
            _authTokenFlow.value = token
            _isAuthenticatedFlow.value = true
        }

        /**
         * Save refresh token separately
         */
        suspend fun saveRefreshToken(refreshToken: String) =
            withContext(Dispatchers.IO) {
                encryptedPrefs.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply()
            }

        /**
         * Get refresh token
         */
        suspend fun getRefreshToken(): String? =
            withContext(Dispatchers.IO) {
                encryptedPrefs.getString(KEY_REFRESH_TOKEN, null)
            }

        /**
         * Get token expiry timestamp
         */
        suspend fun getTokenExpiry(): Long? =
            withContext(Dispatchers.IO) {
                // A missing or unparsable value gives null, which the expiry checks treat as not
                // expired.
                encryptedPrefs.getString(KEY_TOKEN_EXPIRY, null)?.toLongOrNull()
            }

        /**
         * Check if token is expired or expiring soon
         * @return true if token is expired or will expire in next 5 minutes
         */
        suspend fun isTokenExpiredOrExpiringSoon(): Boolean {
            // With no known expiry, the token is never reported as expiring, so no early refresh
            // happens.
            val expiryTimestamp = getTokenExpiry() ?: return false
            val fiveMinutesFromNow = System.currentTimeMillis() + TOKEN_REFRESH_THRESHOLD_MS
            // The check turns true 300,000 ms before expiry. For an expiry at T, it is true from T
            // − 300,000 onwards.
            return fiveMinutesFromNow >= expiryTimestamp
        }

        /**
         * Check if access token is expired
         * @return true if token is expired, false if expiry time is unknown
         */
        suspend fun isTokenExpired(): Boolean {
            val expiryTimestamp = getTokenExpiry() ?: return false
            return System.currentTimeMillis() >= expiryTimestamp
        }

        /**
         * Get authentication token
         */
        suspend fun getAuthToken(): String? =
            withContext(Dispatchers.IO) {
                encryptedPrefs.getString(KEY_AUTH_TOKEN, null)
            }

        /**
         * Get authentication token as Flow
         */
        fun getAuthTokenFlow(): Flow<String?> {
            return _authTokenFlow.asStateFlow()
        }

        /**
         * Check if user is authenticated
         */
        suspend fun isAuthenticated(): Boolean =
            withContext(Dispatchers.IO) {
                // Reads storage directly instead of the flow. It checks only that a token is
                // present and ignores expiry.
                encryptedPrefs.getString(KEY_AUTH_TOKEN, null) != null
            }

        /**
         * Check if user is authenticated as Flow
         */
        fun isAuthenticatedFlow(): Flow<Boolean> {
            return _isAuthenticatedFlow.asStateFlow()
        }

        /**
         * Save user data
         */
        suspend fun saveUser(user: User) =
            withContext(Dispatchers.IO) {
                val userJson = gson.toJson(user)
                encryptedPrefs.edit().putString(KEY_USER_DATA, userJson).apply()
                // The flow is set after the edit, so collectors never see a user that has not been
                // written.
                _userFlow.value = user
            }

        /**
         * Get user data
         */
        suspend fun getUser(): User? =
            withContext(Dispatchers.IO) {
                val userJson = encryptedPrefs.getString(KEY_USER_DATA, null)
                if (userJson != null) {
                    try {
                        gson.fromJson(userJson, User::class.java)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to parse user data", e)
                        null
                    }
                } else {
                    null
                }
            }

        /**
         * Get current user ID synchronously
         */
        fun getCurrentUserId(): String? {
            // Reads the in-memory flow without touching storage. It is null until a user has been
            // loaded at startup or saved.
            return _userFlow.value?.id
        }

        /**
         * Get user data as Flow
         */
        fun getUserFlow(): Flow<User?> {
            return _userFlow.asStateFlow()
        }

        /**
         * Save last navigation route
         */
        suspend fun saveLastRoute(route: String) =
            withContext(Dispatchers.IO) {
                encryptedPrefs.edit().putString(KEY_LAST_ROUTE, route).apply()
            }

        /**
         * Get last navigation route
         */
        suspend fun getLastRoute(): String? =
            withContext(Dispatchers.IO) {
                encryptedPrefs.getString(KEY_LAST_ROUTE, null)
            }

        /**
         * Clear all session data
         */
        suspend fun clearSession() =
            withContext(Dispatchers.IO) {
                // commit() writes to disk before returning, so the flows below are reset only
                // after storage is cleared.
                encryptedPrefs.edit()
                    .remove(KEY_AUTH_TOKEN)
                    .remove(KEY_REFRESH_TOKEN)
                    .remove(KEY_TOKEN_EXPIRY)
                    .remove(KEY_USER_DATA)
                    .remove(KEY_LAST_ROUTE)
                    .commit() // Use commit() for synchronous operation
                _authTokenFlow.value = null
                _userFlow.value = null
                _isAuthenticatedFlow.value = false
            }

        /**
         * Clear just the last route
         */
        suspend fun clearLastRoute() =
            withContext(Dispatchers.IO) {
                encryptedPrefs.edit().remove(KEY_LAST_ROUTE).apply()
            }

        companion object {
            private const val TAG = "EncryptedSessionManager"
            /**
             * Renaming this file or any key below leaves existing sessions unreadable, and users
             * are signed out.
             */
            private const val PREFS_NAME = "ypit_secure_prefs"

            private const val KEY_AUTH_TOKEN = "auth_token"
            private const val KEY_REFRESH_TOKEN = "refresh_token"
            private const val KEY_TOKEN_EXPIRY = "token_expiry"
            private const val KEY_USER_DATA = "user_data"
            private const val KEY_LAST_ROUTE = "last_route"

            // Refresh token 5 minutes before it actually expires
            private const val TOKEN_REFRESH_THRESHOLD_MS = 5 * 60 * 1000L
        }
    }
