/*
 * Exercises the social screens against the stub server's store: helpers seed posts as another
 * client would, open the feed with one refresh when the first load misses a post, and open a
 * post's menu with the same fallback. Each test signs in, acts through the UI, then checks the
 * stored posts, likes, votes, mutes, comments, profiles, vehicles, friends or follows. Waits that
 * cover a screen's load or a server round trip use LOAD.
 */
package info.garteria.app2.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.JsonObject
import info.garteria.app2.AppUiTest
import info.garteria.app2.stubs.SocialApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The social area: feed, post detail, search, profile, friends. */
class SocialTest : AppUiTest() {
    /** How long a screen's load or a server round trip may take on a busy machine. */
    private val LOAD = 40_000L

    /** A post of [user] on the server, as another client would have made it. */
    private fun serverPost(user: String, content: String, tags: List<String> = emptyList()): String {
        val post = JsonObject()
        // The author is created on first use, so several posts under one name share one user.
        post.addProperty("userId", stub.userId(user) ?: stub.addUser(user, "secret", "$user@example.org"))
        post.addProperty("username", user)
        post.addProperty("content", content)
        post.add("hashtags", com.google.gson.Gson().toJsonTree(tags))
        // Returns the id the store gave the post, for tests that look it up or open it later.
        return stub.store.add("posts", post).get("id").asString
    }

    private fun posts() = stub.store.list("posts")

    /** Opens the feed and waits for the post; the first load of the cached feed sometimes stays empty until a refresh. */
    private fun openFeedAndSee(content: String) {
        openFromDrawer("Social feed")
        // A first wait of 15 seconds; on failure one refresh and a wait of LOAD, so a second miss
        // fails the test.
        runCatching { waitFor(content, 15_000) }.onFailure { clickDescription("Refresh feed"); waitFor(content, LOAD) }
    }

    /** Opens the first post's menu once the post shows (refreshing if the feed lost it, as above) and waits for the item. */
    private fun openFirstPostMenu(content: String, item: String) {
        runCatching { waitFor(content, 5_000) }.onFailure { clickDescription("Refresh feed"); waitFor(content, LOAD) }
        // Always opens the first post's menu, so callers need the post they want at the top of the
        // feed.
        compose.onAllNodesWithContentDescription("More options").onFirst().performClick()
        // When the item does not show, the feed is refreshed and the first post's menu opened
        // again before one last wait.
        runCatching { waitFor(item, 5_000) }.onFailure {
            clickDescription("Refresh feed")
            waitFor(content, LOAD)
            compose.onAllNodesWithContentDescription("More options").onFirst().performClick()
            waitFor(item, LOAD)
        }
    }

    /**
     * onNodeWithText needs exactly one node with that label, so a missing or repeated label fails
     * the test.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    /** Clicks the node with that text or description after scrolling it into view. */
    private fun scrollAndClick(label: String) =
        compose.onNode(hasText(label) or hasContentDescription(label)).performScrollTo().performClick()

    @Test
    fun postThenSeeItInTheFeedAndLikeIt() {
        val me = signIn("ana")
        openFromDrawer("Social feed")
        clickDescription("New post")
        type("What's happening?", "Hello #kotlin world")
        // Each line becomes one poll option, so this poll offers Yes and No.
        type("Poll options (one per line)", "Yes\nNo")
        click("Post")
        waitForGone("What's happening?", LOAD)
        waitFor("Hello #kotlin world", LOAD)
        val stored = posts().single()
        assertEquals(me, stored.get("userId").asString)
        // The tag is stored without its # sign.
        assertEquals("kotlin", stored.getAsJsonArray("hashtags")[0].asString)

        scrollAndClick("Like")
        // The like has landed once a single node is both the Unlike button and shows a count of 1.
        compose.waitUntil(LOAD) { compose.onAllNodes(hasContentDescription("Unlike") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(stored.getAsJsonArray("likedBy").toString().contains(me))

        scrollAndClick("Yes · 0")
        // Voting for Yes stores "1" under the voter's id in the post's votes.
        waitForServer(LOAD) { stored.getAsJsonObject("votes")?.get(me)?.asString == "1" }

        scrollAndClick("@ana") // her own profile, opened by her id
        waitForDescription("Edit profile", LOAD)
    }

    @Test
    fun hashtagTapFindsTheTaggedPostInSearch() {
        serverPost("bo", "Nothing tagged here")
        // Keeps the two posts apart in time, the tagged one being the newer.
        Thread.sleep(5)
        serverPost("bo", "Compose tips #kotlin", listOf("kotlin"))
        signIn("cid")
        openFeedAndSee("Compose tips #kotlin")
        click("#kotlin")
        waitFor("Posts", LOAD)
        compose.onNodeWithText("Compose tips #kotlin").assertExists()
        // The tag search must list only the tagged post.
        compose.onNodeWithText("Nothing tagged here").assertDoesNotExist()
    }

    @Test
    fun editAndDeleteOwnPostMuteAnother() {
        val me = signIn("dan")
        // eli's post is older, so it stays below dan's and every feed refresh holds it.
        stub.store.get("posts", serverPost("eli", "Noise from eli")).addProperty("createdAt", System.currentTimeMillis() - 60_000)
        val own = serverPost("dan", "First draft")
        openFeedAndSee("First draft")
        openFirstPostMenu("First draft", "Edit")
        click("Edit")
        // The edit field is the node labelled Text that holds the old content.
        compose.onNode(hasText("Text") and hasText("First draft")).performTextReplacement("Final words")
        click("Save")
        waitFor("Final words", LOAD)
        assertEquals("Final words", stub.store.get("posts", own).get("content").asString)

        openFirstPostMenu("Final words", "Delete")
        click("Delete")
        // The second Delete confirms the first one.
        click("Delete")
        waitForServer(LOAD) { stub.store.get("posts", own) == null }

        clickDescription("Refresh feed")
        openFirstPostMenu("Noise from eli", "Mute @eli")
        click("Mute @eli")
        click("Mute")
        waitForServer(LOAD) { stub.store.list("mutes").any { it.get("ownerId").asString == me } }
        clickDescription("Refresh feed")
        // eli's post may need one more refresh before the mute hides it from the feed.
        runCatching { waitForGone("Noise from eli") }.onFailure { clickDescription("Refresh feed"); waitForGone("Noise from eli", LOAD) }
    }

    @Test
    fun postNotificationOpensThePostWithItsComments() {
        val id = serverPost("fay", "Look at this sunset")
        // A comment by gus is stored before sign-in, so the post's detail shows it at once.
        val comment = JsonObject().apply { addProperty("postId", id); addProperty("content", "Gorgeous!"); addProperty("username", "gus") }
        stub.store.add("comments", comment)
        signIn("hal")
        deliverNotificationIntent("post", "postId" to id)
        waitFor("Look at this sunset", LOAD)
        waitFor("Gorgeous!", LOAD)
        type("Add a comment", "Agreed")
        click("Send")
        // hal's comment makes two on the server, and the detail then shows his name.
        waitForServer(LOAD) { stub.store.list("comments").size == 2 }
        waitFor("@hal", LOAD)
    }

    @Test
    fun editProfileFieldAndSeeItAfterReload() {
        val me = signIn("ivy")
        openFromDrawer("My profile")
        waitFor("@ivy", LOAD)
        clickDescription("Edit profile")
        type("Display Name", "Ivy Rider")
        // The phone is saved together with the name by the one Save.
        type("Phone", "5550101")
        clickDescription("Save profile")
        waitForServer(LOAD) { stub.store.get("profiles", me)?.get("displayName")?.asString == "Ivy Rider" }
        assertEquals("5550101", stub.store.get("profiles", me).get("phone").asString)
        clickDescription("Back")
        openFromDrawer("My profile")
        waitFor("Ivy Rider", LOAD)
    }

    @Test
    fun vehicleFromDecodedVinAndAWrongCheckDigit() {
        // Seeds the make Honda with the listed values, which the decodes below look up.
        SocialApi(stub).addVehicleMake(1, "Honda", listOf("1HG"), "Accord", "Civic")
        val me = signIn("jon")
        openFromDrawer("My profile")
        waitFor("Add vehicle", LOAD)
        scrollAndClick("Add vehicle")
        type("VIN", "1HGCM82633A004353")
        click("Decode")
        // The first VIN must fail to decode; the second differs only in its last character and
        // must decode to a 2003 Honda.
        waitFor("VIN decode failed", LOAD)
        compose.onNode(hasText("VIN") and hasText("1HGCM82633A004353")).performTextReplacement("1HGCM82633A004352")
        click("Decode")
        waitFor("Make: Honda", LOAD)
        compose.onNodeWithText("Year: 2003").assertExists()
        click("Save")
        waitFor("2003 Honda", LOAD)
        // The saved vehicle belongs to the signed-in user.
        assertEquals(me, stub.store.list("memberVehicles").single().get("ownerId").asString)
    }

    @Test
    fun addAFriendSeeThemAndFollowFromTheirProfile() {
        val kim = stub.addUser("kim", "secret", "kim@example.org")
        signIn("lee")
        openFromDrawer("Friends")
        waitFor("No friends yet", LOAD)
        // Part of a name is enough for the search to find kim.
        type("Search users", "ki")
        waitForDescription("Add kim", LOAD)
        clickDescription("Add kim")
        waitForDescription("Remove kim", LOAD)
        // Adding stores exactly one friend entry, and it names kim.
        assertEquals(kim, stub.store.list("friends").single().get("userId").asString)

        click("@kim")
        waitFor("Follow", LOAD)
        click("Follow")
        waitFor("Unfollow", LOAD)
        waitForServer(LOAD) { stub.store.list("follows").isNotEmpty() } // the button turns at once; the request follows
        assertEquals(kim, stub.store.list("follows").single().get("userId").asString)
        // The profile's follower count must rise to one once the follow is stored.
        waitFor("1 followers", LOAD)
    }
}
