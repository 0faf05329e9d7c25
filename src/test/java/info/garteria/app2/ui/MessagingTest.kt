/*
 * Drives the app's messaging screens end to end against the stub server: each test signs a user
 * in, acts through the Compose UI, then checks the stub's store, its MQTT broker or the app's log
 * for the effect. Other users act through api(), which logs in over HTTP with its own token as a
 * second device would, and bobSays and aliceOpensMessagesFromBob build on it to seed a direct
 * conversation before the UI opens. Robolectric only records the services the app starts, so
 * runMqttServiceIntents replays MqttMessagingService's start and stop intents into one
 * ServiceController kept in mqttService, and the @After hook destroys it.
 */
package info.garteria.app2.ui

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import info.garteria.app2.AppUiTest
import info.garteria.app2.service.MqttMessagingService
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog

/** Messaging: conversations, the thread, group info, search, live messages over MQTT, the `conversation` notification. */
class MessagingTest : AppUiTest() {
    /**
     * Created on the first replayed intent and reused for every later one, so a stop reaches the
     * same service instance a start created; it stays null in tests that never replay an intent.
     */
    private var mqttService: ServiceController<MqttMessagingService>? = null

    /**
     * Does nothing when the test replayed no intent.
     */
    @After
    fun stopService() { mqttService?.destroy() }

    /** Android runs the services the app starts; Robolectric only records them: this runs MqttMessagingService's intents. */
    private fun runMqttServiceIntents(): List<String?> =
        generateSequence { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService }
            .filter { it.component?.className == MqttMessagingService::class.java.name }
            .map { intent ->
                val controller = mqttService ?: Robolectric.buildService(MqttMessagingService::class.java, intent).create().also { mqttService = it }
                // Each intent reaches onStartCommand with flags 0 and start id 1, the same id
                // every time.
                controller.withIntent(intent).startCommand(0, 1)
                // The sequence drains nextStartedService until it returns null, so each call sees
                // only the starts recorded since the previous call; the list it returns holds
                // their actions in order, letting a test check the first for ACTION_START or the
                // last for ACTION_STOP.
                intent.action
            }.toList()

    /** A call to the stub server as another signed-in user (another device); returns the answer's data. */
    private fun api(user: String, method: String, path: String, body: String? = null): JsonObject {
        // A new client on every api() call; the only state shared between calls is the stub
        // server's.
        val http = OkHttpClient()
        // Sends a JSON body only when b is not null and a bearer header only when token is not
        // null, then parses the whole response body as one JSON object; an answer with no body
        // throws on the !!.
        fun call(m: String, p: String, b: String?, token: String?) = http.newCall(
            Request.Builder().url("https://app-server.example/$p").method(m, b?.toRequestBody("application/json".toMediaType()))
                .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        ).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // Every call logs in first with the password "secret", so api() works only for users added
        // with that password; the token is read from the top level of the login answer.
        val token = call("POST", "api/auth/login", """{"username":"$user","password":"secret"}""", null)["token"].asString
        // Unwraps a data object when the answer has one and returns the answer itself otherwise:
        // {"data":{"id":"c1"}} yields {"id":"c1"}, while {"id":"c1"} is returned as is.
        return call(method, path, body, token).let { if (it["data"]?.isJsonObject == true) it["data"].asJsonObject else it }
    }

    /** Bob starts a direct conversation with the user and says the text; returns the conversation's and the message's ids. */
    private fun bobSays(userId: String, text: String): Pair<String, String> {
        // bob is added only once, so several bobSays calls in one test share the same sender.
        if (stub.userId("bob") == null) stub.addUser("bob", "secret", "bob@example.org")
        // The conversation's id is read from the object api() returns after unwrapping data, and
        // it builds the path of the message posted next.
        val conversation = api("bob", "POST", "api/messages/conversations", """{"type":"direct","userId":"$userId"}""")["id"].asString
        // The text goes into the JSON raw, so it must hold no quotes or backslashes.
        val message = api("bob", "POST", "api/messages/conversations/$conversation/messages", """{"content":"$text","messageType":"text"}""")
        return conversation to message["id"].asString
    }

    /** Bob says the text to Alice, who signs in and opens her conversations; returns bobSays' ids. */
    private fun aliceOpensMessagesFromBob(text: String): Pair<String, String> {
        // alice is added here, so a caller must not have added her already; addUser returns her
        // id, which is the user bob's conversation targets.
        val ids = bobSays(stub.addUser("alice", "secret", "alice@example.org"), text)
        signIn("alice")
        openFromDrawer("Messages")
        // The text first shows as the list's preview of bob's message, so the list has loaded
        // before the ids are returned.
        waitFor(text)
        return ids
    }

    /**
     * Read afresh on each call, so every wait below sees the store as it is now.
     */
    private fun messages() = stub.store.list("messages")

    @Test
    fun aMessageFromAnotherUserShowsLiveInTheOpenThreadAndLeavingStopsTheService() {
        val bobId = stub.addUser("bob", "secret", "bob@example.org")
        val aliceId = signIn("alice")
        openFromDrawer("Messages")
        waitFor("No conversations yet")
        // Opening Messages must have started the service exactly once, with ACTION_START; this
        // call also creates mqttService, which the next line needs.
        assertEquals(listOf(MqttMessagingService.ACTION_START), runMqttServiceIntents())
        // The last foreground notification the shadow recorded for the service shows under what
        // title it runs while Messages is open.
        val notification = shadowOf(mqttService!!.get()).lastForegroundNotification
        assertEquals("Nimbus Messaging", notification.extras.getString(Notification.EXTRA_TITLE))

        // Starts a direct conversation by typing bob's id; the thread has opened once its Send
        // location button shows.
        clickDescription("New conversation")
        compose.onNodeWithText("User ID").performTextInput(bobId)
        click("Create")
        waitForDescription("Send location")
        compose.onNodeWithText("Message").performTextInput("Hi Bob")
        clickDescription("Send")
        // Exactly one node with the text means the sent row shows only once, and the store must
        // hold the message by then.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Hi Bob").fetchSemanticsNodes().size == 1 && messages().isNotEmpty() }
        assertEquals("Hi Bob", messages().single()["content"].asString)

        // The service must subscribe to alice's own inbox topic before bob's message can arrive
        // while the thread is open.
        assertTrue(stub.mqtt.awaitSubscription("msg/$aliceId/inbox", 15_000))
        assertTrue(ShadowLog.getLogsForTag("MqttMsgService").any { it.msg.startsWith("MQTT connected to ssl://") }) // over TLS
        val conversation = messages().single()["conversationId"].asString
        // Bob posts through the server, not the UI, so the text appearing in alice's open thread
        // with no action on her side is what this part of the test checks.
        api("bob", "POST", "api/messages/conversations/$conversation/messages", """{"content":"Hello from Bob"}""")
        waitFor("Hello from Bob")
        assertTrue(stub.mqtt.awaitSubscription("typing/+/+", 5_000)) // Bob's device says he is typing
        // A typing event sent with QoS 0 on typing/{conversation}/{bob's id}, which the wildcard
        // subscription awaited above matches; the thread names the typist by id, not by name.
        stub.mqtt.publish("typing/$conversation/$bobId", """{"typing":true,"userId":"$bobId","ts":${System.currentTimeMillis()}}""", 0)
        waitFor("$bobId typing…")

        clickDescription("Back")
        waitFor("Hello from Bob") // the list's preview
        // Leaving Messages for home must make the app ask the service to stop, and only the last
        // replayed intent is checked.
        clickDescription("Back")
        waitFor("Home: ")
        assertEquals(MqttMessagingService.ACTION_STOP, runMqttServiceIntents().last())
    }

    @Test
    fun searchAcrossConversationsFindsASentMessageAndOpensItsThread() {
        val aliceId = stub.addUser("alice", "secret", "alice@example.org")
        // Both messages come from bob, and only the first holds the term searched for, so exactly
        // one result is expected.
        bobSays(aliceId, "Meet at the old lighthouse")
        bobSays(aliceId, "Bring a torch")
        signIn("alice")
        openFromDrawer("Messages")
        waitFor("Bring a torch")
        clickDescription("Search messages")
        // The search field is found as the only node that takes text input, so a second such node
        // would fail this lookup; performImeAction submits the query.
        compose.onNode(hasSetTextAction()).performTextInput("lighthouse")
        compose.onNode(hasSetTextAction()).performImeAction()
        waitFor("1 result")
        click("Meet at the old lighthouse")
        // The in-thread search button shows the result opened its thread, and the later message
        // showing there as well means both messages sit in that thread.
        waitForDescription("Search in conversation")
        waitFor("Bring a torch")
    }

    @Test
    fun aGroupCreatedWithAMemberShowsItsMembersAndAnAddedOneInGroupInfo() {
        val bobId = stub.addUser("bob", "secret", "bob@example.org")
        val carolId = stub.addUser("carol", "secret", "carol@example.org")
        signIn("alice")
        openFromDrawer("Messages")
        clickDescription("New conversation")
        click("Group")
        compose.onNodeWithText("Group name").performTextInput("Hikers")
        // A single id in the comma-separated field makes a group of alice and bob, hence two
        // members.
        compose.onNodeWithText("Member user IDs (comma-separated)").performTextInput(bobId)
        click("Create")
        waitForDescription("Group info")
        clickDescription("Group info")
        waitFor("2 members")
        compose.onNodeWithText("bob").assertExists()
        clickDescription("Invite")
        // The invite is awaited on the server first, because its id, known only once stored, must
        // then show in the UI.
        waitForServer { stub.store.list("invites").isNotEmpty() }
        waitFor(stub.store.list("invites").single()["id"].asString)
        click("Done")
        clickDescription("Add member")
        compose.onNodeWithText("User ID").performTextInput(carolId)
        click("Add")
        waitFor("3 members")
        compose.onNodeWithText("carol").assertExists()
        clickDescription("Manage carol")
        // The last check reads the roles from the stored conversation: alice created the group and
        // is owner, bob stays member, carol is now admin.
        click("Make admin")
        waitFor("admin")
        val members = stub.store.list("conversations").single()["members"].asJsonArray.map { it.asJsonObject }
        assertEquals(mapOf("alice" to "owner", "bob" to "member", "carol" to "admin"), members.associate { it["displayName"].asString to it["role"].asString })
    }

    @Test
    fun aConversationNotificationOpensItsThread() {
        val aliceId = stub.addUser("alice", "secret", "alice@example.org")
        val (conversation, message) = bobSays(aliceId, "Are you coming tonight?")
        signIn("alice")
        // Delivers an intent of type conversation carrying both ids; the thread must open
        // directly, without passing through the Messages list.
        deliverNotificationIntent("conversation", "conversationId" to conversation, "messageId" to message)
        waitFor("Are you coming tonight?")
        waitForDescription("Search in conversation")
        waitFor("bob")
    }

    @Test
    fun threadActionsReplyEditReactPinDeleteAndLocationReachTheServer() {
        // Only bob's message id is kept: it is the reply target and the message reacted to and
        // pinned further down.
        val (_, lunch) = aliceOpensMessagesFromBob("Lunch?")
        click("bob")
        waitFor("Lunch?")

        // Tapping a message opens its action menu.
        click("Lunch?")
        click("Reply")
        compose.onNodeWithText("Message").performTextInput("Yes at noon")
        clickDescription("Send")
        waitFor("Yes at noon")
        waitForGone("sending") // the server's message has taken the optimistic row's place
        waitForServer { messages().any { it["content"]?.asString == "Yes at noon" } }
        // The reply stored on the server must point at bob's message.
        assertEquals(lunch, messages().single { it["content"].asString == "Yes at noon" }["replyToId"].asString)

        click("Yes at noon")
        click("Edit")
        // The edit field starts out holding the old text, so it is cleared before the new text
        // goes in.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("Yes at one")
        clickDescription("Send")
        waitFor("Yes at one")
        waitFor("edited")

        // React and Pin take two menu trips on the same message, so the server wait holds until
        // both fields exist.
        click("Lunch?")
        click("React 👍")
        click("Lunch?")
        click("Pin")
        waitForServer { stub.store.get("messages", lunch).let { it.has("pinned") && it.has("reactions") } }
        // Exactly one reaction is stored, and it carries the thumbs-up emoji.
        assertEquals("👍", stub.store.get("messages", lunch)["reactions"].asJsonArray.single().asJsonObject["reaction"].asString)

        click("Yes at one")
        click("Delete for everyone")
        waitForGone("Yes at one")

        clickDescription("Send location")
        // Coordinates are typed as text; the stored latitude is compared as a double within 1e-9.
        compose.onNodeWithText("Latitude").performTextInput("52.52")
        compose.onNodeWithText("Longitude").performTextInput("13.405")
        click("Send")
        waitFor("📍")
        waitForServer { messages().any { it["messageType"]?.asString == "location" } }
        val location = messages().single { it["messageType"].asString == "location" }
        assertEquals(52.52, location["latitude"].asDouble, 1e-9)

        clickDescription("Back")
        waitForGone("Lunch?") // the list shows the thread's last message, not the one it showed before
        waitFor("52.52")
    }

    @Test
    fun archivingMovesAConversationToTheArchivedTab() {
        val (conversation, _) = aliceOpensMessagesFromBob("Old news")
        // Archiving empties the active list, so its empty-state text shows again.
        clickDescription("Actions for bob")
        click("Archive")
        waitFor("No conversations yet")
        click("Archived")
        waitFor("Old news")
        // Archiving is kept per user: the conversation's archived array must hold alice's id.
        assertTrue(stub.store.get("conversations", conversation)["archived"].asJsonArray.map { it.asString }.contains(stub.userId("alice")))
    }

    @Test
    fun anAttachmentIsUploadedAndSentAndOpensFromGroupInfoInTheMediaViewer() {
        val aliceId = stub.addUser("alice", "secret", "alice@example.org")
        stub.addUser("bob", "secret", "bob@example.org")
        // bob creates the group with alice in it, so it is already in her list when she opens
        // Messages.
        api("bob", "POST", "api/messages/conversations", """{"type":"group","name":"Trail crew","memberIds":["$aliceId"]}""")
        signIn("alice")
        openFromDrawer("Messages")
        waitFor("Trail crew")
        click("Trail crew")
        waitForDescription("Group info")
        // The file the picker answers with is written to the activity's cache before the picker is
        // launched.
        val file = File(compose.activity.cacheDir, "route.gpx").apply { writeText("<gpx/>") }
        clickDescription("Attach")
        // Robolectric records the picker's launch; receiveResult answers it with RESULT_OK and the
        // file's Uri, as a user's choice would.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("route.gpx")
        waitForServer { messages().isNotEmpty() }
        // mediaUrls is read as one string, and the upload must sit under the server's media
        // uploads path.
        val url = messages().single()["mediaUrls"].asString
        assertTrue(url.startsWith("https://app-server.example/media/uploads/"))

        // The same URL is listed in group info's Files tab, and clicking it opens the media
        // viewer, which shows the file's name.
        clickDescription("Group info")
        click("Files")
        waitFor(url)
        click(url)
        waitFor("route.gpx")
    }

    @Test
    fun aDirectConversationWithOnlyACommaForAUserIdCannotBeCreated() {
        signIn("alice")
        openFromDrawer("Messages")
        waitFor("No conversations yet")
        clickDescription("New conversation")
        // A lone comma must leave Create disabled, and clicking it anyway must keep the dialog
        // open and store no conversation.
        compose.onNodeWithText("User ID").performTextInput(",")
        compose.onNodeWithText("Create").assertIsNotEnabled()
        click("Create")
        compose.onNodeWithText("User ID").assertExists()
        assertTrue(stub.store.list("conversations").isEmpty())
    }
}
