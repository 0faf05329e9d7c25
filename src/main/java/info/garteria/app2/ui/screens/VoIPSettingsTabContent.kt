/*
 * Renders VoIP audio settings as a composable function of a ColumnScope: three toggle rows and a
 * codec line, each reading the nullable settings with a fallback default. A toggle copies the
 * current settings with one flag changed and hands the copy to onUpdateSettings.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import info.garteria.app2.data.model.VoIPSettings

class VoIPSettingsTabContent(
    private val settings: VoIPSettings?,
    private val onUpdateSettings: (VoIPSettings) -> Unit,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(card: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // Each callback is remembered keyed on settings and onUpdateSettings, so it is rebuilt
            // when either changes; while settings is null the row shows true, but toggling it
            // sends no update.
            SettingsToggleRow(
                "Noise Cancellation",
                settings?.noiseCancellation ?: true,
                remember(settings, onUpdateSettings) { { v: Boolean -> settings?.let { onUpdateSettings(it.copy(noiseCancellation = v)) } } }
            )
            SettingsToggleRow(
                "Echo Cancellation",
                settings?.echoCancellation ?: true,
                remember(settings, onUpdateSettings) { { v: Boolean -> settings?.let { onUpdateSettings(it.copy(echoCancellation = v)) } } }
            )
            SettingsToggleRow(
                "Auto Gain Control",
                settings?.autoGainControl ?: true,
                remember(settings, onUpdateSettings) { { v: Boolean -> settings?.let { onUpdateSettings(it.copy(autoGainControl = v)) } } }
            )
            // Falls back to showing opus when settings is null.
            Text(
                "Preferred Codec: ${settings?.preferredCodec ?: "opus"}",
                modifier = Modifier.padding(vertical = 4.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
