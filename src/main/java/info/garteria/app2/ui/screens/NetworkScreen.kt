/*
 * Renders the network screen from one NetworkUiState collected from NetworkViewModel. A tab row
 * picks one of three tab bodies, and most buttons simply call a view-model method, so this code
 * holds almost no network state of its own. The Wi-Fi connect dialog is opened and closed by the
 * view model's showConnectDialog flag and selectedNetwork. The VPN profile editor works from a
 * draft kept locally in VpnTab, and the draft reaches the view model only on Save, after
 * toConfiguration turns it into a VpnConfiguration. Diagnostics are started through the view
 * model, and their latest result is only displayed here.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import info.garteria.app2.data.model.NetworkDiagnostics
import info.garteria.app2.data.model.VpnConfiguration
import info.garteria.app2.data.model.VpnProtocol
import info.garteria.app2.data.model.VpnType
import info.garteria.app2.data.model.WifiSecurityType
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.NetworkTab
import info.garteria.app2.viewmodels.NetworkUiState
import info.garteria.app2.viewmodels.NetworkViewModel

/** Wi-Fi (scan, connect, disconnect), VPN profiles (edit, connect, disconnect) and diagnostics. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NetworkScreen(navController: NavController, viewModel: NetworkViewModel = hiltViewModel()) {
    // Collected with the lifecycle, so updates pause while the screen is below the started state
    // and resume with the latest value. Everything below, dialog included, reads from this one
    // snapshot.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Network") },
                navigationIcon = { BackButton(navController) },
                actions = { IconButton(onClick = viewModel::refresh) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") } }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Any error text is wrapped as AppError.Unknown, so the banner never shows a more
            // specific kind. Dismissing it asks the view model to clear the message.
            state.errorMessage?.let { ErrorBanner(error = AppError.Unknown(it), onDismiss = viewModel::clearError) }
            // The selected index is the tab's ordinal, which matches only because the tabs below
            // are emitted in NetworkTab.entries order.
            TabRow(selectedTabIndex = state.currentTab.ordinal) {
                // The label when is an expression, so a new NetworkTab value needs a label here
                // before this compiles.
                NetworkTab.entries.forEach { tab ->
                    Tab(
                        selected = state.currentTab == tab,
                        onClick = { viewModel.setTab(tab) },
                        text = { Text(when (tab) { NetworkTab.WIFI -> "Wi-Fi"; NetworkTab.VPN -> "VPN"; NetworkTab.DIAGNOSTICS -> "Diagnostics" }) }
                    )
                }
            }
            // Only the selected tab's body is composed, so state remembered inside a tab body,
            // such as VpnTab's draft profile, is dropped when another tab is chosen.
            when (state.currentTab) {
                NetworkTab.WIFI -> WifiTab(state, viewModel)
                NetworkTab.VPN -> VpnTab(state, viewModel)
                NetworkTab.DIAGNOSTICS -> DiagnosticsTab(state, viewModel)
            }
        }
    }
    // Copied into a local so the null check below can smart-cast it; a property read through state
    // could not be smart-cast.
    val network = state.selectedNetwork
    // Both the flag and a selected network are needed, so a flag without a network shows nothing.
    if (state.showConnectDialog && network != null) {
        // Keyed on bssid, so choosing a different network starts with an empty password. Because
        // this state lives inside the if, closing the dialog also discards the typed text.
        var password by remember(network.bssid) { mutableStateOf("") }
        // Connect sends the typed password, or null when it is empty. It does not close the dialog
        // itself: the dialog stays until showConnectDialog turns false. Cancel and outside taps
        // call hideConnectDialog.
        AlertDialog(
            onDismissRequest = viewModel::hideConnectDialog,
            title = { Text("Connect to ${network.ssid}") },
            text = {
                if (network.securityType != WifiSecurityType.OPEN) {
                    // Only non-OPEN networks get a password field. For OPEN ones the password
                    // stays empty, so Connect passes null.
                    OutlinedTextField(
                        password, { password = it }, label = { Text("Password") }, singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                    )
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.connectToWifi(password.ifEmpty { null }) }) { Text("Connect") } },
            dismissButton = { TextButton(onClick = viewModel::hideConnectDialog) { Text("Cancel") } }
        )
    }
}

/**
 * A status card comes first, then one card per scanned network. Tapping a network card asks the
 * view model to open the connect dialog for it.
 */
@Composable
private fun WifiTab(state: NetworkUiState, viewModel: NetworkViewModel) {
    val status = state.wifiStatus
    LazyColumn(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(if (state.isWifiEnabled) "Wi-Fi on" else "Wi-Fi off", style = MaterialTheme.typography.titleMedium)
                    // The state enum's name is lowercased. When an SSID is known it is followed by
                    // " to" and the SSID.
                    Text("Status: ${status.state.name.lowercase()}" + (status.ssid?.let { " to $it" } ?: ""))
                    status.ipAddress?.let { Text("IP address: $it") }
                    status.lastError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Disabled during a scan, so this button cannot start overlapping scans.
                        Button(onClick = viewModel::startWifiScan, enabled = !state.isScanning) { Text(if (state.isScanning) "Scanning" else "Scan") }
                        // Offered only while status.connected is true.
                        if (status.connected) OutlinedButton(onClick = viewModel::disconnectWifi) { Text("Disconnect") }
                    }
                    // The progress bar follows isConnecting, which is a separate flag from
                    // status.state.
                    if (state.isConnecting) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
        }
        // Lazy list keys must be unique, so the list must not hold two entries whose bssid and
        // ssid concatenate to the same string. The keys also keep each card tied to its network
        // when the list changes order.
        items(state.wifiNetworks, key = { it.bssid + it.ssid }) { network ->
            Card(modifier = Modifier.fillMaxWidth().clickable { viewModel.showConnectDialog(network) }) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // An empty SSID is shown as a hidden network instead of a blank title.
                        Text(network.ssid.ifEmpty { "(hidden network)" }, style = MaterialTheme.typography.titleSmall)
                        Text("${network.securityType.name} · ch ${network.channel} · ${network.level} dBm", style = MaterialTheme.typography.bodySmall)
                    }
                    // The percentage is shown as signalQuality gives it; nothing is computed here.
                    Text("${network.signalQuality}%")
                }
            }
        }
    }
}

@Composable
private fun VpnTab(state: NetworkUiState, viewModel: NetworkViewModel) {
    // The draft profile lives here, not in the view model. Null means the editor is closed, and
    // each edit replaces the draft with a modified copy.
    var editing by remember { mutableStateOf<VpnProfile?>(null) }
    val status = state.vpnStatus
    LazyColumn(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text("VPN: ${status.state.name.lowercase()}", style = MaterialTheme.typography.titleMedium)
                    status.serverAddress?.let { Text("Server: $it") }
                    status.lastError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    // Byte counters are shown raw, without unit scaling, and only while connected.
                    if (status.connected) Text("In ${state.vpnConnectionStats.bytesIn} B, out ${state.vpnConnectionStats.bytesOut} B")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Opens the editor on a new VpnProfile with its constructor defaults.
                        Button(onClick = { editing = VpnProfile() }) { Text("Add profile") }
                        // Tied to configurationId rather than connected, so Disconnect is offered
                        // whenever a configuration is attached, whatever the state.
                        if (status.configurationId != null) OutlinedButton(onClick = viewModel::disconnectVpn) { Text("Disconnect") }
                    }
                }
            }
        }
        // Keyed by configuration id, which must be unique in the list.
        items(state.vpnConfigurations, key = { it.id }) { config ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(config.name, style = MaterialTheme.typography.titleSmall)
                        Text("${config.type.name} · ${config.serverAddress}:${config.serverPort}", style = MaterialTheme.typography.bodySmall)
                    }
                    // Saved rows can only be connected or removed; the editor is reached only
                    // through Add profile.
                    TextButton(onClick = { viewModel.connectVpn(config) }) { Text("Connect") }
                    TextButton(onClick = { viewModel.removeVpnConfiguration(config.id) }) { Text("Remove") }
                }
            }
        }
    }
    // Save converts the draft, hands it to the view model and clears it, which closes the editor.
    // Cancel only drops the draft.
    editing?.let { profile ->
        VpnProfileEditor(profile, onChange = { editing = it }, onDismiss = { editing = null }) {
            viewModel.saveVpnConfiguration(it.toConfiguration())
            editing = null
        }
    }
}

/** The profile types VpnManager connects (it has no WireGuard path). */
private val editableVpnTypes = listOf(RadioVpnType.L2TP_IPSEC, RadioVpnType.OPENVPN)

/**
 * The profile as VpnManager's configuration: an IPsec profile on IKEv2 is an IKEv2 connection, on
 * IKEv1 an L2TP/IPsec one; lists are comma separated.
 */
private fun VpnProfile.toConfiguration(): VpnConfiguration {
    // Splits on commas, trims each part and drops empty ones. So "a, ,b" gives two entries, and
    // blank text gives an empty list.
    fun list(text: String) = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    // Blank strings become null, so unset fields are absent rather than empty. Every field is
    // copied whatever the type, so keys typed while the other type was chosen still go along.
    // VpnProtocol.valueOf throws unless ovpnProtocol is exactly an entry name; the editor's
    // protocol chips offer only those names.
    return VpnConfiguration(
        id = id,
        name = name.ifBlank { serverAddress },
        type = when (type) {
            // Only OPENVPN maps directly. Any other type goes by ikeVersion, so the IKE choice
            // decides between IKEV2 and L2TP_IPSEC.
            RadioVpnType.OPENVPN -> VpnType.OPENVPN
            else -> if (ikeVersion == IkeVersion.IKEV2) VpnType.IKEV2 else VpnType.L2TP_IPSEC
        },
        serverAddress = serverAddress,
        serverPort = serverPort,
        protocol = if (type == RadioVpnType.OPENVPN) VpnProtocol.valueOf(ovpnProtocol) else null,
        caCertificate = ovpnCaCert.ifBlank { null },
        clientCertificate = ovpnClientCert.ifBlank { null },
        clientKey = ovpnClientKey.ifBlank { null },
        tlsAuthKey = ovpnTlsAuthKey.ifBlank { null },
        presharedKey = ipsecPsk.ifBlank { null },
        ipsecIdentifier = ipsecIdentifier.ifBlank { null },
        username = username.ifBlank { null },
        password = password.ifBlank { null },
        useDefaultGateway = redirectGateway,
        splitTunnel = splitTunnel,
        allowedSubnets = list(customRoutes),
        dnsServers = list(dnsServers),
        searchDomains = list(searchDomains),
        autoConnect = autoConnect
    )
}

/**
 * Holds no state of its own. Each change goes up through onChange as a new copy of profile, and
 * the caller passes that copy back in on the next composition.
 */
@Composable
private fun VpnProfileEditor(profile: VpnProfile, onChange: (VpnProfile) -> Unit, onDismiss: () -> Unit, onSave: (VpnProfile) -> Unit) {
    // Each field turns its text into an updated copy through set. Labels ending in "certificate"
    // get multi-line fields, and secret fields are masked.
    @Composable
    fun field(label: String, value: String, secret: Boolean = false, set: (String) -> VpnProfile) = OutlinedTextField(
        value, { onChange(set(it)) }, label = { Text(label) }, singleLine = !label.endsWith("certificate"),
        visualTransformation = if (secret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None
    )
    // Save stays disabled while the server is blank. The name may be left blank because the
    // conversion falls back to the server address.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("VPN profile") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                field("Name", profile.name) { profile.copy(name = it) }
                // Changing the type also resets the port, to 1194 for OpenVPN and 1701 otherwise,
                // so a custom port is lost on every type switch.
                ChoiceChipsRow("Type", editableVpnTypes, profile.type, { onChange(profile.copy(type = it, serverPort = if (it == RadioVpnType.OPENVPN) 1194 else 1701)) }) { it.label }
                field("Server", profile.serverAddress) { profile.copy(serverAddress = it) }
                // Text that is not an integer leaves the port unchanged. Typing "80x" keeps 80,
                // and emptying the field keeps the last value, so the final digit can only be
                // replaced, not deleted.
                field("Port", profile.serverPort.toString()) { profile.copy(serverPort = it.toIntOrNull() ?: profile.serverPort) }
                field("Username", profile.username) { profile.copy(username = it) }
                field("Password", profile.password, secret = true) { profile.copy(password = it) }
                // Fields for the other type are hidden but keep their values in the draft.
                if (profile.type == RadioVpnType.OPENVPN) {
                    ChoiceChipsRow("Protocol", VpnProtocol.entries.map { it.name }, profile.ovpnProtocol, { onChange(profile.copy(ovpnProtocol = it)) })
                    field("CA certificate", profile.ovpnCaCert) { profile.copy(ovpnCaCert = it) }
                } else {
                    // The IKE version chosen here decides at save whether the profile becomes
                    // IKEV2 or L2TP_IPSEC.
                    ChoiceChipsRow("IKE version", IkeVersion.entries, profile.ikeVersion, { onChange(profile.copy(ikeVersion = it)) }) { "${it.label} (${it.rfc})" }
                    field("Pre-shared key", profile.ipsecPsk, secret = true) { profile.copy(ipsecPsk = it) }
                    field("IPsec identifier", profile.ipsecIdentifier) { profile.copy(ipsecIdentifier = it) }
                }
                // Entered comma separated; toConfiguration splits them into a list.
                field("DNS servers", profile.dnsServers) { profile.copy(dnsServers = it) }
            }
        },
        confirmButton = { TextButton(onClick = { onSave(profile) }, enabled = profile.serverAddress.isNotBlank()) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * The button is disabled while a run is in progress. The previous result stays shown under the
 * progress bar until a new one replaces it.
 */
@Composable
private fun DiagnosticsTab(state: NetworkUiState, viewModel: NetworkViewModel) {
    Column(modifier = Modifier.fillMaxSize().padding(12.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Button(onClick = viewModel::runDiagnostics, enabled = !state.isRunningDiagnostics) { Text("Run diagnostics") }
        if (state.isRunningDiagnostics) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        state.diagnostics?.let { DiagnosticsResult(it) }
    }
}

/**
 * Read-only view of one diagnostics result.
 */
@Composable
private fun DiagnosticsResult(d: NetworkDiagnostics) {
    // Turns each reachability flag into a word.
    fun reach(ok: Boolean) = if (ok) "reachable" else "unreachable"
    Text("Active transport: ${d.activeTransport.name}", style = MaterialTheme.typography.titleSmall)
    // Latency is appended only when measured.
    Text("Internet: ${reach(d.internetReachable)}" + (d.latencyMs?.let { " ($it ms)" } ?: ""))
    Text("Servlet: ${reach(d.servletReachable)}")
    Text("DNS: ${if (d.dnsResolving) "resolving" else "failing"}")
    Text("VPN: ${if (d.vpnConnected) "connected" else "not connected"}")
    // Shown only when Wi-Fi status is present; it falls back to the state name when there is no
    // SSID.
    d.wifiStatus?.let { Text("Wi-Fi: ${it.ssid ?: it.state.name}") }
    d.errors.forEach { Text(it, color = MaterialTheme.colorScheme.error) }
    // Each interface lists its IPv4 and then IPv6 addresses joined with commas. An interface with
    // no addresses shows nothing after the colon.
    d.interfaces.forEach { Text("${it.name} (${it.type.name.lowercase()}, ${if (it.isUp) "up" else "down"}): ${(it.ipv4Addresses + it.ipv6Addresses).joinToString()}", style = MaterialTheme.typography.bodySmall) }
}
