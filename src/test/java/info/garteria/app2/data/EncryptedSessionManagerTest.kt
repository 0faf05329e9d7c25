/*
 * Checks how EncryptedSessionManager judges token expiry and how it persists a session. The tests
 * cover a token with no expiry, one inside the five-minute refresh window, and one already
 * expired. They also check that a second instance on the same context sees the saved session until
 * it is cleared.
 */
package info.garteria.app2.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import info.garteria.app2.data.model.User
import info.garteria.app2.stubs.DeviceKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptedSessionManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The test key store must be installed before any EncryptedSessionManager is built, so it is
     * done before each test.
     */
    @Before
    fun deviceKeyStore() = DeviceKeyStore.install()

    @Test
    fun tokenExpiryRules() = runBlocking {
        val session = EncryptedSessionManager(context, Gson())
        // With no token saved, the session is not authenticated.
        assertFalse(session.isAuthenticated())
        // no known expiry: never reported as expired
        session.saveAuthToken("t0")
        assertFalse(session.isTokenExpired())
        assertFalse(session.isTokenExpiredOrExpiringSoon())
        // four minutes left: inside the five-minute refresh window, not yet expired
        session.saveAuthToken("t1", refreshToken = "r1", expiresInSeconds = 240)
        assertTrue(session.isTokenExpiredOrExpiringSoon())
        assertFalse(session.isTokenExpired())
        session.saveAuthToken("t2", expiresInSeconds = 3600)
        assertFalse(session.isTokenExpiredOrExpiringSoon())
        assertEquals("r1", session.getRefreshToken()) // kept when no new one is given
        // Zero seconds left makes the token expired at once. The flow still emits it, so expiry
        // does not remove the token.
        session.saveAuthToken("t3", expiresInSeconds = 0)
        assertTrue(session.isTokenExpired())
        assertEquals("t3", session.getAuthTokenFlow().first())
    }

    @Test
    fun sessionSurvivesRestartUntilCleared() = runBlocking {
        val session = EncryptedSessionManager(context, Gson())
        session.saveAuthToken("tok", refreshToken = "ref", expiresInSeconds = 3600)
        session.saveUser(User(id = "u1", username = "ann", email = "ann@example.org"))
        // A new instance reads only what the first one stored.
        val restarted = EncryptedSessionManager(context, Gson())
        assertTrue(restarted.isAuthenticatedFlow().first())
        assertEquals("u1", restarted.getCurrentUserId())
        restarted.clearSession()
        assertNull(restarted.getAuthToken())
        assertNull(restarted.getRefreshToken())
        // A third instance also finds no user, so clearing the session is persisted and not just
        // held in memory.
        assertNull(EncryptedSessionManager(context, Gson()).getCurrentUserId())
    }
}
