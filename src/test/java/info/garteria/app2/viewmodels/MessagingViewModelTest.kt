/*
 * Tests MessagingViewModel with the real MessagingRepositoryWithCache and MqttManager, against a
 * routed fake server. The server keeps conversation c1's messages in serverMessages, logs every
 * request line in calls, and fails sends when sendStatus is not 200. MQTT traffic is injected by
 * calling the manager's onMessageReceived, onTypingEvent and onReceiptEvent directly, and the view
 * model reacts to them. signInAndServe stores a token and the user u1 before vm is first read.
 * Each test starts with openC1, which waits until m1 is on screen.
 */
package info.garteria.app2.viewmodels

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.data.model.User
import info.garteria.app2.repository.AppWiring
import info.garteria.app2.repository.AuthRepository
import info.garteria.app2.repository.MessagingRepositoryWithCache
import info.garteria.app2.service.MqttManager
import info.garteria.app2.service.MqttMessageEvent
import info.garteria.app2.service.MqttReceiptEvent
import info.garteria.app2.service.MqttTypingEvent
import info.garteria.app2.util.AppError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** MessagingViewModel: sending through the message cache, and what MQTT events change in the open conversation. */
@RunWith(RobolectricTestRunner::class)
class MessagingViewModelTest {
    private val app = AppWiring()
    private val vms = ViewModels()
    /**
     * Only its manager is used, as the view model's socket dependency. Its connection attempts
     * fail.
     */
    private val socket by lazy { SocketProbe(app, AuthRepository(app.api, app.session)) }
    // as AppModule.provideMqttManager and DatabaseModule.provideMessagingRepositoryWithCache build them
    private val mqtt by lazy { MqttManager(ApplicationProvider.getApplicationContext<Context>(), app.gson, app.session) }
    private val messaging by lazy {
        MessagingRepositoryWithCache(app.api, app.db.messageDao(), app.db.userDao(), app.db.conversationDao(), app.session)
    }
    /**
     * Reading vm the first time builds socket, mqtt and messaging too.
     */
    private val vm by lazy { vms.keep(MessagingViewModel(messaging, socket.manager, mqtt, app.session, app.api)) }
    private val state get() = vm.uiState.value

    // the fake server: conversation c1's messages, what it was asked, whether sending works
    private val serverMessages = CopyOnWriteArrayList(listOf(message("m1", "u2", "hello ann", 100)))
    /**
     * Each request as "METHOD path", so a test can check which endpoints were hit after a given
     * point.
     */
    private val calls = CopyOnWriteArrayList<String>()
    @Volatile private var sendStatus = 200

    /**
     * A null clientId is written as the JSON literal null, otherwise as a quoted string. Every
     * message says "sent".
     */
    private fun message(id: String, from: String, text: String, at: Long, clientId: String? = null) =
        """{"id":"$id","conversationId":"c1","senderId":"$from","content":"$text","clientMessageId":${clientId?.let { "\"$it\"" }},"deliveryStatus":"sent","createdAt":$at}"""

    /**
     * Routes match the whole path with its query, so the list call must use exactly these limit
     * and offset values.
     */
    private val conversationList = "GET /api/messages/conversations?limit=20&offset=0"

    @Before
    fun signInAndServe() {
        runBlocking {
            // Stored before vm is first read.
            app.session.saveAuthToken("a1", refreshToken = "r1", expiresInSeconds = 3600)
            app.session.saveUser(User(id = "u1", username = "ann", email = "ann@example.org"))
        }
        app.route { r ->
            calls += r.call
            when (r.call) {
                // c1 has one unread message and c2 has none.
                conversationList -> json(200, """{"success":true,"data":{"conversations":[{"id":"c1","type":"direct","unreadCount":1,"members":[]},{"id":"c2","type":"direct","members":[]}]}}""")
                "GET /api/messages/conversations/c1" -> json(200, """{"success":true,"data":{"id":"c1","type":"direct","members":[]}}""")
                "GET /api/messages/conversations/c1/messages?limit=50" ->
                    json(200, """{"success":true,"data":{"messages":[${serverMessages.joinToString(",")}],"hasMore":false}}""")
                "POST /api/messages/conversations/c1/messages" -> {
                    // A failed send answers with that status and an empty object, and stores
                    // nothing.
                    if (sendStatus != 200) return@route json(sendStatus, "{}")
                    val sent = app.gson.fromJson(r.body.readUtf8(), SendMessageRequest::class.java)
                    // Ids continue from the list size, so with only m1 stored the first send
                    // becomes m2. The clientMessageId is echoed back from the request.
                    val m = message("m${serverMessages.size + 1}", "u1", sent.content, System.currentTimeMillis(), sent.clientMessageId)
                    serverMessages += m
                    json(200, """{"success":true,"data":$m}""")
                }
                "POST /api/messages/conversations/c1/read", "POST /api/messages/read" -> json(200, """{"success":true}""")
                else -> null
            }
        }
    }

    @After
    fun close() = listOf(vms, socket, app).forEach { it.close() }

    private fun shown() = state.currentMessages.map { it.id to it.content }

    /**
     * The conversation counts as open once its only message is on screen.
     */
    private fun openC1() {
        vm.openConversation("c1")
        awaitMain("c1 open") { shown() == listOf("m1" to "hello ann") }
    }

    @Test
    fun sentMessageShowsInTheConversationAsSentOrAsFailedWithTheError() {
        openC1()
        vm.sendMessage("c1", "hi bob")
        // The status is keyed by the server's id m2.
        awaitMain("sent") { state.messageStatuses["m2"] == MessageStatus.SENT }
        // one bubble for it: the server's message replaced the optimistic one
        awaitMain("shown") { shown() == listOf("m1" to "hello ann", "m2" to "hi bob") }
        // The delivery status of the shown message comes from the server's copy.
        assertEquals("sent", state.currentMessages[1].deliveryStatus)

        // The next send gets a 500.
        sendStatus = 500
        vm.sendMessage("c1", "still there?")
        awaitMain("send failed") { state.error != null }
        assertEquals(AppError.Server.InternalError().userMessage, state.error)
        // The failed message stays visible with its text, marked failed.
        awaitMain("failed bubble") { state.currentMessages.any { it.content == "still there?" && it.deliveryStatus == "failed" } }
    }

    @Test
    fun mqttMessageForTheOpenConversationIsFetchedAndShown() {
        openC1()
        // The message is added on the server first, because the view model fetches it when the
        // event arrives.
        serverMessages += message("m2", "u2", "are you there?", 200)
        mqtt.onMessageReceived(MqttMessageEvent(messageId = "m2", conversationId = "c1", senderId = "u2", content = "are you there?"))
        awaitMain("pushed message shown") { shown() == listOf("m1" to "hello ann", "m2" to "are you there?") }

        // a message in another conversation only refreshes the conversation list
        val before = calls.size
        mqtt.onMessageReceived(MqttMessageEvent(messageId = "m9", conversationId = "c2", senderId = "u3"))
        awaitMain("list refreshed") { conversationList in calls.drop(before) }
        // No messages are fetched for c2, and the open conversation is unchanged.
        assertFalse(calls.any { "c2/messages" in it })
        assertEquals(listOf("m1", "m2"), state.currentMessages.map { it.id })
    }

    @Test
    fun mqttTypingShowsOthersTypingUntilTheyStop() {
        openC1()
        // u1 is the signed-in user.
        mqtt.onTypingEvent(MqttTypingEvent(conversationId = "c1", userId = "u1", isTyping = true)) // own: ignored
        mqtt.onTypingEvent(MqttTypingEvent(conversationId = "c1", userId = "u2", isTyping = true))
        awaitMain("typing shown") { state.typingUsers.isNotEmpty() }
        assertEquals(setOf("u2"), state.typingUsers.keys)
        // The entry for u2 records the conversation the typing happened in.
        assertEquals("c1", state.typingUsers.getValue("u2").conversationId)
        mqtt.onTypingEvent(MqttTypingEvent(conversationId = "c1", userId = "u2", isTyping = false))
        awaitMain("typing cleared") { state.typingUsers.isEmpty() }
    }

    @Test
    fun mqttReceiptsMarkMessagesDeliveredThenRead() {
        openC1()
        // Receipts are tracked even for message ids that are not in the open conversation.
        mqtt.onReceiptEvent(MqttReceiptEvent(messageId = "m7", userId = "u2", status = "delivered"))
        awaitMain("delivered") { state.messageStatuses["m7"] == MessageStatus.DELIVERED }
        mqtt.onReceiptEvent(MqttReceiptEvent(messageId = "m7", userId = "u2", status = "read"))
        // "seen" is not a known status, so m7 stays READ.
        mqtt.onReceiptEvent(MqttReceiptEvent(messageId = "m7", userId = "u2", status = "seen")) // unknown: ignored
        mqtt.onReceiptEvent(MqttReceiptEvent(messageId = "m8", userId = "u2", status = "delivered"))
        // m8's receipt came last, so once it shows up the earlier events have been handled,
        // provided events are handled in order.
        awaitMain("all handled") { "m8" in state.messageStatuses }
        assertEquals(MessageStatus.READ, state.messageStatuses["m7"])
    }

    @Test
    fun aClearedSearchStaysEmptyWhenNewMessagesArrive() {
        openC1()
        vm.searchMessages("hello")
        awaitMain("found") { state.searchResults.map { it.id } == listOf("m1") }
        vm.clearSearch()
        // "hello again" would match the cleared "hello" query.
        vm.sendMessage("c1", "hello again")
        awaitMain("sent") { state.messageStatuses["m2"] == MessageStatus.SENT }
        // the cache now holds a second "hello": an earlier query's collector would show both
        val end = System.currentTimeMillis() + 1_000
        // For one second the main looper is run repeatedly, giving any collector left from the
        // earlier query time to emit. awaitMain with a condition that is always true runs the
        // looper once.
        while (System.currentTimeMillis() < end) { awaitMain("idle") { true }; Thread.sleep(20) }
        assertEquals(emptyList<String>(), state.searchResults.map { it.id })
        // The query is cleared along with the results.
        assertEquals("", state.searchQuery)
    }
}
