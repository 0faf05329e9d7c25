/*
 * Draws the lock section of a file's info tab from the view model's UI state. A non-null
 * `uiState.currentFileLock` whose `isLocked` is true shows a lock icon with the lock type and
 * holder id, and an Unlock button only when `uiState.isLockHolder` is set. Any other case shows an
 * unlocked row with a Lock button. Both buttons pass `file.id` to the view model and keep no local
 * state, so the display after a click changes only when the view model updates `uiState`.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.viewmodels.CloudUiState
import info.garteria.app2.viewmodels.CloudViewModel

        @Composable
        fun InfoTabLockContent(
            uiState: CloudUiState,
            viewModel: CloudViewModel,
            file: CloudFile
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    "Lock Status",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(8.dp))

                // Copying the property into a local val lets Kotlin smart-cast it to non-null
                // inside the locked branch.
                val lock = uiState.currentFileLock
                // A null lock and a lock whose `isLocked` is false both fall through to the
                // Unlocked row.
                if (lock != null && lock.isLocked) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Default.Lock,
                            contentDescription = "Locked",
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.error
                        )
                        Spacer(Modifier.width(8.dp))
                        // The weighted column takes the row's leftover width, which pushes any
                        // Unlock button to the far end.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                "Locked (${lock.lockType})",
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Text(
                                "Holder: #${lock.lockHolderId}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        // Users who are not the holder still see the lock details but get no way
                        // to release the lock here.
                        if (uiState.isLockHolder) {
                            TextButton(onClick = { viewModel.unlockFile(file.id) }) {
                                Text("Unlock")
                            }
                        }
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Default.LockOpen,
                            contentDescription = "Unlocked",
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("Unlocked", style = MaterialTheme.typography.bodyMedium)
                        // The weighted spacer pushes the Lock button to the row's end, matching
                        // the layout of the locked row.
                        Spacer(Modifier.weight(1f))
                        // Lock is offered whenever no active lock is shown, without any check of
                        // `isLockHolder`.
                        TextButton(onClick = { viewModel.lockFile(file.id) }) {
                            Text("Lock")
                        }
                    }
                }
            }
        }
