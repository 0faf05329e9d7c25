/*
 * Shows the cameras of one site and lets the user add cameras and start or stop monitoring for
 * that site. All displayed data comes from the view model's uiState flow. A siteId-keyed effect
 * asks the view model to load that site's cameras. The top-bar buttons and the add-camera dialog
 * only call view-model methods with siteId and leave the results to arrive back through uiState.
 * The dialog's open flag and its three input fields are local remembered state, separate from the
 * view model.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.CameraMonitorViewModel

/**
 * Material3 TopAppBar is still experimental, so the opt-in is required. The view model defaults to
 * Hilt's instance for the current navigation entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CameraSiteDetailScreen(
    navController: NavController,
    siteId: String,
    viewModel: CameraMonitorViewModel = hiltViewModel()
) {
    // Each new uiState emission triggers a recomposition, so loading, site and camera changes
    // appear without any manual refresh.
    val uiState by viewModel.uiState.collectAsState()
    // These values survive recompositions only. Cancel or dismissing the dialog just hides it, so
    // any typed text is still there the next time it opens. Only a successful Add clears the
    // fields.
    var showAddCameraDialog by remember { mutableStateOf(false) }
    var newCameraName by remember { mutableStateOf("") }
    var newCameraIp by remember { mutableStateOf("") }
    var newCameraLocation by remember { mutableStateOf("") }

    // Load cameras for this site on launch
    LaunchedEffect(siteId) {
        // The effect is keyed on siteId, so it runs once on entry and again only if siteId
        // changes. On a change, the previous run is cancelled first.
        viewModel.loadCamerasBySite(siteId)
    }

    // The title falls back step by step. For example, with no selectedSite but an entry with a
    // matching id in sites, that entry's name is used. With neither, the literal "Site" is shown.
    val siteName = uiState.selectedSite?.name
        ?: uiState.sites.find { it.id == siteId }?.name
        ?: "Site"

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(siteName) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.startCameraMonitor(siteId) }) {
                        Icon(Icons.Default.PlayArrow, "Start Monitor")
                    }
                    IconButton(onClick = { viewModel.stopCameraMonitor(siteId) }) {
                        Icon(Icons.Default.Stop, "Stop Monitor")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showAddCameraDialog = true }) {
                Icon(Icons.Default.Add, "Add Camera")
            }
        }
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(padding)) {

            // The bar sits above the content rather than replacing it, so existing cameras stay
            // visible while a load runs.
            if (uiState.isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())

            // Site info card
            uiState.selectedSite?.let { site ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer
                    )
                ) {
                    // The card depends only on selectedSite. When the title came from the sites
                    // lookup instead, no card is drawn.
                    Column(modifier = Modifier.padding(12.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Place, "Location", modifier = Modifier.size(20.dp))
                            Spacer(Modifier.width(4.dp))
                            Text(site.name, style = MaterialTheme.typography.titleMedium)
                        }
                        // The address line is omitted when address is null. The lambda parameter
                        // is named city but holds the whole address value.
                        site.address?.let { city ->
                            Text(
                                city,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f)
                            )
                        }
                    }
                }
            }

            // Cameras list
            if (uiState.siteCameras.isEmpty() && !uiState.isLoading) {
                // The empty state requires loading to be finished. During the first load, the user
                // sees the progress bar and an empty list instead of a premature "No Cameras".
                EmptyState(
                    Icons.Default.Videocam,
                    "No Cameras",
                    "Add cameras to this site to begin monitoring."
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp, 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Rows are keyed by camera id, so they keep their identity when the list is
                    // reordered or refreshed. Ids must be unique within siteCameras, because
                    // Compose rejects duplicate lazy-list keys.
                    items(uiState.siteCameras, key = { it.id }) { camera ->
                        CameraItem(
                            camera = camera,
                            viewModel = viewModel,
                            navController = navController
                        )
                    }
                }
            }
        }
    }

    // Add camera dialog
    if (showAddCameraDialog) {
        // The dialog is composed after the Scaffold and overlays it whenever the flag is true.
        // Tapping outside calls onDismissRequest, which behaves the same as Cancel.
        AlertDialog(
            onDismissRequest = { showAddCameraDialog = false },
            title = { Text("Add Camera") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = newCameraName,
                        onValueChange = { newCameraName = it },
                        label = { Text("Camera Name") },
                        placeholder = { Text("e.g., Entrance Cam 1") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = newCameraIp,
                        onValueChange = { newCameraIp = it },
                        label = { Text("IP Address") },
                        placeholder = { Text("e.g., 192.168.1.100") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Only this field may be left empty. The Add handler requires the other two.
                    OutlinedTextField(
                        value = newCameraLocation,
                        onValueChange = { newCameraLocation = it },
                        label = { Text("Location (optional)") },
                        placeholder = { Text("e.g., Main entrance, Building A") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (newCameraName.isNotBlank() && newCameraIp.isNotBlank()) {
                        // Add does nothing, and the dialog stays open, unless both name and IP
                        // contain non-whitespace text. The IP is not checked for format. Values
                        // are sent untrimmed, except that a blank location such as "  " becomes
                        // null.
                        viewModel.createCamera(
                            CreateCameraRequest(
                                siteId = siteId,
                                name = newCameraName,
                                ipAddress = newCameraIp,
                                locationDescription = newCameraLocation.ifBlank { null }
                            )
                        )
                        // The dialog closes and the fields reset as soon as the request is handed
                        // to the view model, without waiting for the create to succeed. Any
                        // failure has to be surfaced through uiState.
                        showAddCameraDialog = false
                        newCameraName = ""
                        newCameraIp = ""
                        newCameraLocation = ""
                    }
                }) { Text("Add") }
            },
            dismissButton = {
                TextButton(onClick = { showAddCameraDialog = false }) { Text("Cancel") }
            }
        )
    }
}
