/*
 * Runs AuthRepository, FollowersRepository and AuthInterceptor against queued MockWebServer
 * replies, with the session store and database that AppWiring wires up. Each test queues replies
 * in the order the code requests them. It then checks the request paths and bodies, what the
 * session holds afterwards, the request count, or the AppError type and message a failed Result
 * carries.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.RefreshTokenRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.network.AuthInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import info.garteria.app2.util.AppError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Session and token refresh (AuthRepository); server errors passed up as AppError (safeApiCall). */
@RunWith(RobolectricTestRunner::class)
class AuthAndErrorRulesTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own server, database
     * and session.
     */
    private val app = AppWiring()
    /**
     * Being lazy, it reads app.session only when a test first uses auth.
     */
    private val auth by lazy { AuthRepository(app.api, app.session) } // as the Dagger component builds it
    private val followers = FollowersRepository(app.api)

    @After
    fun close() = app.close()

    @Test
    fun loginSavesTokensExpiryAndUser() = runBlocking<Unit> {
        // expiresAt is an absolute time in milliseconds, one hour ahead.
        val expiresAt = System.currentTimeMillis() + 3_600_000
        app.reply(200, """{"success":true,"session":{"accessToken":"a1","refreshToken":"r1","expiresAt":$expiresAt},
            "user":{"id":"u1","username":"ann","email":"ann@x"}}""")
        assertTrue(auth.login("ann", "pw").isSuccess)
        val sent = app.request()
        assertEquals("/api/auth/login", sent.path)
        assertEquals("""{"username":"ann","password":"pw"}""", sent.body.readUtf8())
        assertEquals("a1" to "r1", app.session.getAuthToken() to app.session.getRefreshToken())
        // The stored expiry must land within five seconds of the server's expiresAt.
        assertTrue(Math.abs(app.session.getTokenExpiry()!! - expiresAt) < 5_000)
        assertEquals("u1", app.session.getCurrentUserId())
        assertEquals(1, app.server.requestCount) // the user came with the login, no extra fetch
    }

    @Test
    fun loginAwaitingMfaSavesNothing() = runBlocking<Unit> {
        // The reply carries tokens, but the login still waits on MFA, so none are stored.
        app.reply(200, """{"success":true,"requiresMfa":true,"token":"t-mfa","refreshToken":"r-mfa","expiresIn":3600}""")
        assertTrue(auth.login("ann", "pw").getOrThrow().requiresMfa)
        assertNull(app.session.getAuthToken())
        assertNull(app.session.getRefreshToken())
        assertFalse(app.session.isAuthenticated())
    }

    @Test
    fun validTokenIsRefreshedOnlyWhenExpiringSoon() = runBlocking<Unit> {
        app.session.saveAuthToken("t1", refreshToken = "r1", expiresInSeconds = 3600)
        assertEquals("t1", auth.getValidAuthToken())
        // With an hour left, no refresh request is made.
        assertEquals(0, app.server.requestCount)

        app.session.saveAuthToken("t1", expiresInSeconds = 120) // inside the five-minute window
        app.reply(200, """{"success":true,"token":"t2","expiresIn":3600}""")
        assertEquals("t2", auth.getValidAuthToken())
        val sent = app.request()
        assertEquals("/api/auth/refresh", sent.path)
        // The stored refresh token is sent in the request body, read back here with the app's
        // Gson.
        assertEquals("r1", app.gson.fromJson(sent.body.readUtf8(), RefreshTokenRequest::class.java).refreshToken)
        assertEquals("r1", app.session.getRefreshToken()) // kept: the server sent no new one
        // The new expiry comes from expiresIn, which is 3600 seconds.
        assertFalse(app.session.isTokenExpiredOrExpiringSoon())
    }

    @Test
    fun failedRefreshKeepsANotYetExpiredTokenAndDropsAnExpiredOne() = runBlocking<Unit> {
        app.session.saveAuthToken("t1", refreshToken = "r1", expiresInSeconds = 120)
        app.reply(500, "{}")
        // The refresh gets a 500, but the token still has 120 seconds left, so it is returned as
        // it is.
        assertEquals("t1", auth.getValidAuthToken())

        app.session.saveAuthToken("t1", expiresInSeconds = -10)
        app.reply(200, """{"success":false,"message":"refresh token revoked"}""")
        // The token expired ten seconds ago and the server refuses the refresh, so no token is
        // returned.
        assertNull(auth.getValidAuthToken())
        // One request from each of the two refresh attempts above.
        assertEquals(2, app.server.requestCount)
        app.reply(200, """{"success":false}""")
        auth.refreshToken().appError<AppError.Auth.TokenExpired>()
    }

    @Test
    fun aTokenTheServerRejectsIsRefreshedAndTheCallRetriedWithTheNewOne() = runBlocking<Unit> {
        app.session.saveAuthToken("t1", refreshToken = "r1", expiresInSeconds = 3600) // not expiring by its own clock
        // The refresh goes out through app.api, whose client has no interceptor.
        val interceptor = AuthInterceptor(app.session).apply { apiServiceProvider = { app.api } }
        val authed = Retrofit.Builder().baseUrl(app.server.url("/"))
            .client(OkHttpClient.Builder().addInterceptor(interceptor).callTimeout(10, TimeUnit.SECONDS).build())
            .addConverterFactory(GsonConverterFactory.create(app.gson)).build().create(ApiService::class.java)
        // The three replies answer, in order: the first call, the refresh, and the retried call.
        app.reply(401, """{"success":false,"error":"Unauthorized"}""")
        app.reply(200, """{"success":true,"token":"t2","expiresIn":3600}""")
        app.reply(200, """{"success":true,"data":{"isFollowing":true,"followerCount":1,"followingCount":2}}""")
        assertTrue(FollowersRepository(authed).getFollowStatus("u2").getOrThrow().isFollowing)
        assertEquals("Bearer t1", app.request().getHeader("Authorization"))
        assertEquals("/api/auth/refresh", app.request().path)
        // The retry carries the new token in place of the rejected one.
        assertEquals("Bearer t2", app.request().getHeader("Authorization"))
    }

    @Test
    fun aRefreshedTokenWithoutExpiryDoesNotKeepTheOldOnesExpiry() = runBlocking<Unit> {
        app.session.saveAuthToken("t1", refreshToken = "r1", expiresInSeconds = -10)
        app.reply(200, """{"success":true,"token":"t2"}""") // the server names no lifetime
        assertEquals("t2", auth.getValidAuthToken())
        // A token with no known expiry is never reported as expired.
        assertFalse(app.session.isTokenExpired())
        assertEquals("t2", auth.getValidAuthToken()) // no second refresh
        // Only the first call refreshed, so the server saw one request.
        assertEquals(1, app.server.requestCount)
    }

    @Test
    fun httpErrorsBecomeTypedAppErrorsWithTheServersMessage() = runBlocking<Unit> {
        app.reply(404, """{"success":false,"error":"no such user"}""")
        // A 404 becomes NotFound.
        followers.getFollowStatus("ghost").appError<AppError.Server.NotFound>()
        assertEquals("/api/users/ghost/follow-status", app.request().path)
        app.reply(409, """{"success":false,"error":"Already following"}""")
        // A 409 becomes Conflict, and the server's error text becomes the userMessage.
        assertEquals("Already following", followers.followUser("u2").appError<AppError.Server.Conflict>().userMessage)
    }

    @Test
    fun refusedEnvelopesAndBrokenRepliesBecomeAppErrors() = runBlocking<Unit> {
        app.reply(200, """{"success":false,"error":"You cannot follow yourself"}""")
        // An HTTP 200 with success false still fails, as some AppError.Server carrying the
        // server's text.
        assertEquals("You cannot follow yourself", followers.followUser("me").appError<AppError.Server>().userMessage)
        app.reply(200, """{"success":true}""")
        // success true with no data fails as Unknown.
        assertEquals("Empty response from server", followers.getFollowStatus("u2").appError<AppError.Server.Unknown>().userMessage)
        app.reply(200, "<html>gateway page</html>")
        // A body that is not JSON fails as a ParseError.
        followers.getFollowStatus("u2").appError<AppError.Data.ParseError>()
        app.offline()
        // With the server shut down, the connection fails and the call reports ServerUnreachable.
        followers.getFollowStatus("u2").appError<AppError.Network.ServerUnreachable>()
    }
}
