/*
 * Serves posts, comments, reactions and related user actions by combining ApiService network calls
 * with a local post cache kept through PostDao. The main feed pages straight out of the cache,
 * which refreshFeed fills, while the following feed pages straight from the network and is never
 * cached. Like, bookmark, reaction and delete changes are written to the cache before the network
 * call, and the saved prior values are written back when the call fails or throws. Pin and edit
 * touch the cache only after the server succeeds. Most methods report errors as a Result holding
 * an AppErrorException, while batch fetch and search fall back to cached data or an empty list.
 */
package info.garteria.app2.repository

import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import info.garteria.app2.data.local.dao.PostDao
import info.garteria.app2.data.local.entity.toEntity
import info.garteria.app2.data.local.entity.toPost
import info.garteria.app2.data.model.AddReactionRequest
import info.garteria.app2.data.model.Comment
import info.garteria.app2.data.model.CreateCommentRequest
import info.garteria.app2.data.model.CreatePostRequest
import info.garteria.app2.data.model.PollVoteRequest
import info.garteria.app2.data.model.Post
import info.garteria.app2.data.model.ReactionCode
import info.garteria.app2.data.model.TrendingHashtag
import info.garteria.app2.data.model.User
import info.garteria.app2.data.model.serializedName
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Hilt supplies one shared instance, so the lazy Gson and both collaborators are shared by every
 * caller.
 */
@Singleton
class FeedRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
    private val postDao: PostDao
) {

    /**
     * Built on first use and used only to read and write the userReactionsJson and
     * reactionCountsJson strings stored on cached post rows.
     */
    private val entityGson: Gson by lazy { Gson() }

    /**
     * Pages the locally cached posts, 20 per page, starting the next load when 5 items remain;
     * with placeholders off, items not yet loaded are not counted in the list size.
     */
    fun getFeedPaged(): Flow<PagingData<Post>> {
        // The factory lambda builds a new PagingSource from the DAO each time the pager asks for
        // one, which Paging requires after every invalidation; it never reads the network.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 5,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { postDao.getPostsPaged() }
        )

        // The outer map is the Flow operator and the inner one is PagingData's, so each cached
        // entity is turned into a Post as its page is emitted.
        return pager.flow.map { pagingData ->
            pagingData.map { entity ->
                entity.toPost()
            }
        }
    }

    /**
     * Returns a paged flow of posts from followed users via API.
     */
    fun getFollowingFeedPaged(): Flow<PagingData<Post>> {
        // Network-backed paging for the "following" feed; its pages are never written to PostDao,
        // so getPostById and the cached feed do not see them.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 5,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { FeedPagingSource(apiService, feedType = "following") }
        )
        return pager.flow
    }

    /**
     * Reloads the cached feed from the server's first page, which must run before getFeedPaged has
     * anything to show on a fresh cache.
     */
    suspend fun refreshFeed(): Result<Unit> {
        return try {
            // Only the first 50 posts (offset 0) are fetched, and they replace the whole cache.
            // Anything older is dropped from the local feed until fetched again.
            val response = apiService.getFeed(offset = 0, limit = 50)
            // A 2xx answer with no body is treated as a failure, and its 2xx code is what reaches
            // AppError.fromHttpCode.
            if (response.isSuccessful && response.body() != null) {
                val posts = response.body()!!.posts
                postDao.replaceAllPosts(posts.map { it.toEntity() })
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to refresh feed")))
            }
        } catch (e: Exception) {
            // Network errors, parse errors and DAO errors all land here, and the cache is left as
            // it was unless replaceAllPosts already ran.
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Sends a new post to the server and, on success, adds the returned post to the cache so it
     * appears in the cached feed without a refresh.
     */
    suspend fun createPost(
        content: String,
        imageUrl: String? = null,
        replyToId: String? = null,
        quotePostId: String? = null,
        pollOptions: List<String>? = null,
        visibility: String = "public",
        hashtags: List<String>? = null,
        locationName: String? = null,
        mediaUrls: List<String>? = null
    ): Result<Post> {
        return try {
            // Arguments are passed by position, so their order must follow CreatePostRequest's
            // constructor, not this method's parameter list; for example, pollOptions goes after
            // locationName here.
            val request = CreatePostRequest(
                content,
                imageUrl,
                replyToId,
                quotePostId,
                visibility,
                hashtags,
                locationName,
                pollOptions,
                mediaUrls
            )

            val response = apiService.createPost(request)
            // Success needs both a 2xx status and a non-null data field in the wrapper body;
            // otherwise nothing is cached.
            if (response.isSuccessful && response.body()?.data != null) {
                val post = response.body()!!.data!!
                postDao.insertPost(post.toEntity())
                Result.success(post)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to create post")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Caches the post the server returns for the repost, so the cached feed shows it immediately.
     */
    suspend fun repost(postId: String): Result<Post> {
        return try {
            val response = apiService.repost(postId)
            if (response.isSuccessful && response.body()?.data != null) {
                val post = response.body()!!.data!!
                postDao.insertPost(post.toEntity())
                Result.success(post)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to repost")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * An action of "like" marks the post liked, and any other string marks it not liked; the
     * server call that follows is a toggle and carries no action.
     */
    suspend fun reactToPost(postId: String, action: String): Result<Unit> {
        // Set only when an optimistic write is about to happen, so the catch block restores the
        // cache only if it was changed.
        var savedLikeState: Pair<Boolean, Int>? = null
        return try {
            val entity = postDao.getPostById(postId)
            val wasLiked = entity?.isLiked ?: false
            val originalLikeCount = entity?.likeCount ?: 0

            // Optimistic update
            if (entity != null) {
                // Example: likeCount 4 becomes 5 for "like" and 3 for any other action; a count of
                // 0 stays 0 instead of going negative.
                val newLikeCount = if (action == "like") entity.likeCount + 1 else maxOf(0, entity.likeCount - 1)
                savedLikeState = wasLiked to originalLikeCount
                postDao.updateLikeStatus(postId, isLiked = action == "like", likeCount = newLikeCount)
            }

            // Toggle pattern
            val response = apiService.togglePostLike(postId)

            // The body is not inspected; any 2xx status keeps the optimistic values.
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Revert on failure
                postDao.updateLikeStatus(postId, isLiked = wasLiked, likeCount = originalLikeCount)
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to react")))
            }
        } catch (e: Exception) {
            // Revert on exception
            savedLikeState?.let { (revertIsLiked, revertLikeCount) ->
                postDao.updateLikeStatus(postId, isLiked = revertIsLiked, likeCount = revertLikeCount)
            }
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * The caller passes the state it currently shows; the cache is flipped to the opposite value
     * first and restored to currentlyBookmarked on a non-2xx answer or any exception.
     */
    suspend fun toggleBookmark(postId: String, currentlyBookmarked: Boolean): Result<Unit> {
        return try {
            // Optimistic update
            postDao.updateBookmarkStatus(postId, isBookmarked = !currentlyBookmarked)

            // The current state picks the endpoint: true sends an unbookmark request, and false
            // sends a bookmark request.
            val response = if (currentlyBookmarked) {
                apiService.unbookmarkPost(postId)
            } else {
                apiService.bookmarkPost(postId)
            }

            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Revert on failure
                postDao.updateBookmarkStatus(postId, isBookmarked = currentlyBookmarked)
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to toggle bookmark")))
            }
        } catch (e: Exception) {
            // Revert on exception
            postDao.updateBookmarkStatus(postId, isBookmarked = currentlyBookmarked)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Resolves the code to a ReactionCode, then bumps the cached reaction JSON before calling the
     * server; an unrecognised code returns a BadRequest failure without touching the cache or the
     * network.
     */
    suspend fun addReaction(postId: String, reactionCode: String): Result<Unit> {
        // Find the matching enum — accept both enum name and serialized name
        val reactionEnum = ReactionCode.entries.find {
            // Matching is case-insensitive against both the enum name and its serialized name, so
            // either spelling resolves to the same entry.
            it.name.equals(reactionCode, ignoreCase = true) ||
            it.serializedName().equals(reactionCode, ignoreCase = true)
        } ?: run {
            Log.w("FeedRepo", "Unknown reaction code: $reactionCode")
            return Result.failure(AppErrorException(AppError.Server.BadRequest("Unknown reaction code: $reactionCode")))
        }
        // The serialized name is the key used in both the user reaction set and the count map
        // stored on the entity.
        val emoji = reactionEnum.serializedName()

        // Optimistic update
        val entity = postDao.getPostById(postId)
        // The raw JSON strings are kept, including null, so a revert writes back exactly what was
        // stored before.
        val originalReactionsJson = entity?.userReactionsJson
        val originalCountsJson = entity?.reactionCountsJson

        if (entity != null) {
            // JSON that is missing or cannot be parsed is treated as an empty set rather than
            // failing the call.
            val userReactions = originalReactionsJson?.let {
                try { entityGson.fromJson<Set<String>>(it, object : TypeToken<Set<String>>() {}.type) } catch (e: Exception) { null }
            }?.toMutableSet() ?: mutableSetOf<String>()
            val reactionCounts = originalCountsJson?.let {
                try { entityGson.fromJson<Map<String, Int>>(it, object : TypeToken<Map<String, Int>>() {}.type) } catch (e: Exception) { null }
            }?.toMutableMap() ?: mutableMapOf<String, Int>()

            userReactions.add(emoji)
            // Example: counts {} becomes {emoji: 1}, and a count of 2 becomes 3.
            reactionCounts[emoji] = (reactionCounts[emoji] ?: 0) + 1

            postDao.updateReactionStatus(
                postId,
                entityGson.toJson(userReactions),
                entityGson.toJson(reactionCounts)
            )
        }

        // Only this network step sits inside try; a DAO error above propagates to the caller
        // instead of becoming a failure Result.
        return try {
            val response = apiService.addReaction(
                AddReactionRequest(
                    targetId = postId,
                    targetType = "post",
                    reactionCode = reactionEnum
                )
            )
            // Any 2xx status keeps the optimistic JSON; the response body is not used.
            if (response.isSuccessful) Result.success(Unit)
            else {
                // Revert on failure
                postDao.updateReactionStatus(postId, originalReactionsJson, originalCountsJson)
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to add reaction")))
            }
        } catch (e: Exception) {
            // Restores the saved strings even when no entity was found, in which case both values
            // are null.
            postDao.updateReactionStatus(postId, originalReactionsJson, originalCountsJson)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Unlike addReaction, an unknown code does not fail: its lowercased form is used as the cache
     * key, and the request still goes to the server.
     */
    suspend fun removeReaction(postId: String, reactionCode: String): Result<Unit> {
        // Resolve emoji for optimistic update (find matching enum by name or serialized name)
        val emoji = ReactionCode.entries.find {
            // Same case-insensitive match by enum name or serialized name as in addReaction.
            it.name.equals(reactionCode, ignoreCase = true) ||
            it.serializedName().equals(reactionCode, ignoreCase = true)
        }?.serializedName() ?: reactionCode.lowercase()

        // Optimistic update
        val entity = postDao.getPostById(postId)
        // Saved as raw strings so the revert paths restore the exact prior state.
        val originalReactionsJson = entity?.userReactionsJson
        val originalCountsJson = entity?.reactionCountsJson

        if (entity != null) {
            val userReactions = originalReactionsJson?.let {
                try { entityGson.fromJson<Set<String>>(it, object : TypeToken<Set<String>>() {}.type) } catch (e: Exception) { null }
            }?.toMutableSet() ?: mutableSetOf<String>()
            val reactionCounts = originalCountsJson?.let {
                try { entityGson.fromJson<Map<String, Int>>(it, object : TypeToken<Map<String, Int>>() {}.type) } catch (e: Exception) { null }
            }?.toMutableMap() ?: mutableMapOf<String, Int>()

            userReactions.remove(emoji)
            // A missing count defaults to 1 so that it drops to 0 and the key is removed; example:
            // 3 becomes 2, and 1 removes the entry.
            val currentCount = reactionCounts[emoji] ?: 1
            val newCount = maxOf(0, currentCount - 1)
            if (newCount == 0) {
                reactionCounts.remove(emoji)
            } else {
                reactionCounts[emoji] = newCount
            }

            postDao.updateReactionStatus(
                postId,
                entityGson.toJson(userReactions),
                entityGson.toJson(reactionCounts)
            )
        }

        return try {
            // The server receives the reactionCode exactly as passed in, not the resolved
            // serialized name used for the cache.
            val response = apiService.removeReaction(
                targetId = postId,
                reactionCode = reactionCode
            )
            if (response.isSuccessful) Result.success(Unit)
            else {
                // Revert on failure
                postDao.updateReactionStatus(postId, originalReactionsJson, originalCountsJson)
                // The cache goes back to the saved JSON whenever the server does not answer with a
                // 2xx status.
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to remove reaction")))
            }
        } catch (e: Exception) {
            // Same restore as above, for exceptions thrown by the network call.
            postDao.updateReactionStatus(postId, originalReactionsJson, originalCountsJson)
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Removes the cached row first and puts the same entity back if the server call fails or
     * throws.
     */
    suspend fun deletePost(postId: String): Result<Unit> {
        // Read outside try so both revert branches hold the entity as it was before deletion.
        val entity = postDao.getPostById(postId)
        return try {
            // Optimistic delete
            if (entity != null) {
                // With no cached row, only the server delete happens and there is nothing to
                // restore.
                postDao.deletePost(entity)
            }

            val response = apiService.deletePost(postId)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Revert: re-insert the post
                if (entity != null) {
                    // Re-inserts the saved entity, so its fields are the ones it had before the
                    // delete.
                    postDao.insertPost(entity)
                }
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to delete post")))
            }
        } catch (e: Exception) {
            // Revert: re-insert the post
            if (entity != null) {
                postDao.insertPost(entity)
            }
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Poll votes only go to the server; no cached post fields change here.
     */
    suspend fun votePoll(pollId: String, optionId: String): Result<Unit> {
        return try {
            val response = apiService.votePoll(
                PollVoteRequest(pollId = pollId, optionId = optionId)
            )
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to vote")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * The cache is changed only after a 2xx answer, so no revert is needed; only isPinned is set
     * on the copied entity.
     */
    suspend fun pinPost(postId: String): Result<Unit> {
        return try {
            val response = apiService.pinPost(postId)
            if (response.isSuccessful) {
                // Update cache: mark post as pinned
                val entity = postDao.getPostById(postId)
                if (entity != null) {
                    postDao.updatePost(entity.copy(isPinned = true))
                }
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to pin post")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Server-only call; the cached post is not marked in any way.
     */
    suspend fun pinToHome(postId: String): Result<Unit> {
        return try {
            val response = apiService.pinPostToHome(postId)
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to pin to home")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Trending tags come from the network only and are not cached.
     */
    suspend fun getTrendingHashtags(): Result<List<TrendingHashtag>> {
        return try {
            val response = apiService.getTrending()
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to load trending")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Look up a single post by ID from the local cache.
     */
    suspend fun getPostById(postId: String): Post? {
        // Reads the cache only and never calls the network; returns null when the post is not
        // cached.
        return postDao.getPostById(postId)?.toPost()
    }

    /**
     * Batch-fetch multiple posts by their IDs.
     * Caches the results locally for future lookups.
     * Returns a map of postId -> Post for the found posts.
     */
    suspend fun fetchPostsBatch(postIds: List<String>): Map<String, Post> {
        // An empty list returns an empty map without a network call.
        if (postIds.isEmpty()) return emptyMap()

        return try {
            // Example: ["a", "b"] is sent as "a,b".
            val ids = postIds.joinToString(",")
            val response = apiService.getPostsBatch(ids)
            if (response.isSuccessful && response.body()?.data != null) {
                val posts = response.body()!!.data!!
                // Each returned post is cached one by one before the map is built.
                posts.forEach { post ->
                    postDao.insertPost(post.toEntity())
                }
                // Keys come from each returned post's id; requested ids the server did not return
                // are simply absent.
                posts.associateBy { it.id }
            } else {
                // Fallback: fetch individually
                fetchPostsIndividually(postIds)
            }
        } catch (e: Exception) {
            // Fallback: fetch individually from local cache + single network requests
            fetchPostsIndividually(postIds)
        }
    }

    /**
     * Fallback: fetch posts one-by-one from individual endpoints
     */
    private suspend fun fetchPostsIndividually(postIds: List<String>): Map<String, Post> {
        // Makes one network request per id, which is the cost of this fallback for a long list.
        val result = mutableMapOf<String, Post>()
        for (postId in postIds) {
            try {
                // fetchPostFromNetwork already falls back to the cache, so a post can be included
                // here even when the network fails.
                val post = fetchPostFromNetwork(postId).getOrNull()
                if (post != null) {
                    // Keyed by the requested id rather than the returned post's id.
                    result[postId] = post
                }
            } catch (_: Exception) {
                // Skip this post
            }
        }
        return result
    }

    /**
     * Fetch a single post from the network and cache it locally.
     */
    suspend fun fetchPostFromNetwork(postId: String): Result<Post> {
        // Network first; if the server misses or throws, the cached copy is returned instead, and
        // a failure is reported only when both miss.
        return try {
            val response = apiService.getPost(postId)
            if (response.isSuccessful && response.body()?.data != null) {
                val post = response.body()!!.data!!
                // Cache the fetched post for future use
                postDao.insertPost(post.toEntity())
                Result.success(post)
            } else {
                // Try to get from local cache as fallback
                val cached = postDao.getPostById(postId)?.toPost()
                if (cached != null) {
                    Result.success(cached)
                } else {
                    Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Post not found")))
                }
            }
        } catch (e: Exception) {
            // Try local cache as fallback on network error
            val cached = postDao.getPostById(postId)?.toPost()
            if (cached != null) {
                Result.success(cached)
            } else {
                // The original exception is reported only when the cache has no copy either.
                Result.failure(AppErrorException(AppError.fromThrowable(e)))
            }
        }
    }

    /**
     * Liking a comment sends a HEART reaction through the same addReaction endpoint used for
     * posts, with target type "comment"; nothing local is updated.
     */
    suspend fun toggleCommentLike(commentId: String): Result<Unit> {
        return try {
            val response = apiService.addReaction(
                AddReactionRequest(
                    targetId = commentId,
                    targetType = "comment",
                    reactionCode = ReactionCode.HEART
                )
            )
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to like comment")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Comments come from the network only; nothing is read from or written to the cache.
     */
    suspend fun getComments(postId: String): Result<List<Comment>> {
        return try {
            val response = apiService.getComments(postId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to load comments")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * The created comment is returned but not cached.
     */
    suspend fun createComment(postId: String, content: String): Result<Comment> {
        return try {
            val request = CreateCommentRequest(postId = postId, content = content)
            val response = apiService.createComment(request)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to create comment")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Sends only the new content and, after a 2xx answer, updates the cached copy when one exists.
     */
    suspend fun editPost(postId: String, content: String): Result<Unit> {
        return try {
            val body = mapOf("content" to content)
            val response = apiService.editPost(postId, body)
            if (response.isSuccessful) {
                // Update the cached post with the edited content
                val entity = postDao.getPostById(postId)
                if (entity != null) {
                    // editedAt is the device clock in epoch milliseconds, not a value from the
                    // server.
                    postDao.updatePost(
                        entity.copy(
                            content = content,
                            isEdited = true,
                            editedAt = System.currentTimeMillis()
                        )
                    )
                }
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed to edit post")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Uses a fixed failure message instead of the response's message, as do blockUser and
     * reportPost.
     */
    suspend fun muteUser(userId: String): Result<Unit> {
        return try {
            val response = apiService.muteUser(userId)
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), "Failed to mute user")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Server-only; muted or blocked authors' posts stay in the cache until the next refreshFeed
     * replaces it.
     */
    suspend fun blockUser(userId: String): Result<Unit> {
        return try {
            val response = apiService.blockUser(userId)
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), "Failed to block user")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    suspend fun reportPost(postId: String, reason: String): Result<Unit> {
        return try {
            // The report is sent as a JSON-style map with the keys postId and reason.
            val body = mapOf("postId" to postId, "reason" to reason)
            val response = apiService.reportPost(body)
            if (response.isSuccessful) Result.success(Unit)
            else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), "Failed to report post")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Posts the server finds for the query; the cached posts whose text or author matches when the
     * server can't answer.
     */
    suspend fun searchPosts(query: String): List<Post> {
        // A non-2xx or empty answer is thrown inside try so it reaches the same cache fallback as
        // a network exception.
        return try {
            val response = apiService.searchPosts(query)
            val posts = response.body()?.data
            if (!response.isSuccessful || posts == null) throw AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Search failed"))
            posts
        } catch (e: Exception) {
            // first() takes the DAO flow's current result and stops collecting, so the fallback
            // list does not update later.
            postDao.searchPosts(query).first().map { it.toPost() }
        }
    }

    /** Users the server finds for the query; none when it can't answer. */
    suspend fun searchUsers(query: String): List<User> =
        runCatching { apiService.searchUsers(query).body()?.data }.getOrNull() ?: emptyList()

}
