/*
 * Builds the collapsible privacy entry of the settings list, with a subtitle that names the
 * current profile visibility and a body that edits each privacy option. The section calls the
 * composable's invoke, and each toggle or choice goes directly to its view model setter. The new
 * value shows only after the view model updates the UI state that this class reads.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import info.garteria.app2.data.model.AppSettings
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

// Expandable privacy section shown as an item of the settings list.
internal class PrivacySettingsItem(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // The subtitle lowercases the visibility's enum name and then uppercases its first
        // character, so a name like ONLY_ME would read "Profile: Only_me". The body reads the
        // settings again inside its own lambda, so it follows state changes on its own.
        ExpandableSettingsSection(
            title = "Privacy Settings",
            icon = Icons.Default.Security,
            subtitle = "Profile: ${uiState.value.settings.profileVisibility.name.lowercase().replaceFirstChar { it.uppercase() }}",
            content = {
                val settings: AppSettings = uiState.value.settings
                PrivacySettingsContent(
                    settings = settings,
                    onProfileVisibilityChanged = viewModel::setProfileVisibility,
                    onShowEmailChanged = viewModel::setShowEmail,
                    onShowPhoneChanged = viewModel::setShowPhone,
                    onAllowMessagesChanged = viewModel::setAllowMessages,
                    onShowPresenceChanged = viewModel::setShowPresence,
                    onLocationSharingChanged = viewModel::setLocationSharing,
                    onDataSharingChanged = viewModel::setDataSharing,
                )
            },
        )
    }
}
