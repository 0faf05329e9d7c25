/*
 * Shows one telescope connection profile as a row, with its details on the left and action buttons
 * on the right. The profileConnected flag picks which button appears: a filled connect button or
 * an outlined disconnect button. Both buttons first pass null to the view model's
 * expanded-settings-profile setter and then act on this profile's id. An icon button sets this
 * profile as the edit target and then opens the settings dialog. Each click lambda is remembered,
 * keyed on viewModel and profile, so recomposition reuses it until either of those changes.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.TelescopeConnectionProfile
import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel

@Composable
internal fun ColumnScope.EquipmentProfileContent(
    profile: TelescopeConnectionProfile,
    profileConnected: Boolean,
    uiState: FirmamentUiState,
    viewModel: FirmamentViewModel
) {
    Column(modifier = Modifier.padding(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the button row leaves over, so the
            // buttons keep their natural size and long names take the squeeze.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(profile.connectionName, fontWeight = FontWeight.SemiBold)
                // When equipmentModel is null the id is shown in its place, so a profile without a
                // model reads as "<equipmentId> - <indiDriver>".
                Text(
                    "${profile.equipmentModel ?: profile.equipmentId} - ${profile.indiDriver}",
                    style = MaterialTheme.typography.bodySmall
                )
                // The WiFi line appears only when wifiModuleIp is non-null; the port is printed
                // after a colon as it stands.
                profile.wifiModuleIp?.let { ip ->
                    Text(
                        "WiFi: $ip:${profile.wifiModulePort}",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = androidx.compose.ui.Alignment.Top
            ) {
                // Connected profiles get only the disconnect button, and disconnected ones only
                // the connect button.
                if (!profileConnected) {
                    // The button is disabled while uiState.indiConnecting is true. That flag comes
                    // from shared UI state, so no profile can start a connect until the current
                    // attempt ends.
                    Button(
                        modifier = Modifier.height(36.dp),
                        onClick = remember(viewModel, profile) {
                            {
                                viewModel.setSettingsProfileExpanded(null)
                                viewModel.connectTelescope(profile.id)
                            }
                        },
                        enabled = !uiState.indiConnecting
                    ) {
                        ConnectButtonLabel(uiState)
                    }
                } else {
                    // Unlike connect, disconnect has no enabled guard and stays clickable during a
                    // connection attempt.
                    OutlinedButton(
                        modifier = Modifier.height(36.dp),
                        onClick = remember(viewModel, profile) {
                            {
                                viewModel.setSettingsProfileExpanded(null)
                                viewModel.disconnectTelescope(profile.id)
                            }
                        }
                    ) {
                        OutlinedButtonLabel()
                    }
                }
                IconButton(
                    onClick = remember(viewModel, profile) {
                        {
                            // The edit id is set before the dialog is shown.
                            viewModel.setEditProfileId(profile.id)
                            viewModel.setShowSettingsDialog(true)
                        }
                    }
                ) {
                    IconButtonIcon()
                }
            }
        }
    }
}
