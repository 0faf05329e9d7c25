/*
 * Draws a bold "Remote Commands" heading above two rows of quick-action buttons: lock, unlock,
 * start and stop in the first row, and horn, flash and trunk in the second. Each button gets an
 * icon, a label and a command object built from the same view model, so every action goes through
 * that one instance. The class is itself a composable function value, so a lazy list can take it
 * directly as item content.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Luggage
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import info.garteria.app2.ui.components.VehicleQuickAction
import info.garteria.app2.viewmodels.VehicleViewModel

/**
 * Implements a composable function type itself; a lazy list's item content calls it with its
 * item scope as the itemScope parameter.
 */
class RemoteCommandsItem(private val viewModel: VehicleViewModel) :  @Composable (LazyItemScope) -> Unit {

        /**
         * Emits the heading, the spacers and both rows straight into the caller's layout, without
         * a container of its own around them.
         */
        @Composable
        override fun invoke(itemScope: LazyItemScope) {
            Text("Remote Commands", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // remember keyed on viewModel keeps the same command object across recompositions
                // and builds a new one only when a different view model is passed, so the button
                // is not handed a fresh callback on every redraw.
                VehicleQuickAction(Icons.Default.Lock, "Lock", remember(viewModel) { LockCommand(viewModel) })
                VehicleQuickAction(Icons.Default.LockOpen, "Unlock", remember(viewModel) { UnlockCommand(viewModel) })
                VehicleQuickAction(Icons.Default.PlayArrow, "Start", remember(viewModel) { StartCommand(viewModel) })
                VehicleQuickAction(Icons.Default.Stop, "Stop", remember(viewModel) { StopCommand(viewModel) })
            }
            Spacer(Modifier.height(4.dp))
            // This row holds three actions instead of four. SpaceEvenly splits the leftover width
            // into equal gaps, so the gaps here come out wider than in the first row.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                VehicleQuickAction(Icons.Default.VolumeUp, "Horn", remember(viewModel) { HornCommand(viewModel) })
                VehicleQuickAction(Icons.Default.FlashOn, "Flash", remember(viewModel) { FlashCommand(viewModel) })
                VehicleQuickAction(Icons.Default.Luggage, "Trunk", remember(viewModel) { TrunkCommand(viewModel) })
            }
        }
    }
