/*
 * Drives the firmament screen through Compose on a signed-in user: each UI test opens it from the
 * drawer, switches tabs by label, fills fields and waits for text built from the stub server's
 * replies, some then checking the stub's store. The last three tests skip the UI and call
 * OfflineSkyDataProvider and SkyDataManager directly. They load the catalogues before computing a
 * sky view, and feed that view to SkyDataManager before building labels or hit-testing. The
 * telescope test depends on the screen polling the mount every 2 s while Robolectric keeps the
 * main looper paused, so it moves the looper's clock by hand.
 */
package info.garteria.app2.ui

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import info.garteria.app2.AppUiTest
import info.garteria.app2.ui.skyview.OfflineEphemeris
import info.garteria.app2.data.model.CelestialObject
import info.garteria.app2.data.model.CelestialObjectType
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider
import info.garteria.app2.ui.skyview.SkyDataManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Date
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The firmament screen against the stub's chart host and telescope stand-in, and the offline sky. */
class FirmamentTest : AppUiTest() {
    private fun type(label: String, value: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(value)
    /**
     * Like type, but without scrolling first, for fields that are already in view.
     */
    private fun enter(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)
    private fun tap(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()
    /** Waits for a mount position, letting the screen's 2 s position polling run on the paused main looper. */
    private fun waitForPolled(label: String) = compose.waitUntil(10_000) {
        // Each check advances the paused looper by 2 s of fake time so one position request runs;
        // waitUntil repeats this until the text shows or 10 s of real time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A substring match, since the wanted text can share its node with more text, as
        // "(parked)" does.
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Some labels sit on several nodes, such as "Search" on the tab and on the button, so this
     * clicks the last one in tree order.
     */
    private fun clickLast(label: String) = compose.onAllNodesWithText(label).onLast().performScrollTo().performClick()

    /**
     * With lat given, the observer is set to lat and longitude 10.0, which the almanac and sky
     * tests use for their expectations; returns signIn's user id for store lookups.
     */
    private fun openFirmament(user: String, lat: String? = null): String {
        val id = signIn(user)
        openFromDrawer("Firmament")
        waitFor("Sky view")
        if (lat != null) {
            clickDescription("Set location")
            enter("Latitude", lat)
            enter("Longitude", "10.0")
            click("Set")
        }
        return id
    }

    /**
     * Fills the date and a fixed place at 51.5, -0.1 and leaves the birth time empty before
     * clicking the last button with the calculate label.
     */
    private fun birthData(date: String, calculate: String) {
        type("Birth Date (YYYY-MM-DD)", date)
        type("Latitude", "51.5")
        type("Longitude", "-0.1")
        clickLast(calculate)
    }

    @Test
    fun natalChartShowsTheSunsSign() {
        openFirmament("nova")
        tap("Tropical")
        waitFor("Birth Date (YYYY-MM-DD)")
        type("Birth Date (YYYY-MM-DD)", "1990-07-15")
        type("Birth Time (HH:MM, local)", "12:00")
        type("Latitude", "51.5")
        type("Longitude", "-0.1")
        clickLast("Calculate Chart")
        // In the tropical zodiac the Sun on 15 July stands in Cancer; "Moon in " only checks that
        // a Moon line is present.
        waitFor("Sun in Cancer")
        waitFor("Moon in ")
    }

    @Test
    fun aBirthDateThatDoesNotParseShowsTheServersMessageAtOnce() {
        openFirmament("kepler")
        tap("Tropical")
        birthData("1979-13-45", "Calculate Chart")
        waitFor("Text '1979-13-45' could not be parsed", 5_000) // not after the client's 30 s timeout
    }

    @Test
    fun synastryAndTransitsCompareCharts() {
        openFirmament("venus")
        tap("Tropical")
        birthData("1990-07-15", "Calculate Chart")
        waitFor("Sun in Cancer")
        // Only the date changes, so the second chart uses the same place and gives Sun in Pisces
        // for 1 March.
        compose.onNodeWithText("Birth Date (YYYY-MM-DD)").performScrollTo().performTextReplacement("1985-03-01")
        clickLast("Calculate Chart")
        waitFor("Sun in Pisces")
        // Takes the 1990 chart's id from the stub's store, to compare it with the chart on screen
        // (1985), as the expected "1985-03-01 & 1990-07-15" title shows.
        val first = stub.store.list("natal-charts").first { it["birthDate"].asString == "1990-07-15" }["id"].asString
        tap("Synastry")
        click("Compare two charts")
        enter("Second chart id", first)
        click("Compare")
        waitFor("1985-03-01 & 1990-07-15: compatibility")
        // Matches the end of any aspect line, so it only checks that aspects are listed.
        waitFor("° orb)")
        tap("Transits")
        waitFor("natalPlanet=")
    }

    @Test
    fun siderealChartDashasNakshatrasAndAshtakavarga() {
        openFirmament("jyotish")
        tap("Sidereal")
        birthData("1990-07-15", "Calculate Sidereal Chart")
        // The sidereal zodiac lies about 24° behind the tropical one, so the same Sun, at about
        // 23° Cancer tropical, falls in late Gemini.
        waitFor("Lagna ")
        waitFor("Sun in Gemini")
        tap("Dashas")
        waitFor("level=ANTAR")
        tap("Nakshatras")
        waitFor("name=Ashwini")
        tap("Yogas strengths")
        waitFor("Sun: ")
        waitFor("total 48") // the Sun's Ashtakavarga row: 48 bindus in any chart
    }

    @Test
    fun domeListsPlanetsTonightMessierAndSearch() {
        openFirmament("herschel", "60.0")
        tap("Planets")
        waitFor("name=Jupiter")
        tap("Tonight")
        // Alioth is circumpolar and high at 60° N, and fewer brighter objects stand above 20° there.
        waitFor("name=Alioth")
        tap("Messier catalogue")
        waitFor("name=Orion Nebula")
        tap("Search")
        // A partial term: "veg" must find Vega.
        type("Search objects", "veg")
        clickLast("Search")
        waitFor("name=Vega")
    }

    @Test
    fun almanacShowsTheSunriseForThePlace() {
        openFirmament("almanac", "50.0")
        tap("Almanac")
        tap("Golden hour")
        // The expected sunrise is worked out with the same ephemeris for today's UTC midnight as a
        // Julian date, at the 50° N, 10° E set by openFirmament.
        val day = OfflineEphemeris.unixToJD(LocalDate.now().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
        val sunrise = OfflineEphemeris.sunRiseTransitSet(day, 50.0, 10.0).first
        // sunrise is in epoch milliseconds and is formatted in the JVM's default time zone, which
        // the screen's text must match.
        waitFor("Sunrise " + SimpleDateFormat("HH:mm").format(Date(sunrise)))
    }

    @Test
    fun astroTargetIsAddedAndListed() {
        val id = openFirmament("messier")
        tap("Astrophotography")
        tap("Targets")
        click("Add target")
        enter("Target name", "Orion Nebula")
        enter("Catalogue id", "M42")
        click("Add")
        waitFor("Orion Nebula (M42), Medium priority")
        // The target must be stored under the signed-in user's id.
        assertTrue(stub.store.list("astro-targets/$id").any { it["catalogId"].asString == "M42" })
    }

    @Test
    fun skyViewListsPolarisAndOpensItsCard() {
        openFirmament("stella", "50.0")
        click("Open AR sky view")
        // With no rotation sensor the phone looks north, 45° up: Polaris stands at 50° there at any hour.
        waitFor("Polaris")
        click("Polaris")
        waitFor("Magnitude 1.97")
    }

    @Test
    fun telescopeGotoMovesTheMount() {
        openFirmament("galileo")
        tap("Equipment")
        clickLast("Add connection")
        enter("Name", "Backyard")
        enter("Equipment id", "cpc800")
        click("Create")
        waitFor("Backyard")
        clickLast("Connect")
        // A new connection reports RA 0, Dec 90 before any GoTo.
        waitFor("Position: RA 0.0000  Dec 90.0000")
        type("RA", "5.5")
        type("Dec", "-5.4")
        clickLast("GoTo")
        waitForPolled("Position: RA 5.5000  Dec -5.4000")
        clickLast("Park")
        waitForPolled("(parked)")
        type("RA", "1")
        clickLast("GoTo")
        // Parked, the mount refuses the GoTo and its message shows without polling.
        waitFor("Mount is parked")
        compose.onNodeWithContentDescription("Connection settings").performScrollTo().performClick()
        click("Delete connection")
        waitForGone("Backyard")
    }

    @Test
    fun theCataloguesLoad() {
        val provider = OfflineSkyDataProvider(compose.activity)
        runBlocking { provider.loadCatalogs() }
        // lastError is the failure message, so a failed load reports its cause.
        assertFalse(provider.lastError, provider.loadFailed)
        assertTrue(provider.isReady && provider.fullCatalogReady)
    }

    @Test
    fun aLabelAwayFromTheCentreOpensItsOwnStar() {
        val provider = OfflineSkyDataProvider(compose.activity)
        runBlocking { provider.loadCatalogs() }
        val data = SkyDataManager()
        // The sky for now at 50° N, 10° E.
        data.updateSkyData(provider.computeSkyView(System.currentTimeMillis(), 50.0, 10.0))
        // Looking north 45° up at 50° N, the Plough's bright stars stand 29–40° from the centre at any hour.
        val stars = data.buildLabels(45f, 0f, 60f, 1080, 1920, 2.5, true, false).filter { it.objectType == "STAR" }
        assertTrue(stars.any { it.name == "Mizar" })
        // A tap on each star label's screen position must resolve to that star's id and not a
        // neighbour's; the star's name labels a failure.
        for (l in stars) assertEquals(l.name, l.objectId, data.findNearestObject(l.screenX, l.screenY, 45f, 0f, 60f, 1080, 1920)?.id)
    }

    @Test
    fun aTapBesideTheOrionNebulaSelectsIt() {
        val provider = OfflineSkyDataProvider(compose.activity)
        runBlocking { provider.loadCatalogs() }
        val sky = provider.computeSkyView(System.currentTimeMillis(), 50.0, 10.0)
        val m42 = CelestialObject(id = "M42", name = "Orion Nebula", type = CelestialObjectType.NEBULA, rightAscension = 83.82, declination = -5.39,
            altitude = 40.0, azimuth = 180.0, magnitude = 4.0, angularSize = 85.0)
        val data = SkyDataManager()
        // M42 is the only object, with the Sun and Moon moved to -90° altitude, so nothing else
        // can win the tap.
        data.updateSkyData(sky.copy(objects = listOf(m42), planets = emptyList(), sun = sky.sun.copy(altitude = -90.0), moon = sky.moon.copy(altitude = -90.0)))
        // A tap at the centre of a view aimed 3.3° above it: within 3° plus 85'/120 = 3.71°.
        assertEquals("Orion Nebula", data.findNearestObject(540f, 960f, 43.3f, 180f, 60f, 1080, 1920)?.name)
    }
}
