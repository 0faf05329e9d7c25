package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import info.garteria.app2.data.model.AddGroupMemberRequest
import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.data.model.CreateGroupRequest
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.CameraDetailTab
import info.garteria.app2.viewmodels.CameraMonitorTab
import info.garteria.app2.viewmodels.CameraMonitorUiState
import info.garteria.app2.viewmodels.CameraMonitorViewModel
import java.util.Date

private fun label(name: String) = name.lowercase().replaceFirstChar { it.uppercase() }

/** Camera sites, all cameras, favourites and groups; a site opens its detail, a camera its own screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CameraMonitorScreen(navController: NavController, viewModel: CameraMonitorViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    var dialog by remember { mutableStateOf<String?>(null) }
    var editSite by remember { mutableStateOf<String?>(null) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Cameras") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    IconButton(onClick = { viewModel.loadSites(); viewModel.loadAllCameras(); viewModel.loadFavorites() }) {
                        Icon(Icons.Default.Refresh, "Refresh")
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding)) {
            TabRow(selectedTabIndex = uiState.currentTab.ordinal) {
                CameraMonitorTab.entries.forEach { tab ->
                    Tab(selected = uiState.currentTab == tab, onClick = { viewModel.setTab(tab) }, text = { Text(label(tab.name)) })
                }
            }
            uiState.error?.let { ErrorBanner(error = AppError.Unknown(it), onDismiss = { viewModel.clearError() }) }
            LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                when (uiState.currentTab) {
                    CameraMonitorTab.SITES -> {
                        item { FleetHeader("Sites") { dialog = "site" } }
                        if (uiState.sites.isEmpty()) item { FleetPlaceholder("No sites") }
                        items(uiState.sites, key = { it.id }) { site ->
                            FleetCard(
                                site.name,
                                listOfNotNull(site.address, "${site.cameraCount} cameras").joinToString(" · "),
                                Modifier.clickable { viewModel.selectSite(site); navController.navigate("camera_site/${site.id}") },
                            ) {
                                IconButton(onClick = { editSite = site.id }) { Icon(Icons.Default.Edit, "Edit") }
                                FleetDelete { viewModel.deleteSite(site.id) }
                            }
                        }
                    }
                    CameraMonitorTab.CAMERAS -> {
                        if (uiState.allCameras.isEmpty()) item { FleetPlaceholder("No cameras") }
                        items(uiState.allCameras, key = { it.id }) { CameraItem(it, viewModel, navController) }
                    }
                    CameraMonitorTab.FAVORITES -> {
                        if (uiState.favorites.isEmpty()) item { FleetPlaceholder("No favorites") }
                        items(uiState.favorites, key = { it.id }) { favorite ->
                            val camera = favorite.camera ?: uiState.allCameras.find { it.id == favorite.cameraId } ?: Camera(favorite.cameraId)
                            CameraItem(camera, viewModel, navController)
                        }
                    }
                    CameraMonitorTab.GROUPS -> groupItems(uiState, viewModel) { dialog = it }
                }
            }
        }
    }
    val close = { dialog = null }
    when (dialog) {
        "site" -> FleetInputDialog("Add Site", listOf("Name", "Address"), close) { viewModel.createSite(it[0], it[1].ifBlank { null }) }
        "group" -> FleetInputDialog("Add Group", listOf("Name", "Description"), close) {
            viewModel.createGroup(CreateGroupRequest(name = it[0], description = it[1].ifBlank { null }))
        }
        "member" -> FleetInputDialog("Add Camera to Group", listOf("Camera name"), close) { values ->
            val group = uiState.selectedGroup
            val camera = uiState.allCameras.find { it.name.equals(values[0], ignoreCase = true) }
            if (group != null && camera != null) viewModel.addCameraToGroup(group.id, AddGroupMemberRequest(cameraId = camera.id))
        }
    }
    editSite?.let { siteId ->
        FleetInputDialog("Edit Site", listOf("Name", "Address"), { editSite = null }) { viewModel.updateSite(siteId, it[0], it[1].ifBlank { null }) }
    }
}

private fun LazyListScope.groupItems(uiState: CameraMonitorUiState, viewModel: CameraMonitorViewModel, openDialog: (String) -> Unit) {
    item { FleetHeader("Groups") { openDialog("group") } }
    if (uiState.groups.isEmpty()) item { FleetPlaceholder("No groups") }
    items(uiState.groups, key = { it.id }) { group ->
        FleetCard(group.name, listOfNotNull(group.description, "${group.cameraCount} cameras").joinToString(" · "), Modifier.clickable { viewModel.selectGroup(group) }) {
            FleetDelete { viewModel.deleteGroup(group.id) }
        }
    }
    uiState.selectedGroup?.let { group ->
        item { FleetHeader("Cameras in ${group.name}") { openDialog("member") } }
        items(uiState.groupMembers, key = { "member-" + it.id }) { member ->
            FleetCard(member.cameraName ?: member.cameraId, member.streamType) { FleetDelete { viewModel.removeCameraFromGroup(group.id, member.cameraId) } }
        }
    }
}

/** One camera: opens its detail screen; favourite, rename and delete. */
@Composable
fun CameraItem(camera: Camera, viewModel: CameraMonitorViewModel, navController: NavController) {
    val favorites by viewModel.uiState.collectAsState()
    val isFavorite = favorites.favorites.any { it.cameraId == camera.id }
    var renaming by remember { mutableStateOf(false) }
    FleetCard(
        camera.name.ifBlank { camera.id },
        listOfNotNull(camera.ipAddress, camera.locationDescription, camera.status).joinToString(" · "),
        Modifier.clickable { navController.navigate("camera/${camera.id}") },
    ) {
        IconButton(onClick = { viewModel.toggleFavorite(camera.id, isFavorite) }) {
            Icon(if (isFavorite) Icons.Default.Star else Icons.Default.StarBorder, if (isFavorite) "Unfavorite" else "Favorite")
        }
        IconButton(onClick = { renaming = true }) { Icon(Icons.Default.Edit, "Edit") }
        FleetDelete { viewModel.deleteCamera(camera.id) }
    }
    if (renaming) {
        FleetInputDialog("Edit Camera", listOf("Name", "IP address"), { renaming = false }) {
            viewModel.updateCamera(
                camera.id,
                CreateCameraRequest(
                    siteId = camera.siteId ?: "",
                    name = it[0].ifBlank { camera.name },
                    ipAddress = it[1].ifBlank { camera.ipAddress ?: "" },
                    locationDescription = camera.locationDescription,
                ),
            )
        }
    }
}

/** One camera: the live player (HLS relay) and recording, and the view model's detail tabs. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CameraDetailScreen(navController: NavController, cameraId: String, viewModel: CameraMonitorViewModel = hiltViewModel()) {
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val context = LocalContext.current
    val isPlaying = remember { mutableStateOf(false) }
    val player = remember { mutableStateOf<ExoPlayer?>(null) }
    var presetDialog by remember { mutableStateOf(false) }
    LaunchedEffect(cameraId) { viewModel.selectCamera(Camera(id = cameraId)) }
    DisposableEffect(Unit) { onDispose { player.value?.release() } }
    val camera = uiState.allCameras.find { it.id == cameraId }
    val content = remember(cameraId) {
        CameraDetailContent(isPlaying, player, viewModel, cameraId, context, viewModel.getHlsUrl(cameraId), uiStateHolder)
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text(camera?.name ?: "Camera") }, navigationIcon = { BackButton(navController) }) },
    ) { padding ->
        Column(Modifier.padding(padding)) {
            Card(Modifier.fillMaxWidth().padding(8.dp)) { content(this) }
            ScrollableTabRow(selectedTabIndex = uiState.detailTab.ordinal, edgePadding = 0.dp) {
                CameraDetailTab.entries.forEach { tab ->
                    Tab(selected = uiState.detailTab == tab, onClick = { viewModel.setDetailTab(tab) }, text = { Text(label(tab.name)) })
                }
            }
            uiState.error?.let { ErrorBanner(error = AppError.Unknown(it), onDismiss = { viewModel.clearError() }) }
            LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                detailItems(uiState, viewModel, cameraId, camera) { presetDialog = true }
            }
        }
    }
    if (presetDialog) FleetInputDialog("Save Preset", listOf("Preset name"), { presetDialog = false }) { viewModel.createPtzPreset(cameraId, it[0]) }
}

private fun LazyListScope.detailItems(
    uiState: CameraMonitorUiState,
    viewModel: CameraMonitorViewModel,
    cameraId: String,
    camera: Camera?,
    onAddPreset: () -> Unit,
) {
    fun time(millis: Long?) = millis?.let { dateTimeFormat.format(Date(it)) } ?: ""
    when (uiState.detailTab) {
        CameraDetailTab.STREAMS -> {
            if (uiState.streams.isEmpty()) item { FleetPlaceholder("No streams") }
            items(uiState.streams, key = { it.id }) { s ->
                FleetCard(s.streamName, "${s.protocol} · ${s.resolutionLabel}") { FleetDelete { viewModel.deleteStream(s.id) } }
            }
        }
        CameraDetailTab.RECORDINGS -> {
            if (uiState.recordings.isEmpty()) item { FleetPlaceholder("No recordings") }
            items(uiState.recordings, key = { it.id }) { r -> FleetCard("Recording ${r.status}", "${time(r.startTime)} · ${r.durationLabel}") }
            items(uiState.bookmarks, key = { it.id }) { b ->
                FleetCard(b.title ?: "Bookmark", time(b.bookmarkTime)) { FleetDelete { viewModel.deleteBookmark(b.id) } }
            }
            items(uiState.exports, key = { it.id }) { e -> FleetCard("Export ${e.status}", e.format) }
        }
        CameraDetailTab.EVENTS -> {
            if (uiState.events.isEmpty()) item { FleetPlaceholder("No events") }
            items(uiState.events, key = { it.id }) { e ->
                FleetCard(e.eventType, listOfNotNull(e.severity, e.description, time(e.occurredAt ?: e.createdAt)).joinToString(" · ")) {
                    if (!e.isAcknowledged) TextButton(onClick = { viewModel.acknowledgeEvent(e.id) }) { Text("Ack") }
                }
            }
        }
        CameraDetailTab.PTZ -> {
            item {
                FleetCard(
                    "Position",
                    camera?.let { "Pan %.2f · Tilt %.2f · Zoom %.2f".format(it.panPosition, it.tiltPosition, it.zoomPosition) },
                ) { IconButton(onClick = { viewModel.loadAllCameras() }) { Icon(Icons.Default.Refresh, "Refresh position") } }
            }
            item {
                // Seven buttons are wider than a narrow phone: the row scrolls.
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { viewModel.ptzMove(cameraId, pan = -0.2) }) { Icon(Icons.Default.ChevronLeft, "Pan left") }
                    IconButton(onClick = { viewModel.ptzMove(cameraId, pan = 0.2) }) { Icon(Icons.Default.ChevronRight, "Pan right") }
                    IconButton(onClick = { viewModel.ptzMove(cameraId, tilt = 0.2) }) { Icon(Icons.Default.ArrowUpward, "Tilt up") }
                    IconButton(onClick = { viewModel.ptzMove(cameraId, tilt = -0.2) }) { Icon(Icons.Default.ArrowDownward, "Tilt down") }
                    IconButton(onClick = { viewModel.ptzMove(cameraId, zoom = 0.2) }) { Icon(Icons.Default.ZoomIn, "Zoom in") }
                    IconButton(onClick = { viewModel.ptzMove(cameraId, zoom = -0.2) }) { Icon(Icons.Default.ZoomOut, "Zoom out") }
                    IconButton(onClick = { viewModel.ptzHome(cameraId) }) { Icon(Icons.Default.Home, "Home") }
                }
            }
            item { FleetHeader("Presets", onAddPreset) }
            items(uiState.ptzPresets, key = { it.id }) { p ->
                FleetCard(p.presetName, "Pan ${p.panPosition ?: 0.0} · Tilt ${p.tiltPosition ?: 0.0}") {
                    TextButton(onClick = { viewModel.ptzGoto(cameraId, p.presetToken) }) { Text("Go") }
                    FleetDelete { viewModel.deletePtzPreset(p.id) }
                }
            }
            items(uiState.ptzTours, key = { it.id }) { t ->
                val active = uiState.activeTourId == t.id
                FleetCard("Tour ${t.tourName}", if (active) "running" else null) {
                    TextButton(onClick = { if (active) viewModel.stopPtzTour(t.id) else viewModel.startPtzTour(t.id) }) { Text(if (active) "Stop" else "Start") }
                    FleetDelete { viewModel.deletePtzTour(t.id) }
                }
            }
        }
        CameraDetailTab.ALERTS -> {
            if (uiState.alerts.isEmpty()) item { FleetPlaceholder("No alerts") }
            items(uiState.alerts, key = { it.id }) { a -> FleetCard(a.alertName, a.eventType) { FleetDelete { viewModel.deleteAlert(a.id) } } }
            items(uiState.motionZones, key = { it.id }) { z ->
                FleetCard("Zone ${z.zoneName}", "Sensitivity ${z.sensitivity}") { FleetDelete { viewModel.deleteMotionZone(z.id) } }
            }
            items(uiState.alertLog, key = { it.id }) { l -> FleetCard("Sent ${l.status}", listOfNotNull(l.sentVia, l.sentTo).joinToString(" · ")) }
        }
        CameraDetailTab.SETTINGS -> {
            uiState.imageSettings?.let { s ->
                item { FleetCard("Image", "Brightness ${s.brightness} · Contrast ${s.contrast} · Saturation ${s.saturation} · IR ${s.irMode}") }
            }
            uiState.audioConfig?.let { a -> item { FleetCard("Audio", "Input ${a.inputVolume} · Output ${a.outputVolume}") } }
            uiState.storageConfig?.let { s -> item { FleetCard("Storage", "${s.storageUsedGb} of ${s.maxStorageGb} GB · ${s.retentionDays} days") } }
            items(uiState.schedules, key = { it.id }) { s ->
                FleetCard(s.scheduleName, "${s.scheduleType} · day ${s.dayOfWeek}") { FleetDelete { viewModel.deleteSchedule(s.id) } }
            }
        }
        CameraDetailTab.SNAPSHOTS -> {
            item { FleetHeader("Snapshots") { viewModel.takeSnapshot(cameraId) } }
            items(uiState.snapshots, key = { it.id }) { s ->
                FleetCard(time(s.capturedAt), listOfNotNull(s.resolution, s.format).joinToString(" · ")) { FleetDelete { viewModel.deleteSnapshot(s.id) } }
            }
        }
        CameraDetailTab.PERMISSIONS -> {
            if (uiState.permissions.isEmpty()) item { FleetPlaceholder("No permissions") }
            items(uiState.permissions, key = { it.id }) { p ->
                FleetCard(p.userId, p.permissionLevel) { FleetDelete { viewModel.deletePermission(p.id) } }
            }
        }
        CameraDetailTab.ANALYTICS -> {
            if (uiState.analytics.isEmpty()) item { FleetPlaceholder("No analytics") }
            items(uiState.analytics, key = { it.id }) { a -> FleetCard(a.label ?: a.analyticsType, "${a.value ?: ""} · ${time(a.periodStart)}") }
        }
        CameraDetailTab.MAINTENANCE -> {
            if (uiState.maintenanceLog.isEmpty()) item { FleetPlaceholder("No maintenance records") }
            items(uiState.maintenanceLog, key = { it.id }) { m -> FleetCard(m.eventType, listOfNotNull(m.description, time(m.occurredAt)).joinToString(" · ")) }
        }
    }
}
