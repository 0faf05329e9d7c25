/*
 * Checks the query rules of the message, post, conversation and download-job DAOs on the database
 * that DatabaseModule opens. Each test inserts rows out of order or with mixed flags and then
 * reads them back, so each assertion pins one rule: order, filtering, or which rows a delete
 * keeps. Each test opens the database before it runs and closes it afterwards.
 */
package info.garteria.app2.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import info.garteria.app2.data.local.SyncStatus
import info.garteria.app2.data.local.YpitDatabase
import info.garteria.app2.di.DatabaseModule
import info.garteria.app2.data.local.entity.ConversationEntity
import info.garteria.app2.data.local.entity.DownloadJobEntity
import info.garteria.app2.data.local.entity.MessageEntity
import info.garteria.app2.data.local.entity.PostEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cache rules the repositories rest on, against the database as DatabaseModule opens it. */
@RunWith(RobolectricTestRunner::class)
class DaoRulesTest {
    private lateinit var db: YpitDatabase

    @Before
    fun open() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        db = DatabaseModule.provideYpitDatabase(context)
    }

    @After
    fun close() = db.close()

    /**
     * Content is derived from the id, and deletedAt defaults to null, which means the message is
     * not deleted.
     */
    private fun message(id: String, conv: String, from: String, at: Long, deletedAt: Long? = null) =
        MessageEntity(id = id, conversationId = conv, senderId = from, content = "m$id", createdAt = at, deletedAt = deletedAt)

    @Test
    fun messagesOrderUnreadAndLatest() = runBlocking {
        val dao = db.messageDao()
        // Messages "2" and "1" are inserted in reverse order, so the ascending order read back
        // comes from createdAt and not from insertion.
        dao.insertMessages(listOf(message("2", "c1", "bob", 200), message("1", "c1", "bob", 100),
            message("3", "c1", "me", 300), message("4", "c2", "bob", 50), message("5", "c2", "bob", 60, deletedAt = 70)))
        assertEquals(listOf("1", "2", "3"), dao.getMessagesForConversation("c1").first().map { it.id })
        // Only messages 1 and 2 count: message 3 is from "me", so a user's own messages are not
        // unread for them.
        assertEquals(2, dao.getUnreadCount("c1", "me").first())
        dao.markConversationAsRead("c1", "me")
        assertEquals(0, dao.getUnreadCount("c1", "me").first())
        assertEquals("read", dao.getMessagesForConversation("c1").first().first().deliveryStatus)
        // newest non-deleted message of each conversation, newest conversation first
        assertEquals(listOf("3", "4"), dao.getLatestMessages().first().map { it.id })
        // Message 5 has a deletedAt, so c2 counts only message 4.
        assertEquals(1, dao.getMessageCount("c2"))
        // Only this copy sets isSynced to false, so the unsynced list below holds just message 6.
        dao.insertMessage(message("6", "c2", "me", 80).copy(isSynced = false))
        assertEquals(listOf("6"), dao.getUnsyncedMessages().map { it.id })
        dao.markAsSynced("6")
        assertEquals(emptyList<String>(), dao.getUnsyncedMessages().map { it.id })
        // The cut-off is strict. In c1 the messages at 100, 200 and 300 stay, but every c2 message
        // goes, at 50, 60 and 80, even though 6 was just synced.
        dao.deleteOldMessages(100)
        assertEquals(listOf("1", "2", "3"), dao.getMessagesForConversation("c1").first().map { it.id })
        assertEquals(emptyList<String>(), dao.getMessagesForConversation("c2").first().map { it.id })
    }

    @Test
    fun postsLikesBookmarksAndExpiry() = runBlocking {
        val dao = db.postDao()
        dao.insertPosts(listOf(
            PostEntity(id = "a", userId = "u1", content = "hello world", timestamp = 10, cachedAt = 100),
            PostEntity(id = "b", userId = "u2", content = "other", timestamp = 20, cachedAt = 50),
            PostEntity(id = "c", userId = "u1", content = "draft", timestamp = 30, cachedAt = 10,
                syncStatus = SyncStatus.PENDING_UPLOAD)))
        // Newest first by timestamp: c at 30, b at 20, a at 10.
        assertEquals(listOf("c", "b", "a"), dao.getPostsFlow().first().map { it.id })
        assertEquals(listOf("c", "a"), dao.getPostsByUser("u1").first().map { it.id })
        // The search matches within the content: "world" occurs only in "hello world".
        assertEquals(listOf("a"), dao.searchPosts("world").first().map { it.id })
        dao.updateLikeStatus("a", isLiked = true, likeCount = 5)
        dao.updateBookmarkStatus("b", isBookmarked = true)
        val a = dao.getPostById("a")!!
        assertEquals(true to 5, a.isLiked to a.likeCount)
        assertEquals(listOf("b"), dao.getBookmarkedPosts().first().map { it.id })
        // only synced rows strictly older than the cut-off go; the unsynced draft stays
        dao.deleteOldPosts(100)
        // a stays because cachedAt 100 is not below 100. c stays despite cachedAt 10 because it is
        // PENDING_UPLOAD. b, at 50 and synced, goes.
        assertEquals(listOf("c", "a"), dao.getPostsFlow().first().map { it.id })
        assertNull(dao.getPostById("b"))
    }

    @Test
    fun archivedConversationsSurviveClearingActiveOnes() = runBlocking {
        val dao = db.conversationDao()
        dao.insertConversations(listOf(
            ConversationEntity(id = "old", lastMessageAt = 1),
            ConversationEntity(id = "new", lastMessageAt = 2),
            ConversationEntity(id = "arch", lastMessageAt = 3, isArchived = true)))
        // Newest lastMessageAt first, and the archived conversation is left out.
        assertEquals(listOf("new", "old"), dao.getActiveConversationsOnce().map { it.id })
        assertEquals(listOf("arch"), dao.getArchivedConversations().first().map { it.id })
        dao.deleteAllActive()
        assertEquals(emptyList<String>(), dao.getActiveConversations().first().map { it.id })
        assertEquals(listOf("arch"), dao.getArchivedConversations().first().map { it.id })
    }

    @Test
    fun downloadJobsSubmitRetryAndClear() = runBlocking {
        val dao = db.downloadJobDao()
        dao.insertAll(listOf(
            DownloadJobEntity(id = "j1", url = "u", playlistId = "p", playlistName = "P", createdAt = 1),
            DownloadJobEntity(id = "j2", url = "u", playlistId = "p", playlistName = "P", createdAt = 2),
            DownloadJobEntity(id = "local", url = "u", playlistId = "p", playlistName = "P", storageLocation = null)))
        // The job with a null storageLocation is not pending submission. j1 and j2 come back in
        // createdAt order.
        assertEquals(listOf("j1", "j2"), dao.getPendingSubmissionJobs().map { it.id })
        dao.updateRemoteInfo("j1", remoteJobId = "r1", status = "QUEUED", queuePosition = 3)
        assertEquals("j1", dao.getJobByRemoteId("r1")!!.id)
        // Only j1 has a remote job and a queued status, so it alone is active.
        assertEquals(listOf("j1"), dao.getActiveJobs().map { it.id })
        dao.markForRetry("j2", "timeout")
        // Each retry raises retryCount by one and overwrites the error, so j2 ends at 2 retries
        // with the second message.
        dao.markForRetry("j2", "timeout again")
        val j2 = dao.getJobById("j2")!!
        assertEquals(2, j2.retryCount)
        assertEquals("timeout again", j2.error)
        assertEquals(listOf("j2"), dao.getRetryPendingJobs().map { it.id })
        dao.markCompleted("j1", "f.mp4", 42)
        // Completing a job sets its progress to 100.
        assertEquals(100, dao.getJobById("j1")!!.progress)
        dao.updateStatus("local", "COMPLETED")
        // Clearing goes by status: j1 completed through markCompleted and "local" through
        // updateStatus, and both are removed.
        dao.clearCompletedJobs()
        assertNull(dao.getJobById("j1"))
        assertNull(dao.getJobById("local"))
        // With the cut-off at Long.MAX_VALUE, every retry-pending job counts as old.
        dao.deleteOldRetryPendingJobs(olderThan = Long.MAX_VALUE)
        assertNull(dao.getJobById("j2"))
    }
}
