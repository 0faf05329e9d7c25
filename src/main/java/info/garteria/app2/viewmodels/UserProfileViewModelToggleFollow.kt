package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.FollowActionResponse
import kotlinx.coroutines.flow.update

/**
 * wasFollowing chooses unfollow or follow; success leaves isFollowing as it already stands.
 */
internal suspend fun toggleFollow(
    model: UserProfileViewModel,
    wasFollowing: Boolean,
    targetUserId: String
) {
    val result = if (wasFollowing) {
        model.followersRepository.unfollowUser(targetUserId)
    } else {
        model.followersRepository.followUser(targetUserId)
    }
    // The follower count comes from the server, not computed here; a null profile stays null.
    result.onSuccess { response: FollowActionResponse ->
        model._uiState.update { state ->
            state.copy(
                profile = state.profile?.copy(followerCount = response.followerCount),
                isFollowUpdating = false,
                successMessage = response.message
            )
        }
    }.onFailure { error ->
        // Restore the previous follow state on failure.
        model._uiState.update { state ->
            state.copy(
                isFollowing = wasFollowing,
                isFollowUpdating = false,
                errorMessage = error.message ?: "Failed to update follow status"
            )
        }
    }
}
