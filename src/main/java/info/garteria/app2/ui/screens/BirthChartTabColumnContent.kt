/*
 * Renders a natal-chart input form whose text fields read and write MutableState strings passed in
 * by the caller, so the entered values live outside this class. The submit button forwards those
 * strings to FirmamentViewModel.calculateNatalChart after converting the coordinates to doubles
 * and blank optional fields to null. FirmamentUiState's loading flag disables the button and also
 * feeds its label.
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
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel

/**
 * Each MutableState is read and written in place with no local copy, so changes the caller makes
 * appear in the fields on the next recomposition.
 */
internal class BirthChartTabColumnContent(
    private val viewModel: FirmamentViewModel,
    private val uiState: FirmamentUiState,
    private val birthDate: MutableState<String>,
    private val birthTime: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val locationName: MutableState<String>,
    private val houseSystem: MutableState<String>,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Submits only when both coordinates parse and a birth date is entered.
        val onClick = remember(viewModel) {
            {
                val lat = latitude.value.toDoubleOrNull()
                if (lat != null) {
                    val lon = longitude.value.toDoubleOrNull()
                    // The date is checked only for blankness; text like "1990/1/2" is passed on
                    // unchanged because its format is not validated here.
                    if (lon != null && birthDate.value.isNotBlank()) {
                        // Blank time and location become null, while houseSystem is passed as it
                        // stands because this form has no field to edit it.
                        viewModel.calculateNatalChart(
                            birthDate.value,
                            birthTime.value.ifBlank { null },
                            lat,
                            lon,
                            locationName.value.ifBlank { null },
                            houseSystem.value
                        )
                    }
                }
            }
        }
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Custom Chart",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedTextField(
                value = birthDate.value,
                onValueChange = { birthDate.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Birth Date (YYYY-MM-DD)") },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = birthTime.value,
                onValueChange = { birthTime.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Birth Time (HH:MM, local)") },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // weight(1f) on both fields splits the row width equally between latitude and
                // longitude, after the 8.dp gap.
                OutlinedTextField(
                    value = latitude.value,
                    onValueChange = { latitude.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Latitude") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = longitude.value,
                    onValueChange = { longitude.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Longitude") },
                    singleLine = true
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = locationName.value,
                onValueChange = { locationName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Location (optional)") },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Disabling the button while uiState.isLoading blocks a second submit during a
            // calculation; the coordinates are not part of this check, so an enabled button can
            // still do nothing if they fail to parse.
            Button(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = birthDate.value.isNotBlank() && !uiState.isLoading,
                content = BirthChartButtonLabel(uiState)
            )
        }
    }
}
