/*
 * Loads a profile into the view model's UI state and then fills in related data. For the own
 * profile it starts loadVehicles, and for another user it looks up follow status. isOwn picks the
 * profile call, and both its success and its failure clear isLoading. The follow-up step runs
 * however the profile call ended. Every write goes through _uiState.update, so each change applies
 * to the latest state.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.util.safeApiCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class LoadProfileBlock(
    private val isOwn: Boolean,
    private val viewModel: UserProfileViewModel,
    private val targetUserId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // targetUserId is ignored on this branch, because the own-profile call takes no id.
            val result = if (isOwn) {
                safeApiCall(LoadOwnProfileCall(viewModel))
            } else {
                safeApiCall(LoadOtherProfileCall(viewModel, targetUserId))
            }
            result
                .onSuccess { profile ->
                    viewModel._uiState.update { current ->
                        current.copy(
                            profile = profile,
                            isLoading = false,
                        )
                    }
                }.onFailure { exception ->
                    viewModel._uiState.update { current ->
                        current.copy(
                            isLoading = false,
                            errorMessage = exception.message ?: "Failed to load profile",
                        )
                    }
                }
            if (isOwn) {
                viewModel.loadVehicles()
            } else {
                // A failed follow-status lookup leaves the state unchanged, and so does one that
                // answers after a follow or unfollow was started meanwhile.
                val shown = viewModel._uiState.value.isFollowing
                viewModel.followersRepository.getFollowStatus(targetUserId)
                    .onSuccess { status ->
                        viewModel._uiState.update { current ->
                            if (current.isFollowUpdating || current.isFollowing != shown) current
                            else current.copy(
                                isFollowing = status.isFollowing,
                            )
                        }
                    }
            }
        } catch (exception: Exception) {
            // This also catches exceptions from loadVehicles or getFollowStatus, so it can set
            // errorMessage even after the profile loaded.
            viewModel._uiState.update { current ->
                current.copy(
                    isLoading = false,
                    errorMessage = exception.message ?: "Failed to load profile",
                )
            }
        }
    }
}
