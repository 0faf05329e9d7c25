/*
 * Small Compose pieces for the Firmament screen: button labels that show a spinner while work
 * runs, chip and tag texts, a GoTo search icon, connection icons and a clock-time formatter. Some
 * are composables. Others, such as BirthChartButtonLabel and EquipmentTabTrailingIcon, return
 * composable lambdas that callers drop straight into a button's content slot or a text field's
 * trailing-icon slot. The busy flags come from FirmamentUiState: isLoading drives the chart
 * buttons and indiConnecting drives Connect.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A spinner while the view model is busy, else the button's text. */
@Composable
private fun BusyLabel(busy: Boolean, text: String) {
    // Busy replaces the text rather than adding to it, so the label and the spinner never show
    // together; the 18 dp size and 2 dp stroke keep it small enough to sit in a button row.
    if (busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(text)
}

/**
 * Returns a lambda with a RowScope receiver, the shape of a Material button's content slot. It
 * reads isLoading from the uiState object captured when the lambda was built, so a new state needs
 * a new lambda to show.
 */
internal fun BirthChartButtonLabel(uiState: FirmamentUiState): @Composable RowScope.() -> Unit =
    { BusyLabel(uiState.isLoading, "Calculate Chart") }

@Composable
internal fun siderealChipLabel(ayanamsa: String) = Text(ayanamsa)

/**
 * The same swap as the chart button, with its own text for the sidereal calculation.
 */
@Composable
internal fun siderealButtonContent(uiState: FirmamentUiState) = BusyLabel(uiState.isLoading, "Calculate Sidereal Chart")

@Composable
internal fun planetTagContent(label: String, color: Color) =
    Text(label, color = color, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp))

/** Search icon of the GoTo field: slews to the catalogue object named in the field. */
internal fun EquipmentTabTrailingIcon(
    viewModel: FirmamentViewModel,
    connId: String,
    catalogSearch: MutableState<String>
): @Composable () -> Unit = {
    IconButton(onClick = { viewModel.telescopeGotoObject(connId, catalogSearch.value.trim()) }, enabled = catalogSearch.value.isNotBlank()) {
        // The button stays disabled while the field is blank. The name is trimmed before
        // telescopeGotoObject gets it, so a field holding "  M31 " sends "M31".
        Icon(Icons.Default.Search, contentDescription = "GoTo object")
    }
}

/**
 * Driven by indiConnecting instead of isLoading, so Connect shows progress on its own, apart from
 * any chart calculation.
 */
@Composable
internal fun ConnectButtonLabel(uiState: FirmamentUiState) = BusyLabel(uiState.indiConnecting, "Connect")

/**
 * It has no RowScope receiver, so the caller's scope lays out the icon and the text; inside a
 * button they sit side by side.
 */
@Composable
internal fun OutlinedButtonLabel() {
    // The description is null because the "Disconnect" text beside it already names the action.
    Icon(Icons.Default.LinkOff, contentDescription = null, modifier = Modifier.size(16.dp))
    Text("Disconnect")
}

@Composable
internal fun IconButtonIcon() = Icon(Icons.Default.Settings, contentDescription = "Connection settings")

/**
 * Shows the enum constant's name exactly as declared, in a small padded label.
 */
@Composable
internal fun EquipProfileSurfaceContent(profile: EquipmentProfile) =
    Text(profile.equipmentType.name, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))

/** Clock time (HH:mm, device zone) of epoch millis; a dash when there is none. */
internal fun formatTime(millis: Long?): String =
    millis?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it)) } ?: "—"
