/*
 * Renders radio devices, packets, transmissions and antennas from RadioViewModel's state. The RF
 * type filter is held by the view model, while the direction filter is held locally. A single
 * string key chooses which form is open; each form is a FieldsDialog whose trimmed values are
 * parsed into a request and handed to a view-model method, after which the key is cleared. The
 * selected device feeds the edit, stats and event forms and supplies the device id for new packets
 * and antennas. The active RF filter, or HF_RADIO when none, prefills RF type fields and tags new
 * packets and transmissions.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.CreateAntennaRequest
import info.garteria.app2.data.model.RadioDevice
import info.garteria.app2.data.model.RadioPacketBatchItem
import info.garteria.app2.data.model.ReportConnectionEventRequest
import info.garteria.app2.data.model.ReportRadioStatsRequest
import info.garteria.app2.data.model.ReportScanRequest
import info.garteria.app2.data.model.ReportTransmissionRequest
import info.garteria.app2.data.model.RfType
import info.garteria.app2.data.model.UpsertRadioDeviceRequest
import info.garteria.app2.ui.components.DirectionFilter
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.RadioTab
import info.garteria.app2.viewmodels.RadioViewModel

/**
 * The tab row, buttons and list below all switch on selectedTab. The dialog block at the end
 * switches on the local dialog key.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadioScreen(navController: NavController, viewModel: RadioViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    // Names the open form; null means none. Button handlers set it, and close resets it.
    var dialog by remember { mutableStateOf<String?>(null) }
    // Local, so the chosen direction resets when the screen leaves composition. The view model
    // never sees it.
    var direction by remember { mutableStateOf(DirectionFilter.ALL) }
    // Used to prefill RF type fields and to tag packets and transmissions created from this
    // screen.
    val rfType = state.filterRfType ?: RfType.HF_RADIO.value
    // ALL passes every item. Otherwise the item's direction string must equal the filter's enum
    // name, ignoring case, so a filter named RX would match "rx".
    fun shown(dir: String) = direction == DirectionFilter.ALL || dir.equals(direction.name, ignoreCase = true)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Radio") },
                navigationIcon = { BackButton(navController) },
                actions = { IconButton(onClick = { viewModel.refreshAll() }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") } }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Retry reloads everything, not just the part that failed.
            state.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = {}, onRetry = { viewModel.refreshAll() }) }
            if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The peer count comes from activePeers in state, not from the summary.
            state.summary?.let {
                Text(
                    "${it.totalDevices} devices · ${it.connectedCount} connected · ${it.totalAntennas} antennas · " +
                        "${it.transmissions24h} transmissions in 24 h · ${state.activePeers.size} peers",
                    Modifier.padding(horizontal = 12.dp, vertical = 4.dp), style = MaterialTheme.typography.bodySmall
                )
            }
            // The extra leading entry is turned into null by ifEmpty, which clears the RF filter
            // in the view model.
            ChipRow(listOf("") + RfType.entries.map { it.value }, state.filterRfType) { viewModel.setRfTypeFilter(it.ifEmpty { null }) }
            // Uses the ordinal as the index, which matches because tabs are emitted in values()
            // order.
            TabRow(selectedTabIndex = state.selectedTab.ordinal) {
                RadioTab.values().forEach { tab ->
                    Tab(selected = state.selectedTab == tab, onClick = { viewModel.selectTab(tab) }, text = { Text(tab.name) })
                }
            }
            // The action buttons change with the tab; most of them only set the dialog key.
            Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                when (state.selectedTab) {
                    RadioTab.DEVICES -> {
                        OutlinedButton(onClick = { dialog = "device" }) { Text("Add device") }
                        OutlinedButton(onClick = { dialog = "scan" }) { Text("Report scan") }
                    }
                    RadioTab.PACKETS -> {
                        OutlinedButton(onClick = { dialog = "packet" }) { Text("Add packet") }
                        OutlinedButton(onClick = { viewModel.flushPackets() }) { Text("Sync") }
                        OutlinedButton(onClick = { viewModel.refreshPackets() }) { Text("Reload") }
                    }
                    RadioTab.TRANSMISSIONS -> OutlinedButton(onClick = { dialog = "transmission" }) { Text("Report transmission") }
                    RadioTab.ANTENNAS -> OutlinedButton(onClick = { dialog = "antenna" }) { Text("Add antenna") }
                }
            }
            // Direction chips appear only where items have a direction; other tabs ignore the
            // filter.
            if (state.selectedTab == RadioTab.PACKETS || state.selectedTab == RadioTab.TRANSMISSIONS) {
                // Labels come from the same values, so first always finds a match. If two values
                // shared a label, the earlier one would win.
                ChipRow(DirectionFilter.values().map { it.label }, direction.label) { label -> direction = DirectionFilter.values().first { it.label == label } }
            }
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                when (state.selectedTab) {
                    RadioTab.DEVICES -> {
                        // Tapping a device selects it, and tapping the selected device again
                        // clears the selection.
                        items(state.devices, key = { it.id }) { device ->
                            val isSelected = state.selectedDevice?.id == device.id
                            Card(Modifier.fillMaxWidth().clickable { viewModel.selectDevice(if (isSelected) null else device) }) {
                                Column(Modifier.padding(10.dp)) {
                                    Text("${device.displayName} · ${device.rfType}", style = MaterialTheme.typography.titleSmall)
                                    Text(listOfNotNull(device.deviceAddress, device.deviceManufacturer, device.deviceModel).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                                    if (isSelected) {
                                        // Only the first stats entry is shown, with "-" for any
                                        // missing reading.
                                        state.selectedDeviceStats.firstOrNull()?.let { s ->
                                            Text("RSSI ${s.rssiDbm ?: "-"} dBm · quality ${s.signalQualityPct ?: "-"}% · battery ${s.batteryPct ?: "-"}%")
                                        }
                                        state.selectedDeviceHistory.forEach { Text("${fmtTs(it.eventAt)} ${it.eventType}", style = MaterialTheme.typography.bodySmall) }
                                        Row {
                                            TextButton(onClick = { dialog = "edit" }) { Text("Edit") }
                                            TextButton(onClick = { dialog = "stats" }) { Text("Report stats") }
                                            TextButton(onClick = { dialog = "event" }) { Text("Report event") }
                                            TextButton(onClick = { viewModel.deleteDevice(device.id) }) { Text("Delete") }
                                        }
                                    }
                                }
                            }
                        }
                        // Scan keys get a "scan" prefix so they cannot collide with device ids in
                        // the same lazy list.
                        items(state.recentScans, key = { "scan" + it.id }) { Text("Scan ${it.rfType}", style = MaterialTheme.typography.bodySmall) }
                    }
                    // The direction filter runs on every recomposition; the view model's list is
                    // left untouched.
                    RadioTab.PACKETS -> items(state.packets.filter { shown(it.direction) }, key = { it.id }) { p ->
                        Text("${fmtTs(p.capturedAt)} ${p.direction.uppercase()} ${p.rfType} ${p.peerAddress ?: ""}: ${p.payloadText ?: p.payloadHex ?: ""}")
                    }
                    // Frequency uses three decimals, so 7.1 is printed as "7.100 MHz". A failed
                    // transmission gets a " (failed)" suffix.
                    RadioTab.TRANSMISSIONS -> items(state.transmissions.filter { shown(it.direction) }, key = { it.id }) { t ->
                        Text(
                            "${fmtTs(t.transmittedAt)} ${t.direction.uppercase()} ${t.rfType} ${t.frequencyMhz?.let { "%.3f MHz".format(it) } ?: ""} " +
                                "${t.mode ?: ""} ${t.callsignRemote ?: ""}" + if (t.success) "" else " (failed)"
                        )
                    }
                    RadioTab.ANTENNAS -> items(state.antennas, key = { it.id }) { a ->
                        Row {
                            Text("${a.antennaType ?: "Antenna"} · ${a.rfType} · ${a.frequencyRange ?: ""} · ${a.gainDbi ?: "-"} dBi", Modifier.weight(1f))
                            IconButton(onClick = { viewModel.deleteAntenna(a.id) }) { Icon(Icons.Default.Delete, contentDescription = "Delete antenna") }
                        }
                    }
                }
            }
        }
    }

    // Read once here for all device forms. Stats and event forms show nothing while no device is
    // selected.
    val device: RadioDevice? = state.selectedDevice
    val close = { dialog = null }
    when (dialog) {
        "device", "edit" -> {
            // "edit" prefills from the selected device. "device" starts blank except for the
            // current RF type.
            val d = if (dialog == "edit") device else null
            FieldsDialog("Device", listOf("RF type", "Address", "Name", "Manufacturer", "Model"),
                listOf(d?.rfType ?: rfType, d?.deviceAddress ?: "", d?.deviceName ?: "", d?.deviceManufacturer ?: "", d?.deviceModel ?: ""), close) { v ->
                viewModel.upsertDevice(UpsertRadioDeviceRequest(v[0], v[1], v[2].ifBlank { null }, v[3].ifBlank { null }, v[4].ifBlank { null }))
            }
        }
        "stats" -> device?.let {
            // Fields start empty, and any non-numeric value is sent as null.
            FieldsDialog("Report stats", listOf("RSSI dBm", "Signal quality %", "Battery %"), emptyList(), close) { v ->
                viewModel.reportStats(it.id, ReportRadioStatsRequest(it.id, v[0].toIntOrNull(), signalQualityPct = v[1].toIntOrNull(), batteryPct = v[2].toIntOrNull()))
            }
        }
        "event" -> device?.let {
            // Prefilled with "connected" and sent with the device's own RF type.
            FieldsDialog("Report event", listOf("Event type"), listOf("connected"), close) { v ->
                viewModel.reportConnectionEvent(it.id, ReportConnectionEventRequest(it.id, v[0], it.rfType))
            }
        }
        "scan" -> FieldsDialog("Report scan", listOf("RF type", "Devices found", "Duration ms"), listOf(rfType), close) { v ->
            viewModel.reportScan(ReportScanRequest(v[0], v[2].toIntOrNull(), v[1].toIntOrNull() ?: 0))
        }
        "packet" -> FieldsDialog("Add packet", listOf("Direction (tx/rx)", "Payload", "Peer address"), listOf("tx"), close) { v ->
            viewModel.addPacket(RadioPacketBatchItem(state.selectedDevice?.id, rfType, v[0], v[2].ifBlank { null }, payloadText = v[1], payloadSizeBytes = v[1].toByteArray(Charsets.UTF_8).size))
        }
        "transmission" -> FieldsDialog("Report transmission", listOf("Direction (tx/rx)", "Frequency MHz", "Mode", "Remote callsign"), listOf("tx"), close) { v ->
            viewModel.reportTransmission(ReportTransmissionRequest(rfType, v[0], v[1].toDoubleOrNull(), v[2].ifBlank { null }, callsignRemote = v[3].ifBlank { null }))
        }
        "antenna" -> FieldsDialog("Add antenna", listOf("RF type", "Antenna type", "Frequency range", "Gain dBi"), listOf(rfType), close) { v ->
            viewModel.createAntenna(CreateAntennaRequest(state.selectedDevice?.id, v[0], v[1].ifBlank { null }, v[2].ifBlank { null }, v[3].toDoubleOrNull()))
        }
    }
}

/** A dialog of labelled text fields; OK hands their values on in order and closes it. */
@Composable
internal fun FieldsDialog(title: String, labels: List<String>, initial: List<String>, onDismiss: () -> Unit, onConfirm: (List<String>) -> Unit) =
    InputDialog(title, labels, "OK", onDismiss, labels.indices.map { initial.getOrElse(it) { "" } }) { values ->
        onConfirm(values.map { it.trim() })
        // Initial values are padded with empty strings to one per label, so four labels with one
        // initial value start as that value and three blanks; extra initial values are ignored.
        // Values are trimmed before onConfirm runs, and the dialog closes only after onConfirm
        // returns.
        onDismiss()
    }
