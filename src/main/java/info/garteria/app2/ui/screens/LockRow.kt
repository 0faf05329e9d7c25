/*
 * Renders one lock on a cloud item as a row with a lock icon, the holder's user number and a
 * "Force Takeover" button. The row keeps no state of its own: the button writes into two
 * MutableState holders passed in by the caller, first naming the lock concerned and then raising a
 * flag, so that a conflict dialog elsewhere can be shown for that lock.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.CloudLockInfo

// --- Lock row ---
@Composable
internal fun LockRow(
    lock: CloudLockInfo,
    conflictLock: MutableState<CloudLockInfo?>,
    showConflictDialog: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = "Locked",
            modifier = Modifier.size(18.dp)
        )

        Spacer(modifier = Modifier.width(8.dp))
        // Weight 1f lets the text take all width left after the icon, spacer and button, pushing
        // the button to the row's end.
        Text(
            text = "Locked by user #${lock.lockHolderId}",
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall
        )

        // The lock is stored before the flag is set, so anything reacting to the flag finds the
        // lock already in place.
        TextButton(
            content = { Text("Force Takeover", color = MaterialTheme.colorScheme.error) },
            onClick = {
                conflictLock.value = lock
                showConflictDialog.value = true
            }
        )
    }
}
