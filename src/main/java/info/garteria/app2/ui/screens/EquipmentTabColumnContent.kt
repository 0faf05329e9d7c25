/*
 * Draws the GoTo card for one telescope connection: a catalog search field, manual RA, Dec and
 * target fields, and GoTo, Sync and Abort buttons. Every text field reads and writes a
 * MutableState the caller owns, so the caller keeps the typed text and this class only shows and
 * updates it. The buttons parse RA and Dec as doubles and pass them, with connId, to
 * FirmamentViewModel. uiState is read only to disable GoTo while the telescope is slewing.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel

internal class EquipmentTabColumnContent(
    private val catalogSearch: MutableState<String>,
    private val viewModel: FirmamentViewModel,
    private val connId: String,
    private val gotoRa: MutableState<String>,
    private val gotoDec: MutableState<String>,
    private val gotoTarget: MutableState<String>,
    private val uiState: FirmamentUiState,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("GoTo", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            // The trailing icon is built from the same viewModel, connId and catalogSearch state,
            // so it works on whatever text is typed here.
            OutlinedTextField(
                value = catalogSearch.value,
                onValueChange = { catalogSearch.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Search catalog") },
                singleLine = true,
                trailingIcon = EquipmentTabTrailingIcon(
                    viewModel = viewModel,
                    connId = connId,
                    catalogSearch = catalogSearch,
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Manual Coordinates",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(4.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // weight(1f) on both fields gives RA and Dec equal halves of the row width.
                OutlinedTextField(
                    value = gotoRa.value,
                    onValueChange = { gotoRa.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("RA") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = gotoDec.value,
                    onValueChange = { gotoDec.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Dec") },
                    singleLine = true
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            OutlinedTextField(
                value = gotoTarget.value,
                onValueChange = { gotoTarget.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Target") },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = {
                        val ra = gotoRa.value.toDoubleOrNull()
                        val dec = gotoDec.value.toDoubleOrNull()
                        if (ra != null && dec != null) {
                            // A blank target name is sent as no name
                            viewModel.telescopeGoto(connId, ra, dec, gotoTarget.value.ifBlank { null })
                        }
                    },
                    enabled = gotoRa.value.toDoubleOrNull() != null && gotoDec.value.toDoubleOrNull() != null && !uiState.telescopeSlewing
                ) {
                    Text("GoTo")
                }
                // Sync uses the same parse check but stays enabled while slewing. It sends only
                // the coordinates, with no target name.
                Button(
                    onClick = {
                        val ra = gotoRa.value.toDoubleOrNull()
                        val dec = gotoDec.value.toDoubleOrNull()
                        if (ra != null && dec != null) {
                            viewModel.telescopeSync(connId, ra, dec)
                        }
                    },
                    enabled = gotoRa.value.toDoubleOrNull() != null && gotoDec.value.toDoubleOrNull() != null
                ) {
                    Text("Sync")
                }
                // Abort needs only connId and has no enabled condition, so it stays clickable
                // while GoTo is disabled during a slew. The error colour sets it apart from the
                // other two buttons.
                OutlinedButton(
                    onClick = { viewModel.telescopeAbort(connId) },
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) {
                    Text("Abort")
                }
            }
        }
    }
}
