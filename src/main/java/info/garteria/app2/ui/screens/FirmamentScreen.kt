package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.AppRoutes
import info.garteria.app2.data.model.AlmanacTab
import info.garteria.app2.data.model.AstroPhotoTab
import info.garteria.app2.data.model.AstroSession
import info.garteria.app2.data.model.AstroTarget
import info.garteria.app2.data.model.ChartAspect
import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.EquipmentType
import info.garteria.app2.data.model.ObservationLocation
import info.garteria.app2.data.model.FirmamentSection
import info.garteria.app2.data.model.SiderealTab
import info.garteria.app2.data.model.TargetPriority
import info.garteria.app2.data.model.TropicalTab
import info.garteria.app2.viewmodels.FirmamentTab
import info.garteria.app2.viewmodels.FirmamentUiState
import info.garteria.app2.viewmodels.FirmamentViewModel
import java.util.UUID

/** A model's fields as one line, for lists whose items have no card of their own. */
private fun summary(item: Any?) = item.toString().substringAfter('(').removeSuffix(")").take(240)

@Composable
private fun Items(title: String, items: List<Any?>, onClick: ((Int) -> Unit)? = null) {
    Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
    if (items.isEmpty()) Text("Nothing yet")
    items.forEachIndexed { i, item ->
        Card(Modifier.fillMaxWidth().padding(vertical = 2.dp).let { m -> onClick?.let { m.clickable { it(i) } } ?: m }) {
            Text(summary(item), Modifier.padding(8.dp))
        }
    }
}

@Composable
private fun Tabs(titles: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    ScrollableTabRow(selectedTabIndex = selected, edgePadding = 0.dp) {
        titles.forEachIndexed { i, t -> Tab(selected = i == selected, onClick = { onSelect(i) }, text = { Text(t) }) }
    }
}

@Composable
private fun DeletableRow(text: String, onDelete: () -> Unit) = Card(Modifier.fillMaxWidth()) {
    Row(Modifier.padding(8.dp)) {
        Text(text, Modifier.weight(1f))
        TextButton(onClick = onDelete) { Text("Delete") }
    }
}

private fun aspectLine(a: ChartAspect) = "${a.planet1} ${a.aspectType.name.lowercase()} ${a.planet2} (%.1f° orb)".format(a.orb)

private fun label(e: Enum<*>) = e.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FirmamentScreen(navController: NavController, viewModel: FirmamentViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val dialog = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { viewModel.setSection(uiState.currentSection) }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Firmament") },
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
            actions = { IconButton(onClick = { dialog.value = "location" }) { Icon(Icons.Default.MyLocation, "Set location") } }
        )
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Tabs(FirmamentSection.entries.map(::label), uiState.currentSection.ordinal) { viewModel.setSection(FirmamentSection.entries[it]) }
            when (uiState.currentSection) {
                FirmamentSection.THE_DOME -> Tabs(FirmamentTab.entries.map(::label), uiState.currentTab.ordinal) { viewModel.setTab(FirmamentTab.entries[it]) }
                FirmamentSection.TROPICAL -> Tabs(TropicalTab.entries.map(::label), uiState.tropicalTab.ordinal) { viewModel.setTropicalTab(TropicalTab.entries[it]) }
                FirmamentSection.SIDEREAL -> Tabs(SiderealTab.entries.map(::label), uiState.siderealTab.ordinal) { viewModel.setSiderealTab(SiderealTab.entries[it]) }
                FirmamentSection.ALMANAC -> Tabs(AlmanacTab.entries.map(::label), uiState.almanacTab.ordinal) { viewModel.setAlmanacTab(AlmanacTab.entries[it]) }
                FirmamentSection.ASTROPHOTOGRAPHY -> Tabs(AstroPhotoTab.entries.map(::label), uiState.astrophotoTab.ordinal) { viewModel.setAstroPhotoTab(AstroPhotoTab.entries[it]) }
            }
            uiState.error?.let { Text(it, Modifier.padding(8.dp).clickable { viewModel.clearError() }, color = androidx.compose.material3.MaterialTheme.colorScheme.error) }
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                when (uiState.currentSection) {
                    FirmamentSection.THE_DOME -> DomeContent(navController, viewModel, uiState, dialog)
                    FirmamentSection.TROPICAL -> TropicalContent(viewModel, uiState, dialog)
                    FirmamentSection.SIDEREAL -> SiderealContent(viewModel, uiState)
                    FirmamentSection.ALMANAC -> AlmanacContent(uiState)
                    FirmamentSection.ASTROPHOTOGRAPHY -> AstroPhotoContent(viewModel, uiState, dialog)
                }
            }
        }
    }
    when (dialog.value) {
        "location" -> InputDialog("Observer location", listOf("Latitude", "Longitude"), "Set", { dialog.value = null },
            listOf(uiState.observerLocation?.latitude?.toString() ?: "", uiState.observerLocation?.longitude?.toString() ?: "")) { v ->
            val lat = v[0].toDoubleOrNull(); val lon = v[1].toDoubleOrNull()
            if (lat != null && lon != null) { viewModel.setObserverLocation(lat, lon); dialog.value = null }
        }
        "connection" -> InputDialog("New telescope connection", listOf("Name", "Equipment id", "INDI driver", "WiFi module IP"), "Create", { dialog.value = null },
            listOf("", "", "indi_celestron_gps", "")) { v ->
            viewModel.createTelescopeConnection(v[0], v[1], v[2].ifBlank { "indi_celestron_gps" }, v[3].ifBlank { null }, uiState.observerLocation?.latitude, uiState.observerLocation?.longitude)
            dialog.value = null
        }
        "synastry" -> InputDialog("Synastry", listOf("First chart id", "Second chart id"), "Compare", { dialog.value = null },
            listOf(uiState.natalChart?.id ?: "", "")) { v -> viewModel.calculateSynastry(v[0], v[1]); dialog.value = null }
        "progressions" -> InputDialog("Progressions", listOf("Target date (YYYY-MM-DD)", "Type"), "Calculate", { dialog.value = null },
            listOf("", "SECONDARY")) { v -> viewModel.calculateProgressions(v[0], v[1]); dialog.value = null }
        "session" -> InputDialog("New astro session", listOf("Date (YYYY-MM-DD)", "Target", "Location"), "Add", { dialog.value = null }) { v ->
            viewModel.addAstroSession(AstroSession(id = UUID.randomUUID().toString(), sessionDate = v[0], targetName = v[1], locationName = v[2].ifBlank { null }))
            dialog.value = null
        }
        "target" -> InputDialog("New astro target", listOf("Target name", "Catalogue id", "Priority"), "Add", { dialog.value = null },
            listOf("", "", "MEDIUM"), requireFirst = true) { v ->
            val priority = TargetPriority.entries.firstOrNull { it.name == v[2].trim().uppercase() } ?: TargetPriority.MEDIUM
            viewModel.addAstroTarget(AstroTarget(id = UUID.randomUUID().toString(), targetName = v[0], catalogId = v[1].ifBlank { null }, priority = priority))
            dialog.value = null
        }
        "equipment" -> InputDialog("New equipment", listOf("Model", "Type", "Manufacturer", "Aperture (mm)", "Focal length (mm)"), "Add", { dialog.value = null },
            listOf("", "TELESCOPE", "", "", ""), requireFirst = true) { v ->
            val type = EquipmentType.entries.firstOrNull { it.name == v[1].trim().uppercase() } ?: EquipmentType.OTHER
            viewModel.addEquipmentProfile(EquipmentProfile(id = UUID.randomUUID().toString(), equipmentType = type, model = v[0],
                manufacturer = v[2].ifBlank { null }, apertureMm = v[3].toDoubleOrNull(), focalLengthMm = v[4].toDoubleOrNull()))
            dialog.value = null
        }
        "place" -> InputDialog("New observation location", listOf("Name", "Latitude", "Longitude", "Bortle class"), "Add", { dialog.value = null },
            listOf("", uiState.observerLocation?.latitude?.toString() ?: "", uiState.observerLocation?.longitude?.toString() ?: "", ""), requireFirst = true) { v ->
            val lat = v[1].toDoubleOrNull(); val lon = v[2].toDoubleOrNull()
            if (lat != null && lon != null) {
                viewModel.addObservationLocation(ObservationLocation(id = UUID.randomUUID().toString(), name = v[0], latitude = lat, longitude = lon, bortleClass = v[3].toIntOrNull()))
                dialog.value = null
            }
        }
    }
    if (uiState.showSettingsDialog) uiState.connectionProfiles.find { it.id == uiState.editProfileId }?.let { p ->
        val close = { viewModel.setShowSettingsDialog(false); viewModel.setEditProfileId(null) }
        val site = remember(p.id) { mutableStateListOf(p.siteLatitude?.toString() ?: "", p.siteLongitude?.toString() ?: "") }
        AlertDialog(onDismissRequest = close, title = { Text("Settings: ${p.connectionName}") },
            text = { Column { listOf("Site latitude", "Site longitude").forEachIndexed { i, l -> OutlinedTextField(site[i], { site[i] = it }, label = { Text(l) }, singleLine = true) } } },
            confirmButton = {
                TextButton(onClick = {
                    val lat = site[0].toDoubleOrNull(); val lon = site[1].toDoubleOrNull()
                    if (lat != null && lon != null) { viewModel.setTelescopeSite(p.id, lat, lon); close() }
                }) { Text("Set site") }
            },
            dismissButton = { TextButton(onClick = { viewModel.deleteTelescopeConnection(p.id); close() }) { Text("Delete connection") } })
    }
}

@Composable
private fun DomeContent(navController: NavController, viewModel: FirmamentViewModel, uiState: FirmamentUiState, dialog: MutableState<String?>) {
    when (uiState.currentTab) {
        FirmamentTab.SKY_VIEW -> {
            Text(uiState.observerLocation?.let { "Observer: %.4f, %.4f".format(it.latitude, it.longitude) } ?: "Set your location to compute the sky")
            Button(onClick = { navController.navigate(AppRoutes.SKY_VIEW) }) { Text("Open AR sky view") }
            uiState.skyViewError?.let { Text(it) }
            uiState.skyView?.let { Text("${it.objects.size} objects, ${it.planets.size} planets, ${it.constellations.size} constellations") }
            uiState.astrologicalContext?.let { ctx ->
                Text("Sun in ${ctx.sunZodiac.signName}, Moon in ${ctx.moonZodiac.signName}")
                ctx.sectAnalysis?.let { SectAnalysisContent(it) }
                Card { PlanetConditionsContent(ctx.planetaryConditions)(this) }
            }
        }
        FirmamentTab.PLANETS -> Items("Planets", uiState.planets)
        FirmamentTab.SATELLITES -> {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { viewModel.loadIss() }) { Text("ISS") }
                OutlinedButton(onClick = { viewModel.loadIssPasses() }) { Text("ISS passes") }
            }
            uiState.issData?.let { Items("ISS", listOf(it)) }
            if (uiState.issPasses.isNotEmpty()) Items("ISS passes", uiState.issPasses)
            Items("Satellites", uiState.satellites)
        }
        FirmamentTab.EVENTS -> {
            uiState.apod?.let { Items("Astronomy picture of the day", listOf(it)) }
            Items("Events", uiState.events)
            Items("Near-Earth objects", uiState.nearEarthObjects)
            Items("Firmament events", uiState.firmamentEvents)
        }
        FirmamentTab.TONIGHT -> {
            uiState.tonightPlan?.let { p ->
                Text("Sunset ${formatTime(p.sunset)}, dark ${formatTime(p.astronomicalTwilightEnd)} - ${formatTime(p.astronomicalTwilightStart)}, sunrise ${formatTime(p.sunrise)}")
                Text("Moon: ${label(p.moonPhase)}, %.0f%% lit".format(p.moonIllumination))
                Items("Best objects tonight", p.bestObjects)
                Items("Visible planets", p.visiblePlanets)
                if (p.satellitePasses.isNotEmpty()) Items("Satellite passes", p.satellitePasses)
                if (p.events.isNotEmpty()) Items("Events tonight", p.events)
            }
            OutlinedButton(onClick = { viewModel.loadMessierCatalog() }) { Text("Messier catalogue") }
            if (uiState.messierObjects.isNotEmpty()) Items("Messier", uiState.messierObjects)
        }
        FirmamentTab.SEARCH -> {
            val query = remember { mutableStateOf(uiState.searchQuery) }
            OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), label = { Text("Search objects") }, singleLine = true)
            Button(onClick = { viewModel.searchObjects(query.value) }, enabled = query.value.isNotBlank()) { Text("Search") }
            Items("Results", uiState.searchResults) { viewModel.getObjectDetails(uiState.searchResults[it].id) }
            uiState.selectedObject?.let { Items("Selected", listOf(it)) { viewModel.clearSelectedObject() } }
        }
        FirmamentTab.EQUIPMENT -> TelescopeContent(viewModel, uiState, dialog)
    }
}

@Composable
private fun TelescopeContent(viewModel: FirmamentViewModel, uiState: FirmamentUiState, dialog: MutableState<String?>) {
    Text(if (uiState.indiStatus?.connected == true) "INDI server connected" else "INDI server not connected")
    Button(onClick = { dialog.value = "connection" }) { Text("Add connection") }
    uiState.connectionProfiles.forEach { profile ->
        Card(Modifier.fillMaxWidth()) { EquipmentProfileContent(profile, uiState.activeConnectionId == profile.id, uiState, viewModel) }
    }
    val connId = uiState.activeConnectionId ?: return
    uiState.telescopePosition?.let { p ->
        Text("Position: RA %.4f  Dec %.4f".format(p.ra, p.dec) + (if (p.isParked) "  (parked)" else "") + (if (p.isTracking) "  tracking ${p.trackingMode}" else ""))
    }
    uiState.telescopeTarget?.let { Text((if (uiState.telescopeSlewing) "Slewing to " else "Target: ") + it) }
    val trackMode = remember { mutableStateOf("SIDEREAL") }
    val slewRate = remember { mutableFloatStateOf(5f) }
    Card(Modifier.fillMaxWidth()) { EquipmentTabContent(viewModel, connId, uiState, trackMode, slewRate) }
    val search = remember { mutableStateOf("") }
    val ra = remember { mutableStateOf("") }
    val dec = remember { mutableStateOf("") }
    val target = remember { mutableStateOf("") }
    Card(Modifier.fillMaxWidth()) { EquipmentTabColumnContent(search, viewModel, connId, ra, dec, target, uiState)(this) }
    if (uiState.commandLog.isNotEmpty()) Items("Command log", uiState.commandLog)
}

@Composable
private fun TropicalContent(viewModel: FirmamentViewModel, uiState: FirmamentUiState, dialog: MutableState<String?>) {
    when (uiState.tropicalTab) {
        TropicalTab.BIRTH_CHART -> {
            val s = remember { List(6) { mutableStateOf(if (it == 5) "PLACIDUS" else "") } }
            Card(Modifier.fillMaxWidth()) { BirthChartTabColumnContent(viewModel, uiState, s[0], s[1], s[2], s[3], s[4], s[5])(this) }
            uiState.natalChart?.let { chart ->
                Text("Natal chart ${chart.birthDate} ${chart.birthLocation ?: ""}", fontWeight = FontWeight.Bold)
                chart.positions.forEach { (body, p) -> Text("$body in ${p.sign} %.1f°".format(p.degree) + if (p.isRetrograde) " R" else "") }
                chart.aspects.forEach { Text(aspectLine(it)) }
            }
        }
        TropicalTab.TRANSITS -> Items("Transits", uiState.transits)
        TropicalTab.SYNASTRY -> {
            Button(onClick = { dialog.value = "synastry" }) { Text("Compare two charts") }
            uiState.synastryResult?.let { r ->
                Text("${r.chart1Name} & ${r.chart2Name}: compatibility %.0f%%".format(r.compatibilityScore ?: 0.0), fontWeight = FontWeight.Bold)
                r.aspects.forEach { Text(aspectLine(it)) }
            }
        }
        TropicalTab.RETURNS -> {
            uiState.solarReturn?.let { sr -> Text("Solar return ${sr.returnYear}", fontWeight = FontWeight.Bold); sr.positions.forEach { (b, p) -> Text("$b in ${p.sign}") } }
            Button(onClick = { dialog.value = "progressions" }) { Text("Progressions") }
            uiState.progression?.let { Items("Progression", listOf(it)) }
        }
    }
}

@Composable
private fun SiderealContent(viewModel: FirmamentViewModel, uiState: FirmamentUiState) {
    when (uiState.siderealTab) {
        SiderealTab.SIDEREAL_CHART -> {
            val s = remember { List(6) { mutableStateOf(if (it == 4) "LAHIRI" else "") } }
            Card(Modifier.fillMaxWidth()) { with(SiderealChartContent(viewModel, uiState, s[0], s[1], s[2], s[3], s[4], s[5])) { Content() } }
            uiState.siderealChart?.let { c ->
                Text("Lagna ${c.lagnaSign} %.1f° (${c.ayanamsaType} %.2f°)".format(c.lagnaDegree, c.ayanamsaDegrees), fontWeight = FontWeight.Bold)
                c.d1Positions.forEach { (b, p) -> Text("$b in ${p.sign} %.1f°".format(p.degree)) }
            }
        }
        SiderealTab.NAKSHATRAS -> Items("Nakshatras", uiState.nakshatras)
        SiderealTab.DASHAS -> Items("Dashas", uiState.dashas)
        SiderealTab.DIVISIONAL_CHARTS -> Items("Divisional charts", uiState.divisionalCharts)
        SiderealTab.YOGAS_STRENGTHS -> {
            Items("Yogas", uiState.yogas)
            Items("Ashtakavarga", uiState.ashtakavarga.map { (planet, row) -> "$planet: ${row.bindus.joinToString(" ")} · total ${row.total}" })
        }
    }
}

@Composable
private fun AlmanacContent(uiState: FirmamentUiState) {
    when (uiState.almanacTab) {
        AlmanacTab.MOON_CALENDAR -> Items("Moon calendar", uiState.moonCalendar?.days ?: emptyList())
        AlmanacTab.GARDENING -> Items("Gardening", uiState.gardeningDays)
        AlmanacTab.FISHING -> uiState.fishingDays.forEach { Card(Modifier.fillMaxWidth()) { FishingDayCardContent(it) } }
        AlmanacTab.GOLDEN_HOUR -> uiState.goldenHourData?.let { g ->
            Text("Golden hour ${g.date}", fontWeight = FontWeight.Bold)
            Text("Sunrise ${formatTime(g.sunrise)}, solar noon ${formatTime(g.solarNoon)}")
            Text("Morning ${formatTime(g.goldenHourMorningStart)} - ${formatTime(g.goldenHourMorningEnd)}")
            Text("Evening ${formatTime(g.goldenHourEveningStart)}; sunset ${formatTime(g.sunset)}")
        } ?: Text("Set your location for golden hour")
    }
}

@Composable
private fun AstroPhotoContent(viewModel: FirmamentViewModel, uiState: FirmamentUiState, dialog: MutableState<String?>) {
    when (uiState.astrophotoTab) {
        AstroPhotoTab.SESSIONS -> {
            Button(onClick = { dialog.value = "session" }) { Text("Add session") }
            uiState.astroSessions.forEach { s -> DeletableRow("${s.sessionDate}: ${s.targetName}") { viewModel.deleteAstroSession(s.id) } }
        }
        AstroPhotoTab.TARGETS -> {
            Button(onClick = { dialog.value = "target" }) { Text("Add target") }
            uiState.astroTargets.forEach { t ->
                DeletableRow("${t.targetName}${t.catalogId?.let { " ($it)" } ?: ""}, ${label(t.priority)} priority") { viewModel.deleteAstroTarget(t.id) }
            }
        }
        AstroPhotoTab.EQUIP_PROFILES -> {
            Button(onClick = { dialog.value = "equipment" }) { Text("Add equipment") }
            uiState.equipmentProfiles.forEach {
                Card(Modifier.fillMaxWidth()) { EquipProfileCardContent(it); TextButton(onClick = { viewModel.deleteEquipmentProfile(it.id) }) { Text("Delete") } }
            }
        }
        AstroPhotoTab.CALIBRATION -> {
            LaunchedEffect(Unit) { viewModel.loadObservationLocations() }
            Button(onClick = { dialog.value = "place" }) { Text("Add location") }
            Items("Observation locations", uiState.observationLocations)
        }
    }
}
