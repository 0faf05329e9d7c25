package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import info.garteria.app2.viewmodels.VoIPTab
import info.garteria.app2.viewmodels.VoIPUiState
import info.garteria.app2.viewmodels.VoIPViewModel

/**
 * Draws one Tab per VoIPTab entry. Selection reads uiState.value, so the row updates when the
 * current tab changes.
 */
class VoIPTabsContent(
    private val viewModel: VoIPViewModel,
    private val uiState: State<VoIPUiState>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Tabs follow the declaration order of VoIPTab, so reordering the entries reorders the
        // row.
        VoIPTab.entries.forEach { tab ->
            Tab(
                selected = uiState.value.currentTab == tab,
                onClick = { viewModel.setTab(tab) },
                text = { TabText(tab) },
                icon = {
                    when (tab) {
                        VoIPTab.CONTACTS -> Icon(Icons.Default.Contacts, null, modifier = Modifier.size(20.dp))
                        VoIPTab.HISTORY -> Icon(Icons.Default.History, null, modifier = Modifier.size(20.dp))
                        VoIPTab.VOICEMAIL -> BadgedBox(
                            badge = {
                                val unread = uiState.value.unreadVoicemailCount
                                if (unread > 0) {
                                    Badge { Text(unread.toString()) }
                                }
                            }
                        ) {
                        }
                        VoIPTab.DIALPAD -> Icon(Icons.Default.Dialpad, null, modifier = Modifier.size(20.dp))
                        VoIPTab.SETTINGS -> Icon(Icons.Default.Settings, null, modifier = Modifier.size(20.dp))
                    }
                }
            )
        }
    }
}
