/*
 * Renders an input form for a sidereal chart and passes the entered values to the view model. The
 * caller owns the six MutableState<String> holders, and the class reads and writes them only
 * through small private helpers. Each keystroke or chip tap writes a holder, which makes Compose
 * recompose the matching field with the new text. Nothing is checked while the user types. On a
 * button press, latitude and longitude must parse as Double and the date must be non-blank before
 * calculateSiderealChart runs.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel

/**
 * Holds no state of its own. uiState is fixed at construction, so the button's enabled flag and
 * label reflect only the uiState this instance was built with.
 */
@Suppress("FunctionName")
internal class SiderealChartContent(
    private val viewModel: FirmamentViewModel,
    private val uiState: FirmamentUiState,
    private val birthDateState: MutableState<String>,
    private val birthTimeState: MutableState<String>,
    private val latitudeState: MutableState<String>,
    private val longitudeState: MutableState<String>,
    private val ayanamsaState: MutableState<String>,
    private val locationNameState: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Custom Vedic Chart", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(12.dp))

            OutlinedTextField(
                value = siderealBirthDate(birthDateState), onValueChange = { setSiderealBirthDate(birthDateState, it) },
                label = { Text("Birth Date (YYYY-MM-DD)") }, modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))

            OutlinedTextField(
                value = siderealBirthTime(birthTimeState), onValueChange = { setSiderealBirthTime(birthTimeState, it) },
                label = { Text("Birth Time (HH:MM, Optional)") }, modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Both coordinate fields take weight 1f, so they split the row width equally after the
            // 8 dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedTextField(
                    value = siderealLatitude(latitudeState), onValueChange = { setSiderealLatitude(latitudeState, it) },
                    label = { Text("Latitude") }, modifier = Modifier.weight(1f)
                )
                OutlinedTextField(
                    value = siderealLongitude(longitudeState), onValueChange = { setSiderealLongitude(longitudeState, it) },
                    label = { Text("Longitude") }, modifier = Modifier.weight(1f)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))

            // Ayanamsa picker
            Text("Ayanamsa: ${siderealAyanamsa(ayanamsaState)}", style = MaterialTheme.typography.bodySmall)
            // Horizontal scrolling keeps the five chips on one line on narrow screens instead of
            // clipping them.
            Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Chips are matched to the held value by plain string equality. If the holder
                // contains a value not in this list, no chip is selected, though the header text
                // above still shows that value.
                for (ay in listOf("LAHIRI", "RAMAN", "KP", "FAGAN_BRADLEY", "TRUE_CHITRA")) {
                    FilterChip(selected = siderealAyanamsa(ayanamsaState) == ay, onClick = { setSiderealAyanamsa(ayanamsaState, ay) }, label = { siderealChipLabel(ay) })
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            Button(
                onClick = {
                    val lat = siderealLatitude(latitudeState).toDoubleOrNull() ?: return@Button
                    val lon = siderealLongitude(longitudeState).toDoubleOrNull() ?: return@Button
                    if (siderealBirthDate(birthDateState).isNotBlank()) {
                        viewModel.calculateSiderealChart(birthDateState.value, birthTimeState.value.ifBlank { null }, lat, lon, locationNameState.value.ifBlank { null }, siderealAyanamsa(ayanamsaState))
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = siderealBirthDate(birthDateState).isNotBlank() && !uiState.isLoading
            ) {
                siderealButtonContent(uiState)
            }
        }
    }
}

/**
 * These get and set helpers pass straight through to the holder's value. Writing value is what
 * makes Compose recompose any reader of that state.
 */
private fun siderealBirthDate(birthDateState: MutableState<String>) = birthDateState.value

private fun setSiderealBirthDate(birthDateState: MutableState<String>, value: String) {
    birthDateState.value = value
}

private fun siderealBirthTime(birthTimeState: MutableState<String>) = birthTimeState.value

private fun setSiderealBirthTime(birthTimeState: MutableState<String>, value: String) {
    birthTimeState.value = value
}

private fun siderealLatitude(latitudeState: MutableState<String>) = latitudeState.value

private fun setSiderealLatitude(latitudeState: MutableState<String>, value: String) {
    latitudeState.value = value
}

private fun siderealLongitude(longitudeState: MutableState<String>) = longitudeState.value

private fun setSiderealLongitude(longitudeState: MutableState<String>, value: String) {
    longitudeState.value = value
}

/**
 * The ayanamsa is stored as the same string key the chips use, and calculateSiderealChart receives
 * that string unchanged.
 */
private fun siderealAyanamsa(ayanamsaState: MutableState<String>) = ayanamsaState.value

private fun setSiderealAyanamsa(ayanamsaState: MutableState<String>, value: String) {
    ayanamsaState.value = value
}
