/*
 * Tests the message cache and the user cache over the wiring's scripted server and database.
 * Message tests first fetch or send through the messaging repository, then read the conversation
 * back from the database flow, which shows whether server rows, optimistic "temp_" rows or failed
 * sends were stored. User tests insert cached rows with chosen cachedAt ages, or fill the cache
 * through a search, and count the server's requests to show which lookups never touch the network.
 * A saved session user is needed before sendMessage, because the optimistic rows take their sender
 * from it.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.UserEntity
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.data.model.User
import info.garteria.app2.util.AppError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Message cache (MessagingRepositoryWithCache) and user cache (UserRepositoryWithCache). */
@RunWith(RobolectricTestRunner::class)
class MessagingAndUserCacheTest {
    /**
     * A fresh wiring per test; it is closed after each test.
     */
    private val app = AppWiring()
    private val messageDao = app.db.messageDao()
    private val userDao = app.db.userDao()

    // DatabaseModule.provideMessagingRepositoryWithCache / provideUserRepositoryWithCache
    private val messaging by lazy {
        // The messaging repository also needs the session, which supplies the sender id of the
        // rows it writes before the server answers.
        MessagingRepositoryWithCache(app.api, messageDao, userDao, app.db.conversationDao(), app.session)
    }
    private val users = UserRepositoryWithCache(app.api, userDao)

    @After
    fun close() = app.close()

    /**
     * Builds one server message for conversation c1. A null clientId is interpolated as the bare
     * JSON literal null; any other value is quoted.
     */
    private fun message(id: String, at: Long, clientId: String? = null) =
        """{"id":"$id","conversationId":"c1","senderId":"u1","content":"text $id","clientMessageId":${clientId?.let { "\"$it\"" }},"deliveryStatus":"sent","createdAt":$at}"""

    /**
     * The first emission of the cached messages for c1, read from the database flow and not from
     * the server.
     */
    private suspend fun conversation() = messaging.getMessagesForConversation("c1").first()

    @Test
    fun fetchedMessagesAreCachedAndStayReadableOffline() = runBlocking<Unit> {
        // The server lists m2 (createdAt 200) before m1 (createdAt 100); the cache reads them back
        // as m1, m2, ordered by createdAt.
        app.reply(200, """{"success":true,"data":{"messages":[${message("m2", 200)},${message("m1", 100)}],"hasMore":false}}""")
        assertEquals(true, messaging.refreshMessages("c1").isSuccess)
        // A refresh asks for at most 50 messages of the conversation.
        assertEquals("/api/messages/conversations/c1/messages?limit=50", app.request().path)
        app.offline()
        // The failed offline refresh returns ServerUnreachable but leaves the rows that were
        // already cached.
        messaging.refreshMessages("c1").appError<AppError.Network.ServerUnreachable>()
        assertEquals(listOf("m1" to "text m1", "m2" to "text m2"), conversation().map { it.id to it.content })
    }

    @Test
    fun sentMessageReplacesItsOptimisticCopy() = runBlocking<Unit> {
        // The sender of the optimistic row comes from this saved user.
        app.session.saveUser(User(id = "u1", username = "ann", email = "ann@example.org"))
        // The server echoes clientMessageId cm1, which ties its m9 to the local temp_cm1 row.
        app.reply(200, """{"success":true,"data":${message("m9", 900, clientId = "cm1")}}""")
        val sent = messaging.sendMessage("c1", SendMessageRequest(content = "hi", clientMessageId = "cm1")).getOrThrow()
        assertEquals("m9", sent.id)
        // The request body is decoded with the app's own Gson, so the test checks the fields as
        // the app serialises them.
        val body = app.gson.fromJson(app.request().body.readUtf8(), SendMessageRequest::class.java)
        assertEquals("hi" to "cm1", body.content to body.clientMessageId)
        // one bubble for the message: the server's, not also the "sending" temp_cm1 row
        assertEquals(listOf("m9" to "sent"), conversation().map { it.id to it.deliveryStatus })
        // Once the server has answered, nothing is left waiting to be sent.
        assertEquals(emptyList<String>(), messaging.getUnsyncedMessages().map { it.id })
    }

    @Test
    fun unsentMessageStaysCachedMarkedFailed() = runBlocking<Unit> {
        app.session.saveUser(User(id = "u1", username = "ann", email = "ann@example.org"))
        // The first send gets a 500 and the second finds no server; both must still leave a cached
        // row.
        app.reply(500, "{}")
        messaging.sendMessage("c1", SendMessageRequest(content = "hi", clientMessageId = "cm1"))
            .appError<AppError.Server.InternalError>()
        app.offline()
        messaging.sendMessage("c1", SendMessageRequest(content = "again", clientMessageId = "cm2"))
            .appError<AppError.Network.ServerUnreachable>()
        val rows = conversation().map { listOf(it.id, it.senderId, it.content, it.deliveryStatus) }
        // Each failed send keeps a row with id "temp_" plus its clientMessageId, the session user
        // as sender, its text and status failed. Sets are compared because the order of the rows
        // is not checked.
        assertEquals(setOf(listOf("temp_cm1", "u1", "hi", "failed"), listOf("temp_cm2", "u1", "again", "failed")), rows.toSet())
        assertEquals(setOf("temp_cm1", "temp_cm2"), messaging.getUnsyncedMessages().map { it.id }.toSet())
    }

    @Test
    fun cachedUsersAreServedFreshOrStaleWithoutTheNetwork() = runBlocking<Unit> {
        // One hour in milliseconds: 3,600,000.
        val hour = 60 * 60 * 1000L
        userDao.insertUser(UserEntity(id = "fresh", username = "f", email = "f@x", cachedAt = System.currentTimeMillis()))
        // Cached two hours ago; its displayName Old shows that the cached row, and not fresh data,
        // was returned.
        userDao.insertUser(UserEntity(id = "stale", username = "s", email = "s@x", displayName = "Old", cachedAt = System.currentTimeMillis() - 2 * hour))
        assertEquals("f", users.getUserById("fresh").getOrThrow().username)
        assertEquals("Old", users.getUserById("stale").getOrThrow().displayName)
        // Neither lookup sent a request, so a cached user is served from the cache whatever its
        // age.
        assertEquals(0, app.server.requestCount)
    }

    @Test
    fun uncachedUserIsNotFoundWithoutARequest() = runBlocking<Unit> {
        // An uncached id fails with NotFound at once, without asking the server.
        users.getUserById("nobody").appError<AppError.Server.NotFound>()
        assertEquals(0, app.server.requestCount)
    }

    @Test
    fun networkSearchResultsAreCachedForLaterLookups() = runBlocking<Unit> {
        // Search results arrive in the success/data envelope as a list of users.
        app.reply(200, """{"success":true,"data":[{"id":"u7","username":"ann","email":"ann@x","displayName":"Ann"}]}""")
        assertEquals(listOf("u7"), users.searchUsersNetwork("an").getOrThrow().map { it.id })
        assertEquals("/api/search/users?query=an", app.request().path)
        // The lookup makes no request; the user is served from the row that the search stored.
        assertEquals("Ann", users.getUserById("u7").getOrThrow().displayName)
    }
}
