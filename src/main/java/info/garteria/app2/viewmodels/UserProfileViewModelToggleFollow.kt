/*
 * Runs the follow or unfollow call for a target user and folds the outcome into the view model's
 * UI state. wasFollowing picks the repository call and decides how failures are handled. Success
 * never writes isFollowing, so it keeps the optimistic value already in state, while most failures
 * put wasFollowing back. Every path clears isFollowUpdating.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.FollowActionResponse
import info.garteria.app2.util.AppError
import info.garteria.app2.util.extractAppError
import kotlinx.coroutines.flow.update

internal suspend fun toggleFollow(
    model: UserProfileViewModel,
    wasFollowing: Boolean,
    targetUserId: String
) {
    // wasFollowing true means this is an unfollow; false means a follow.
    val result = if (wasFollowing) {
        model.followersRepository.unfollowUser(targetUserId)
    } else {
        model.followersRepository.followUser(targetUserId)
    }
    // The server's follower count replaces the local one; a null profile stays null.
    result.onSuccess { response: FollowActionResponse ->
        model._uiState.update { state ->
            state.copy(
                profile = state.profile?.copy(followerCount = response.followerCount),
                isFollowUpdating = false,
                successMessage = response.message
            )
        }
    }.onFailure { error ->
        // 409 on follow = already following: treat as success, keep the optimistic state.
        if (!wasFollowing && error.extractAppError() is AppError.Server.Conflict) {
            model._uiState.update { it.copy(isFollowUpdating = false) }
            // Returning here skips the rollback below, so no error message is set.
            return
        }
        // Restore the previous follow state on any other failure.
        model._uiState.update { state ->
            state.copy(
                isFollowing = wasFollowing,
                isFollowUpdating = false,
                errorMessage = error.message ?: "Failed to update follow status"
            )
        }
    }
}
