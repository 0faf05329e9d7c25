package info.garteria.app2.viewmodels

// Sends the opposite reaction of the current like state for the given post.
internal suspend fun SocialFeedViewModel.toggleLikeRequest(currentlyLiked: Boolean, postId: String): Result<Unit> {
    // Pass the state from before the tap, or the same reaction is sent again.
    val action = if (currentlyLiked) "unlike" else "like"
    return feedRepository.reactToPost(postId, action)
}
