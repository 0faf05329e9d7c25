/*
 * Shows an avatar taken from the auth state and navigates to the profile route for currentUserId
 * when tapped.
 */
package info.garteria.app2.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController

import info.garteria.app2.ui.components.UserAvatarIcon
import info.garteria.app2.viewmodels.AuthUiState

@Composable
internal fun HFTrackingUserAvatarContent(
    currentUserId: String?,
    navController: NavController,
    authState: State<AuthUiState>
) {
    // Reading authState.value here ties recomposition to auth changes; a null user gives a null
    // avatar URL.
    val user = authState.value.user
    val avatarUrl = user?.avatarUrl

    UserAvatarIcon(
        avatarUrl = avatarUrl,
        onClick = {
            if (currentUserId != null) {
                // Guarded by the null check, so a null id makes the tap do nothing instead of
                // building "profile/null".
                navController.navigate("profile/$currentUserId")
            }
        }
    )
}
