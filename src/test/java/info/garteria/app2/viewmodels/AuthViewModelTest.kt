/*
 * Tests AuthViewModel built from the real AuthRepository and MediaRepositoryWithCache, plus a
 * WebSocketManager from SocketProbe, all on top of AppWiring's fake server, session store and
 * database. Each test queues a server reply, calls the view model, and then runs awaitMain until
 * uiState settles. It then reads the request that was sent with app.request(), and the socket
 * attempt from socket.requests. The lazy properties fix the build order. Nothing is built until
 * the first read of vm, which builds auth, socket and media as well. A test can therefore store a
 * session first.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.local.entity.PlaylistEntity
import info.garteria.app2.data.model.User
import info.garteria.app2.network.ScriptsApiService
import info.garteria.app2.repository.AppWiring
import info.garteria.app2.repository.AuthRepository
import info.garteria.app2.repository.MediaRepositoryWithCache
import info.garteria.app2.util.AppError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Sign-in, MFA and sign-out rules of AuthViewModel, with the real repositories against a fake server. */
@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {
    private val app = AppWiring()
    private val vms = ViewModels()
    /**
     * AuthRepository uses AppWiring's Api and session store.
     */
    private val auth by lazy { AuthRepository(app.api, app.session) }
    /**
     * Records the socket connection attempts and fails them, so no socket ever opens.
     */
    private val socket by lazy { SocketProbe(app, auth) }
    private val playlists = app.db.playlistDao()

    // the arguments the Dagger component passes (DatabaseModule.provideMediaRepositoryWithCache)
    private val vm by lazy {
        // ScriptsApiService points at the same fake server and uses app.gson.
        val scripts = Retrofit.Builder().baseUrl(app.server.url("/"))
            .addConverterFactory(GsonConverterFactory.create(app.gson)).build().create(ScriptsApiService::class.java)
        val media = MediaRepositoryWithCache(app.api, scripts, playlists, app.db.mediaItemDao(), app.session)
        // Registering in vms lets close() clear the view model, which ends its viewModelScope.
        vms.keep(AuthViewModel(auth, socket.manager, app.session, media))
    }
    /**
     * A getter, so every read sees the latest uiState value.
     */
    private val state get() = vm.uiState.value
    private val ann = """{"id":"u1","username":"ann","email":"ann@example.org"}"""

    /**
     * The view models are cleared first, then the socket manager is cleaned up, then the app
     * wiring is closed.
     */
    @After
    fun close() = listOf(vms, socket, app).forEach { it.close() }

    @Test
    fun loginSignsInShowsTheUserAndOpensTheSocketWithTheNewToken() {
        // An absolute expiry one hour ahead, in epoch milliseconds, so the stored session is still
        // valid.
        val expiresAt = System.currentTimeMillis() + 3_600_000
        app.reply(200, """{"success":true,"session":{"accessToken":"a1","refreshToken":"r1","expiresAt":$expiresAt},"user":$ann}""")
        // The username has spaces around it. The request body checked below shows them trimmed,
        // while the password is sent unchanged.
        vm.login(" ann ", "pw")
        // isLoading going back to false marks the end of the sign-in.
        awaitMain("sign-in") { !state.isLoading }
        assertEquals("""{"username":"ann","password":"pw"}""", app.request().body.readUtf8())
        assertEquals(Triple(true, "ann", null), Triple(state.isAuthenticated, state.user?.username, state.error))
        // The socket is opened after sign-in completes, so the test waits for it separately.
        awaitMain("socket connect") { socket.requests.isNotEmpty() }
        val ws = socket.requests[0]
        // The host comes from UrlProvider, as SocketProbe builds it.
        assertEquals("app-server.example/ws/notifications", ws.url.host + ws.url.encodedPath)
        assertEquals("Bearer a1", ws.header("Authorization"))
    }

    @Test
    fun serverAskingForMfaShowsTheCodeStepAndTheCodeFinishesTheSignIn() {
        // The reply asks for MFA and carries no session, so no token may be stored yet.
        app.reply(200, """{"success":true,"requiresMfa":true,"message":"Code sent","user":$ann}""")
        vm.login("ann", "pw")
        awaitMain("MFA step") { !state.isLoading }
        // Takes the login request off the queue, so the next app.request() returns the MFA call.
        app.request()
        assertEquals(listOf(true, false), listOf(state.showMfa, state.isAuthenticated))
        assertEquals("ann@example.org" to "Code sent", state.mfaEmail to state.successMessage)
        assertNull(runBlocking { app.session.getAuthToken() })

        // This reply gives the expiry as a lifetime in seconds, not as an absolute time.
        app.reply(200, """{"success":true,"token":"a2","refreshToken":"r2","expiresIn":3600,"user":$ann}""")
        // The code is trimmed. The email sent with it is the one from the first reply's user.
        vm.verifyMfa(" 123456 ")
        awaitMain("MFA verified") { !state.isLoading }
        val sent = app.request()
        assertEquals("/api/auth/verify-mfa", sent.path)
        assertEquals("""{"email":"ann@example.org","code":"123456"}""", sent.body.readUtf8())
        assertEquals(listOf(true, false, null, "ann"), listOf(state.isAuthenticated, state.showMfa, state.mfaEmail, state.user?.username))
        assertEquals("a2", runBlocking { app.session.getAuthToken() })
        awaitMain("socket connect") { socket.requests.isNotEmpty() }
        assertEquals("Bearer a2", socket.requests[0].header("Authorization"))
    }

    @Test
    fun wrongPasswordShowsAnErrorAndDoesNotSignIn() {
        // A 401 shows the app's own invalid-credentials text, not the server's "Unauthorized".
        app.reply(401, """{"success":false,"message":"Unauthorized"}""")
        vm.login("ann", "wrong")
        awaitMain("401 handled") { !state.isLoading }
        assertEquals(AppError.Auth.InvalidCredentials().userMessage, state.error)
        assertFalse(state.isAuthenticated)

        // a refusal sent as 200 without a token: the server's message is shown
        app.reply(200, """{"success":false,"message":"Wrong password"}""")
        vm.login("ann", "wrong")
        awaitMain("refusal handled") { !state.isLoading }
        assertEquals("Wrong password", state.error)
        assertFalse(state.isAuthenticated)
        assertNull(runBlocking { app.session.getAuthToken() })
        // No socket connection is tried after a failed sign-in.
        assertTrue(socket.requests.isEmpty())
    }

    @Test
    fun logoutAsksForConfirmationThenEndsTheSessionAndClearsTheUsersMedia() {
        runBlocking {
            // The session is stored before vm is first read, so the view model finds it when it is
            // created.
            app.session.saveAuthToken("a1", refreshToken = "r1", expiresInSeconds = 3600)
            app.session.saveUser(User(id = "u1", username = "ann", email = "ann@example.org"))
            // One playlist belongs to ann (u1) and one to another user (u2), so the test can check
            // that sign-out removes only ann's.
            playlists.insertPlaylist(PlaylistEntity(id = "p1", userId = "u1", name = "mine"))
            playlists.insertPlaylist(PlaylistEntity(id = "p2", userId = "u2", name = "someone else's"))
        }
        awaitMain("stored session shown") { state.isAuthenticated && state.user != null }

        // Asking to sign out only opens the confirmation. Dismissing it keeps the session and
        // sends nothing.
        vm.requestLogout()
        assertTrue(state.showLogoutConfirmation)
        vm.dismissLogoutConfirmation()
        assertFalse(state.showLogoutConfirmation)
        assertTrue(state.isAuthenticated)

        // The reply for the logout call that confirmLogout makes.
        app.reply(200, """{"success":true}""")
        vm.requestLogout()
        vm.confirmLogout()
        // The confirmation closes at once, before the server answers.
        assertFalse(state.showLogoutConfirmation)
        awaitMain("signed out") { !state.isLoading }
        val sent = app.request()
        // The logout request carries the old token, so the token is cleared only after the request
        // is built.
        assertEquals("/api/auth/logout" to "Bearer a1", sent.path to sent.getHeader("Authorization"))
        assertEquals(false to null, state.isAuthenticated to state.user)
        runBlocking {
            // The elvis expression is null only when the token and the user are both gone.
            assertNull(app.session.getAuthToken() ?: app.session.getUser())
            assertEquals(emptyList<String>(), playlists.getPlaylistsByUser("u1").first().map { it.id })
            assertEquals(listOf("p2"), playlists.getPlaylistsByUser("u2").first().map { it.id })
        }
    }
}
