/*
 * Tests the feed repository and the feed paging source against a scripted HTTP server and a real
 * database, both supplied by AppWiring. Each test sets the server's next answer with reply or
 * makes it unreachable with offline. It then calls the repository or paging source and checks the
 * path of the request that was sent, the rows left in the post DAO, and the AppError type carried
 * by each failure. The wiring is built fresh for every test and closed afterwards.
 */
package info.garteria.app2.repository

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import info.garteria.app2.data.local.entity.PostEntity
import info.garteria.app2.data.model.Post
import info.garteria.app2.util.AppError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Feed cache (FeedRepositoryWithCache) and server paging (FeedPagingSource). */
@RunWith(RobolectricTestRunner::class)
class FeedRepositoryRulesTest {
    /**
     * A new wiring per test instance, so no database rows or queued replies carry over between
     * tests; close releases it after each test.
     */
    private val app = AppWiring()
    private val posts = app.db.postDao()
    /**
     * The repository uses the same api and post DAO that the assertions read directly, so
     * cachedIds shows exactly what the repository wrote.
     */
    private val repo = FeedRepositoryWithCache(app.api, posts) // DatabaseModule.provideFeedRepositoryWithCache

    @After
    fun close() = app.close()

    /**
     * Takes only the first emission of the DAO flow and keeps the ids in that flow's order, so
     * assertions here also check the cache's sort order.
     */
    private suspend fun cachedIds() = posts.getPostsFlow().first().map { it.id }

    @Test
    fun refreshReplacesTheCacheWithTheServersFirstPage() = runBlocking<Unit> {
        // A row that the server will not return; if it is gone after the refresh, the refresh
        // replaced the cache instead of merging into it.
        posts.insertPost(PostEntity(id = "stale", userId = "u9", content = "old", timestamp = 999))
        // The feed endpoint answers with a bare posts/hasMore object, not the success/data
        // envelope used for a single post.
        app.reply(200, """{"posts":[${post("p1", 10)},${post("p2", 20)}],"hasMore":true}""")
        assertEquals(true, repo.refreshFeed().isSuccess)
        assertEquals("/api/social/feed?offset=0&limit=50", app.request().path)
        // The server sent p1 (timestamp 10) before p2 (timestamp 20), but the cache lists p2
        // first, so the order comes from the stored timestamps and not from the response.
        assertEquals(listOf("p2", "p1"), cachedIds())
        assertEquals("post p1", repo.getPostById("p1")!!.content)
    }

    @Test
    fun failedRefreshKeepsTheCachedPostsAndReportsAppError() = runBlocking<Unit> {
        posts.insertPost(PostEntity(id = "kept", userId = "u1", content = "cached", timestamp = 1))
        app.reply(500, """{"error":"boom"}""")
        // A 500 must map to InternalError, and the cached row must survive the failed refresh.
        repo.refreshFeed().appError<AppError.Server.InternalError>()
        assertEquals(listOf("kept"), cachedIds())
        // With the server unreachable the failure type changes to ServerUnreachable, and the cache
        // is again left alone.
        app.offline()
        repo.refreshFeed().appError<AppError.Network.ServerUnreachable>()
        assertEquals(listOf("kept"), cachedIds())
    }

    @Test
    fun singlePostFallsBackToTheCacheWhenTheNetworkFails() = runBlocking<Unit> {
        app.reply(200, """{"success":true,"data":${post("p1", 10)}}""")
        assertEquals("post p1", repo.fetchPostFromNetwork("p1").getOrThrow().content)
        assertEquals("/api/social/posts/p1", app.request().path)
        // The first successful fetch stored p1, so the offline fetch still returns it from the
        // cache.
        app.offline()
        assertEquals("post p1", repo.fetchPostFromNetwork("p1").getOrThrow().content)
        // An id that was never cached has nothing to fall back on, so the network failure itself
        // is returned.
        repo.fetchPostFromNetwork("never-cached").appError<AppError.Network.ServerUnreachable>()
    }

    // ---- FeedPagingSource ----

    private suspend fun PagingSource<Int, Post>.page(params: LoadParams<Int>) = load(params) as LoadResult.Page

    @Test
    fun pagesLoadByOffsetUntilTheServerHasNoMore() = runBlocking<Unit> {
        // The feed type becomes an extra path segment, as in /feed/following.
        val source = FeedPagingSource(app.api, feedType = "following")
        app.reply(200, """{"posts":[${post("p1", 30)},${post("p2", 20)}],"hasMore":true}""")
        // A refresh with no key starts at offset 0 and uses loadSize as the limit.
        val first = source.page(LoadParams.Refresh(null, 2, false))
        assertEquals("/api/social/feed/following?offset=0&limit=2", app.request().path)
        assertEquals(listOf("p1", "p2"), first.data.map { it.id })
        // The page at offset 0 has nothing before it, so it has no previous key.
        assertNull(first.prevKey)
        // The next key is the offset just past this page: 0 plus the 2 posts loaded gives 2.
        assertEquals(2, first.nextKey)

        app.reply(200, """{"posts":[${post("p3", 10)}],"hasMore":false}""")
        val last = source.page(LoadParams.Append(first.nextKey!!, 2, false))
        assertEquals("/api/social/feed/following?offset=2&limit=2", app.request().path)
        assertEquals(listOf("p3"), last.data.map { it.id })
        // hasMore false ends appending, even though this page (1 post) was shorter than the load
        // size.
        assertNull(last.nextKey)
    }

    @Test
    fun prependAfterARefreshAtAnOffsetLoadsThePostsJustBeforeIt() = runBlocking<Unit> {
        // Pager refreshes with initialLoadSize (3 x pageSize) and prepends with pageSize.
        val source = FeedPagingSource(app.api)
        // Sixty posts p40 to p99 with falling timestamps (960 down to 901), standing for the page
        // that starts at offset 40.
        app.reply(200, """{"posts":[${(40 until 100).joinToString(",") { post("p$it", 1000L - it) }}],"hasMore":true}""")
        // A refresh keyed at offset 40 with a load size of 60, as a pager restoring a position
        // partway down the feed would request.
        val middle = source.page(LoadParams.Refresh(40, 60, false))
        assertEquals("/api/social/feed?offset=40&limit=60", app.request().path)
        app.reply(200, """{"posts":[${(20 until 40).joinToString(",") { post("p$it", 1000L - it) }}],"hasMore":true}""")
        // Whatever prevKey holds, a prepend of 20 from the page at offset 40 must request offset
        // 20, limit 20: the twenty posts directly before it.
        source.page(LoadParams.Prepend(middle.prevKey!!, 20, false))
        assertEquals("/api/social/feed?offset=20&limit=20", app.request().path)
    }

    @Test
    fun serverErrorBecomesALoadErrorCarryingAppError() = runBlocking<Unit> {
        // A failed load must come back as LoadResult.Error and not be thrown out of load.
        app.reply(500, "{}")
        val result = FeedPagingSource(app.api).load(LoadParams.Refresh(null, 20, false)) as LoadResult.Error
        // The error is wrapped in a Result so that the same appError check used elsewhere can
        // assert the throwable's AppError type.
        Result.failure<Unit>(result.throwable).appError<AppError.Server.InternalError>()
    }
}
