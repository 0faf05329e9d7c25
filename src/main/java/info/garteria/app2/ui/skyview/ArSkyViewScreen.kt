/*
 * Shows the AR sky view. `ArSkyViewScreen` keeps the live state: the phone's direction from
 * `SensorFusionManager`, the observer's position from the view model or the GPS listener, the five
 * toggles, and a counter that changes when a new sky arrives. It passes that state and its
 * callbacks into `ArSkyViewContentCall`, which calls `arSkyViewScreenContent`. That function lays
 * out the tappable labels, a top bar with the status line and toggle chips, and an info card for
 * the tapped object. The renderer gets a new frame only after the content has measured its size:
 * on each size change and after every composition.
 */
package info.garteria.app2.ui.skyview

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.sensor.SensorFusionManager
import info.garteria.app2.viewmodels.FirmamentViewModel

/** What the sky view draws for one phone direction and screen size: its labels, and the object at a tap. */
private class SkyFrame(val labels: (IntSize) -> List<SkyLabel>, val hitAt: (IntSize, Float, Float) -> CelestialObjectHit?)

/**
 * The AR sky view's content, called by [ArSkyViewContentCall] with its captured values:
 * phone altitude and azimuth (degrees); constellation lines, object labels, satellites, night
 * mode, camera and magnetometer flags; the UTC time shown; onBack going back,
 * toggleLines..toggleCamera toggles (lines, labels, satellites, night mode, camera), frame the
 * [SkyFrame] of the current state, updateRenderer the renderer's frame update (screen size),
 * calibrate the calibration to a tapped object; the compass accuracy, visible object count and
 * constellation count.
 */
fun arSkyViewScreenContent(
    phoneAlt: Float, phoneAz: Float, showLines: Boolean, showLabels: Boolean, showSatellites: Boolean,
    nightMode: Boolean, cameraEnabled: Boolean, hasMagnetometer: Boolean, utcMillis: Long,
    onBack: (Any?) -> Any?, toggleLines: (Any?) -> Any?, toggleLabels: (Any?) -> Any?, toggleSatellites: (Any?) -> Any?,
    toggleNight: (Any?) -> Any?, toggleCamera: (Any?) -> Any?, frame: (Any?) -> Any?, updateRenderer: (Any?) -> Any?,
    calibrate: (Any?) -> Any?, compassAccuracy: Int, objectCount: Int, constellationCount: Int,
    composer: Composer, changed: Int
): Any {
    /**
     * `size` and `hit` are remembered inside the content, so they survive recomposition. `size`
     * stays `IntSize.Zero` until the first measure, and until then no labels are built and
     * `updateRenderer` is not called.
     */
    val content: @Composable () -> Unit = {
        val size = remember { mutableStateOf(IntSize.Zero) }
        val hit = remember { mutableStateOf<CelestialObjectHit?>(null) }
        val sky = frame(Unit) as SkyFrame
        SideEffect { if (size.value != IntSize.Zero) updateRenderer(size.value) }
        val textColor = if (nightMode) Color(0xFFFF5050) else Color.White
        Box(Modifier.fillMaxSize().background(Color(0xFF050A1E)).onSizeChanged { size.value = it; updateRenderer(it) }) {
            // Tapping a label looks up the nearest object at that label's own screen position. If
            // `hitAt` returns null, any open card closes.
            if (showLabels && size.value != IntSize.Zero) sky.labels(size.value).forEach { l ->
                Text(l.name, color = textColor, modifier = Modifier.offset { IntOffset(l.screenX.toInt(), l.screenY.toInt()) }
                    .clickable { hit.value = sky.hitAt(size.value, l.screenX, l.screenY) })
            }
            // In a `Box`, later children draw on top, so this bar covers any labels placed under
            // it.
            Column(Modifier.fillMaxWidth().background(Color(0x99000000))) {
                Row {
                    IconButton(onClick = { onBack(Unit) }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
                    // `%.0f` rounds, so an altitude of 12.4 and an azimuth of 187.6 show as "Alt
                    // 12° Az 188°". The compass suffix appears only when a magnetometer exists.
                    Text("Alt %.0f° Az %.0f°  %d objects, %d constellations".format(phoneAlt, phoneAz, objectCount, constellationCount) +
                        if (hasMagnetometer) "  compass $compassAccuracy" else "  no compass", color = Color.White, modifier = Modifier.padding(top = 12.dp))
                }
                Row {
                    // The chip order matches the caller's toggle indices 0 to 4. Each chip pairs
                    // the current flag with the callback that flips it.
                    listOf("Lines" to (showLines to toggleLines), "Labels" to (showLabels to toggleLabels), "Satellites" to (showSatellites to toggleSatellites),
                        "Night" to (nightMode to toggleNight), "Camera" to (cameraEnabled to toggleCamera)).forEach { (name, v) ->
                        FilterChip(selected = v.first, onClick = { v.second(Unit) }, label = { Text(name, color = Color.White) }, modifier = Modifier.padding(2.dp))
                    }
                }
                // `Date.toString` formats in the device's default time zone, even though
                // `utcMillis` is an epoch time in UTC.
                Text(java.util.Date(utcMillis).toString(), color = Color.White, modifier = Modifier.padding(start = 8.dp))
            }
            // The card stays up while `hit` is non-null. The Close button and a label tap with no
            // match both clear it.
            hit.value?.let { h ->
                Surface(color = Color(0xE0202840), shape = RoundedCornerShape(12.dp), modifier = Modifier.align(androidx.compose.ui.Alignment.BottomCenter).padding(16.dp).fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(h.name, color = Color.White)
                        ObjectInfoCardLabel(h.type)()
                        h.magnitude?.let { Text("Magnitude %.2f".format(it), color = Color.White) }
                        // `listOfNotNull` drops absent annotations. An angular size of 31.62 shows
                        // as "Size 31.6'".
                        listOfNotNull(h.catalogId, h.zodiacAnnotation, h.aspectAnnotation, h.dignityAnnotation, h.conditionAnnotation,
                            h.angularSize?.let { "Size %.1f'".format(it) }).forEach { Text(it, color = Color.White) }
                        Row {
                            // The caller maps this hit back to its sky object by id, and
                            // calibrates only when that object has an altitude.
                            TextButton(onClick = { calibrate(h) }) { Text("Calibrate here") }
                            TextButton(onClick = { hit.value = null }) { Text("Close") }
                        }
                    }
                }
            }
        }
    }
    /**
     * The content lambda runs straight away in the composer passed in, and the `changed` flags are
     * ANDed with 0.
     */
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed and 0)
    return Unit
}

/**
 * The AR sky view: the phone's direction from the rotation sensor, the observer's place from the
 * view model (or the location service), the sky computed offline for now plus the view model's
 * time offset. The GL renderer gets each frame; it is drawn only where a GL surface exists.
 */
@Composable
fun ArSkyViewScreen(navController: NavController, viewModel: FirmamentViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val data = remember { SkyDataManager() }
    val renderer = remember { SkyRenderer(context) }
    val sensors = remember { SensorFusionManager(context) }
    // A sensor altitude of exactly 0 is replaced with 45°.
    val alt = remember { mutableFloatStateOf(sensors.phoneAltitude.takeIf { it != 0f } ?: 45f) }
    val az = remember { mutableFloatStateOf(sensors.phoneAzimuth) }
    // NaN means no position is known yet. The location effect below will not push a NaN latitude
    // to the view model.
    val lat = remember { mutableDoubleStateOf(uiState.observerLocation?.latitude ?: Double.NaN) }
    val lon = remember { mutableDoubleStateOf(uiState.observerLocation?.longitude ?: Double.NaN) }
    val elev = remember { mutableDoubleStateOf(uiState.observerLocation?.elevation ?: 0.0) }
    // The five toggles are, in order: lines, labels, satellites, night, camera. `it < 2` starts
    // lines and labels on and the rest off.
    val toggles = remember { List(5) { mutableStateOf(it < 2) } }
    val version = remember { mutableIntStateOf(0) }

    // The key is a remembered object, so this runs once per screen. The orientation callback
    // writes the float states, and that triggers recomposition. The returned disposable is handed
    // both the sensors and the renderer.
    DisposableEffect(sensors) {
        sensors.onOrientationChanged = { a, z -> alt.floatValue = a; az.floatValue = z }
        sensors.start()
        SensorRendererDisposable(sensors, renderer)
    }
    DisposableEffect(Unit) {
        // `as?` gives null when the service is missing. Updates are requested only with
        // fine-location permission, at most every 10 s or 50 m. A failed request is swallowed,
        // which leaves the latitude NaN.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val listener = ObserverLocationListener(lat, lon, elev)
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try { lm?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10_000L, 50f, listener) } catch (_: Exception) { }
        }
        LocationUpdatesDisposable(lm, listener)
    }
    // This reruns whenever a fix changes latitude or longitude. A fix that differs from the view
    // model's location is pushed to it. Otherwise, for example on the first run while latitude is
    // still NaN, the sky view is only refreshed.
    LaunchedEffect(lat.doubleValue, lon.doubleValue) {
        val loc = uiState.observerLocation
        if (!lat.doubleValue.isNaN() && (loc == null || loc.latitude != lat.doubleValue || loc.longitude != lon.doubleValue))
            viewModel.setObserverLocation(lat.doubleValue, lon.doubleValue, elev.doubleValue)
        else viewModel.refreshSkyView()
    }
    // The new sky is loaded into `SkyDataManager` before `version` is bumped, so the frame rebuilt
    // on recomposition reads the new data.
    LaunchedEffect(uiState.skyView) { uiState.skyView?.let { data.updateSkyData(it); version.intValue++ } }

    val fov = uiState.fieldOfView.toFloat()
    // Reading the value here is what subscribes this composable to `version`.
    version.intValue // a new sky recomposes the frame
    // Both lambdas read `alt` and `az` when called, not when built. So labels and hits follow the
    // latest orientation at draw or tap time.
    val frame = SkyFrame(
        labels = { s -> data.buildLabels(alt.floatValue, az.floatValue, fov, s.width, s.height, uiState.magnitudeLimit, toggles[1].value, false) },
        hitAt = { s, x, y -> data.findNearestObject(x, y, alt.floatValue, az.floatValue, fov, s.width, s.height) }
    )
    // Each callback flips its toggle's state. The next composition passes the new flag to the
    // content and to `buildFrame`.
    fun toggle(i: Int): (Any?) -> Any? = { toggles[i].value = !toggles[i].value }
    // The object is built and invoked at once with the current composer. Its arguments must follow
    // the constructor's order. When the tapped object has no azimuth, the calibration uses the
    // current phone azimuth.
    ArSkyViewContentCall(
        alt.floatValue, az.floatValue, toggles[0].value, toggles[1].value, toggles[2].value, toggles[3].value, toggles[4].value,
        sensors.hasMagnetometer, System.currentTimeMillis() + uiState.timeOffsetMs,
        { navController.popBackStack() }, toggle(0), toggle(1), toggle(2), toggle(3), toggle(4), { frame },
        { s ->
            s as IntSize
            // The lines and satellites flags are read at call time. Each call copies a complete
            // frame into the renderer's fields.
            val f = data.buildFrame(alt.floatValue, az.floatValue, fov, s.width, s.height, toggles[0].value, false, toggles[2].value)
            renderer.starVertexData = f.starVertexData; renderer.starCount = f.starCount
            renderer.lineVertexData = f.lineVertexData; renderer.lineVertexCount = f.lineVertexCount
            renderer.sunAltitude = f.sunAltitude; renderer.phoneAltitude = f.phoneAltitude; renderer.fovVerticalDeg = f.fovDeg
            // The night and camera flags come straight from the toggles, not from the built frame.
            renderer.nightMode = toggles[3].value; renderer.cameraEnabled = toggles[4].value
        },
        { h -> (h as? CelestialObjectHit)?.let { uiState.skyView?.objects?.find { o -> o.id == it.id } }?.let { o ->
            o.altitude?.let { sensors.calibrateToBoth(o.azimuth?.toFloat() ?: az.floatValue, it.toFloat()) } } },
        sensors.compassAccuracy, uiState.skyView?.objects?.size ?: 0, uiState.skyView?.constellations?.size ?: 0
    )(currentComposer, 0)
}
