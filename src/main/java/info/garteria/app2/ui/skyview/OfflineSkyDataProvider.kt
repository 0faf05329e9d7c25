/*
 * Loads star, deep-sky and constellation catalogs bundled as app assets, then combines them with
 * Sun, Moon and planet positions from OfflineEphemeris into a SkyViewResponse for one instant and
 * observer. loadCatalogs must run first. It fills the private catalog lists in two phases and
 * reports progress through isReady, fullCatalogReady, loadFailed and lastError. computeSkyView
 * then reads those lists without changing them, converts every kept object to altitude and azimuth
 * with one local sidereal time, and derives tropical and sidereal astrological data from the same
 * ecliptic longitudes. Catalog files are read through openAssetStream, which accepts gzipped or
 * plain JSON.
 */
package info.garteria.app2.ui.skyview

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import info.garteria.app2.data.model.AsterismLine
import info.garteria.app2.data.model.CelestialObject
import info.garteria.app2.data.model.CelestialObjectType
import info.garteria.app2.data.model.Constellation
import info.garteria.app2.data.model.MoonData
import info.garteria.app2.data.model.MoonPhase
import info.garteria.app2.data.model.ObserverLocation
import info.garteria.app2.data.model.Planet
import info.garteria.app2.data.model.SkyViewResponse
import info.garteria.app2.data.model.SunData
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Offline sky data provider using bundled star/DSO catalogs and on-device ephemeris.
 */
class OfflineSkyDataProvider(private val context: Context) {

    /**
     * Naked-eye stars from phase one; computeSkyView filters them only by magnitudeLimit and
     * declination, not by the 6.5 cutoff applied to fullStars.
     */
    private var brightStars: List<EmbeddedStar> = emptyList()
    /**
     * Stays empty until phase two reads it, and stays empty if that read fails; computeSkyView
     * only takes entries fainter than magnitude 6.5 from it.
     */
    private var fullStars: List<EmbeddedStar> = emptyList()
    /**
     * Deep-sky objects from phase two; empty when that asset is missing or unreadable.
     */
    private var dsos: List<EmbeddedDSO> = emptyList()
    private var constellations: List<EmbeddedConstellation> = emptyList()
    /**
     * Keyed by HIP number; first built from bright stars only, then rebuilt so full-catalog
     * entries replace bright-star entries with the same number.
     */
    private var starByHip: Map<Int, EmbeddedStar> = emptyMap()

    /**
     * Set once phase one (bright stars and constellations) has parsed; stays false if that phase
     * throws.
     */
    var isReady: Boolean = false
        private set

    /**
     * True when at least one phase-two catalog loaded; while false, computeSkyView skips the
     * extended stars and every deep-sky object.
     */
    var fullCatalogReady: Boolean = false
        private set

    /**
     * Reset at the start of each load and set only by a failure outside the phase-two catches;
     * phase-two failures leave it false.
     */
    var loadFailed: Boolean = false
        private set

    /**
     * Holds "ExceptionClass: message" from the last failure caught by the outer handler, and null
     * otherwise.
     */
    var lastError: String? = null
        private set

    /**
     * Returns a stream for path, decompressed when the asset is gzipped. The GZIPInputStream
     * constructor reads the gzip header immediately, so a plain file makes it throw. The raw
     * stream is then closed and the asset reopened from the start, because the failed header read
     * has already consumed bytes. If the asset is missing, the same is tried with a trailing ".gz"
     * removed, so "a.json.gz" falls back to "a.json". The caller owns and must close the returned
     * stream.
     */
    private fun openAssetStream(path: String): InputStream {
        // Try the given path first, gunzipping when possible
        try {
            val rawStream = context.assets.open(path)
            try {
                return java.util.zip.GZIPInputStream(rawStream)
            } catch (e: Exception) {
                // Not gzipped: reopen as a plain stream
                rawStream.close()
                return context.assets.open(path)
            }
        } catch (_: java.io.FileNotFoundException) {}

        // Fall back to the path without the .gz suffix
        val plainPath = path.removeSuffix(".gz")
        // For a path without ".gz" the stripped path is identical, so a second attempt would only
        // repeat the first and is skipped.
        if (plainPath != path) {
            try {
                val rawStream = context.assets.open(plainPath)
                try {
                    return java.util.zip.GZIPInputStream(rawStream)
                } catch (_: Exception) {
                    rawStream.close()
                    return context.assets.open(plainPath)
                }
            } catch (_: java.io.FileNotFoundException) {}
        }

        // Reached only when every attempted open failed with FileNotFoundException; other I/O
        // errors from the opens propagate instead.
        throw java.io.FileNotFoundException("Asset not found at '$path' or '$plainPath'")
    }

    /**
     * Load catalogs from assets.
     * Two-phase: bright stars and constellations first, full star catalog and DSOs after.
     * Phase-two catalogs are optional; a failure there leaves them empty.
     * Handles both gzipped (.gz) and plain JSON files.
     * Phase-one failures are caught and reported through loadFailed and lastError.
     */
    suspend fun loadCatalogs() = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. Any exception in phase one reaches the outer catch; each
        // phase-two read has its own catch, so a missing or corrupt file there only leaves that
        // list empty.
        try {
            // These two are cleared so a repeated call reports only its own outcome; isReady and
            // fullCatalogReady are not cleared and keep values from an earlier call.
            loadFailed = false
            lastError = null
            val gson = Gson()

            // Phase 1: Load naked-eye bright stars
            openAssetStream("firmament/stars_naked_eye.json.gz").use { stream ->
                InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                    brightStars = gson.fromJson(reader, object : TypeToken<List<EmbeddedStar>>() {}.type)
                }
            }

            // Load constellations
            openAssetStream("firmament/constellations.json.gz").use { stream ->
                InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                    constellations = gson.fromJson(reader, object : TypeToken<List<EmbeddedConstellation>>() {}.type)
                }
            }

            // Build HIP lookup from bright stars first (immediate availability)
            starByHip = brightStars.associateBy { it.hip }
            // From here computeSkyView can run with bright stars and constellations even though
            // phase two has not finished.
            isReady = true

            // Phase 2: Load full star catalog and DSOs
            try {
                openAssetStream("firmament/stars_full.json.gz").use { stream ->
                    InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                        fullStars = gson.fromJson(reader, object : TypeToken<List<EmbeddedStar>>() {}.type)
                    }
                }
            } catch (_: Exception) {}

            try {
                openAssetStream("firmament/dso_catalog.json.gz").use { stream ->
                    InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                        dsos = gson.fromJson(reader, object : TypeToken<List<EmbeddedDSO>>() {}.type)
                    }
                }
            } catch (_: Exception) {}

            // Rebuild HIP lookup with full star catalog (overrides bright stars)
            if (fullStars.isNotEmpty()) {
                // Bright stars go in first and full-catalog stars second, so for a HIP number in
                // both lists the full-catalog entry wins. The capacity is the sum of both sizes,
                // so the map does not resize while filling.
                starByHip = HashMap<Int, EmbeddedStar>(brightStars.size + fullStars.size).also { map ->
                    for (s in brightStars) map[s.hip] = s
                    for (s in fullStars) map[s.hip] = s
                }
            }

            // One loaded phase-two file is enough. With DSOs but no full stars this is true,
            // fullStars stays empty, and only the DSO loop adds extra objects.
            fullCatalogReady = fullStars.isNotEmpty() || dsos.isNotEmpty()
        } catch (e: Exception) {
            loadFailed = true
            // e.message may be null, which is then printed as the text "null" in both lastError
            // and the log line.
            lastError = "${e.javaClass.simpleName}: ${e.message}"
            android.util.Log.e("OfflineSkyData", "Failed to load catalogs: ${e.message}", e)
        }
    }

    /**
     * Compute full sky view for given time and location.
     */
    fun computeSkyView(
        utcMillis: Long,
        latDeg: Double,
        lonDeg: Double,
        elevM: Double = 0.0,
        magnitudeLimit: Double = 6.0
    ): SkyViewResponse {
        // Julian date first, then local sidereal time in degrees. The same lstDeg and latDeg go
        // into every equatorialToHorizontal call below, so all objects share one instant and
        // place.
        val jd = OfflineEphemeris.unixToJD(utcMillis)
        OfflineEphemeris.julianCenturies(jd)
        val lstDeg = OfflineEphemeris.localSiderealTimeDeg(jd, lonDeg)
        // Degrees become hours at 15 degrees per hour; for example, 90 degrees gives 6.0 hours.
        val lstHours = lstDeg / 15.0

        // Observer location
        val timezone = java.util.TimeZone.getDefault().id
        // The time zone comes from the device default, not from lonDeg, and the timestamp is
        // converted from milliseconds to whole seconds.
        val observer = ObserverLocation(
            latitude = latDeg, longitude = lonDeg, elevation = elevM,
            timezone = timezone, timestamp = utcMillis / 1000
        )

        // Sun
        val sunPos = OfflineEphemeris.solarPosition(jd)
        val sunAltAz = OfflineEphemeris.equatorialToHorizontal(sunPos.raDeg, sunPos.decDeg, lstDeg, latDeg)
        val sunRST = OfflineEphemeris.sunRiseTransitSet(jd, latDeg, lonDeg)

        // Rise, transit and set are the first, second and third parts of sunRST. Each twilight
        // bound is a fixed 30, 60 or 90 minute offset from rise or set, so a set at 18:00 gives
        // civil, nautical and astronomical ends at 18:30, 19:00 and 19:30. dayLength is set minus
        // rise in seconds, so a 06:00 rise and 18:00 set give 43200.
        val sunData = SunData(
            rightAscension = sunPos.raDeg,
            declination = sunPos.decDeg,
            altitude = sunAltAz.first,
            azimuth = sunAltAz.second,
            riseTime = sunRST.first,
            transitTime = sunRST.second,
            setTime = sunRST.third,
            civilTwilightStart = sunRST.first - 30 * 60 * 1000L,
            civilTwilightEnd = sunRST.third + 30 * 60 * 1000L,
            nauticalTwilightStart = sunRST.first - 60 * 60 * 1000L,
            nauticalTwilightEnd = sunRST.third + 60 * 60 * 1000L,
            astronomicalTwilightStart = sunRST.first - 90 * 60 * 1000L,
            astronomicalTwilightEnd = sunRST.third + 90 * 60 * 1000L,
            solarNoon = sunRST.second,
            dayLength = (sunRST.third - sunRST.first) / 1000L,
            distanceAu = sunPos.distanceAu,
            angularDiameter = 31.97
        )

        // Moon
        val moonPos = OfflineEphemeris.lunarPosition(jd)
        // ageDays feeds both the phase name and the next-phase estimates below.
        val moonAltAz = OfflineEphemeris.equatorialToHorizontal(moonPos.raDeg, moonPos.decDeg, lstDeg, latDeg)
        val moonPhaseStr = OfflineEphemeris.moonPhaseFromAge(moonPos.ageDays)
        // moonPhaseFromAge returns a string. valueOf throws for a name not in MoonPhase, and that
        // case falls back to NEW_MOON.
        val moonPhase = try { MoonPhase.valueOf(moonPhaseStr) } catch (_: Exception) { MoonPhase.NEW_MOON }

        // Approximate next phase dates
        val synodicMonth = 29.53059
        val now = utcMillis
        // Each value is the number of days until the age next reaches its target (0, 7.38, 14.77
        // or 22.15), wrapped into one synodic month. For an age of 10 days this gives new moon in
        // 19.53, first quarter in 26.91, full in 4.77 and last quarter in 12.15 days.
        val daysToNew = (synodicMonth - moonPos.ageDays) % synodicMonth
        val daysToFirst = (7.38 - moonPos.ageDays + synodicMonth) % synodicMonth
        val daysToFull = (14.77 - moonPos.ageDays + synodicMonth) % synodicMonth
        val daysToLast = (22.15 - moonPos.ageDays + synodicMonth) % synodicMonth

        // Day counts are multiplied by 86400000 milliseconds and truncated before being added to
        // utcMillis. angularDiameter uses the small-angle rule: 3474.8 over the distance in km
        // gives radians, times 206265 gives arcseconds, and dividing by 60 gives arcminutes. At
        // 384400 km that is about 31.1.
        val moonData = MoonData(
            rightAscension = moonPos.raDeg,
            declination = moonPos.decDeg,
            altitude = moonAltAz.first,
            azimuth = moonAltAz.second,
            phase = moonPhase,
            illumination = moonPos.illumination,
            age = moonPos.ageDays,
            distanceKm = moonPos.distanceKm,
            angularDiameter = 3474.8 / moonPos.distanceKm * 206265.0 / 60.0,
            nextNewMoon = now + (daysToNew * 86400000L).toLong(),
            nextFirstQuarter = now + (daysToFirst * 86400000L).toLong(),
            nextFullMoon = now + (daysToFull * 86400000L).toLong(),
            nextLastQuarter = now + (daysToLast * 86400000L).toLong()
        )

        // Planets
        val allPlanetPositions = OfflineEphemeris.planetPositions(jd)
        // phaseAngle and angularDiameter are fixed at 0.0. isVisible needs altitude strictly above
        // 0, unlike the -2 degree threshold used for stars.
        val planets = allPlanetPositions.map { pp ->
            val altAz = OfflineEphemeris.equatorialToHorizontal(pp.raDeg, pp.decDeg, lstDeg, latDeg)
            Planet(
                name = pp.name,
                rightAscension = pp.raDeg,
                declination = pp.decDeg,
                altitude = altAz.first,
                azimuth = altAz.second,
                magnitude = pp.magnitude,
                distanceAu = pp.distanceAu,
                distanceFromSunAu = pp.distanceSunAu,
                phaseAngle = 0.0,
                illumination = pp.illumination,
                angularDiameter = 0.0,
                elongation = pp.elongationDeg,
                isVisible = altAz.first > 0
            )
        }

        // Stars
        val celestialObjects = mutableListOf<CelestialObject>()

        // Bright stars (always included)
        // Declination band that can rise above the horizon, with a 5 degree margin
        val minDecVisible = latDeg - 90.0 - 5.0
        // At latitude 40 the band is -55 to 135, so stars south of -55 are skipped before any
        // coordinate conversion; at latitude -30 it is -125 to 65. One bound always lies beyond
        // ±90, so that side of the sky is never cut.
        val maxDecVisible = latDeg + 90.0 + 5.0

        for (star in brightStars) {
            // Bright stars below the horizon are kept and flagged by isVisible (alt > -2). The
            // fainter catalogs drop those objects instead, which is why they always set
            // isVisible to true.
            if (star.mag <= magnitudeLimit && star.dec in minDecVisible..maxDecVisible) {
                val altAz = OfflineEphemeris.equatorialToHorizontal(star.ra, star.dec, lstDeg, latDeg)
                val alt = altAz.first
                val az = altAz.second
                // The "HIP_<n>" id matches the star references built for constellation lines
                // below. Without a catalog name, the name falls back to "HIP <n>" with a space.
                celestialObjects.add(CelestialObject(
                    id = "HIP_${star.hip}",
                    name = star.name ?: "HIP ${star.hip}",
                    type = CelestialObjectType.STAR,
                    constellation = star.con,
                    rightAscension = star.ra, declination = star.dec,
                    altitude = alt, azimuth = az,
                    isVisible = alt > -2,
                    magnitude = star.mag,
                    spectralType = star.spec
                ))
            }
        }

        // Extended star catalog (mag > 6.5)
        if (fullCatalogReady && magnitudeLimit > 6.5) {
            for (star in fullStars) {
                // Only stars fainter than 6.5 come from the full catalog, leaving brighter ones to
                // the loop above. With the default limit of 6.0 this whole block is skipped.
                if (star.mag <= magnitudeLimit && star.mag > 6.5 && star.dec in minDecVisible..maxDecVisible) {
                    val altAz = OfflineEphemeris.equatorialToHorizontal(star.ra, star.dec, lstDeg, latDeg)
                    val alt = altAz.first
                    val az = altAz.second
                    // The -2 degree cutoff matches the bright-star isVisible threshold, so
                    // every kept object is flagged as above the horizon.
                    if (alt < -2) continue
                    celestialObjects.add(CelestialObject(
                        id = "HIP_${star.hip}",
                        name = star.name ?: "HIP ${star.hip}",
                        type = CelestialObjectType.STAR,
                        constellation = star.con,
                        rightAscension = star.ra, declination = star.dec,
                        altitude = alt, azimuth = az,
                        isVisible = true,
                        magnitude = star.mag,
                        spectralType = star.spec
                    ))
                }
            }
        }

        // DSOs
        if (fullCatalogReady) for (dso in dsos) {
            // Catalogued objects get a looser magnitude limit
            val dsoMag = dso.mag ?: 12.0
            // With magnitudeLimit 6.0, a Messier object passes up to 8.0, an NGC-only object up to
            // 7.0 and anything else up to 6.0. Messier is tested first, so an object with both
            // numbers gets +2.0. A missing magnitude counts as 12.0, so such an entry needs
            // magnitudeLimit 10.0 or more if it is a Messier object.
            val effectiveLimit = when {
                dso.messier != null -> magnitudeLimit + 2.0
                dso.ngc != null -> magnitudeLimit + 1.0
                else -> magnitudeLimit
            }
            if (dsoMag > effectiveLimit) continue
            // Uses the same declination band as stars; both cheap tests run before the coordinate
            // conversion.
            if (dso.dec < minDecVisible || dso.dec > maxDecVisible) continue

            val altAz = OfflineEphemeris.equatorialToHorizontal(dso.ra, dso.dec, lstDeg, latDeg)
            val alt = altAz.first
            val az = altAz.second
            // Dropping objects more than 2 degrees below the horizon is why every added DSO has
            // isVisible set to true.
            if (alt < -2) continue

            // The type string must match exactly. Emission and reflection nebulae both become
            // NEBULA, and any other string becomes OTHER.
            val objType = when (dso.type) {
                "GALAXY" -> CelestialObjectType.GALAXY
                "PLANETARY_NEBULA" -> CelestialObjectType.PLANETARY_NEBULA
                "NEBULA" -> CelestialObjectType.NEBULA
                "EMISSION_NEBULA" -> CelestialObjectType.NEBULA
                "REFLECTION_NEBULA" -> CelestialObjectType.NEBULA
                "DARK_NEBULA" -> CelestialObjectType.DARK_NEBULA
                "SUPERNOVA_REMNANT" -> CelestialObjectType.SUPERNOVA_REMNANT
                "OPEN_CLUSTER" -> CelestialObjectType.OPEN_CLUSTER
                "GLOBULAR_CLUSTER" -> CelestialObjectType.GLOBULAR_CLUSTER
                "QUASAR" -> CelestialObjectType.QUASAR
                "STAR_CLUSTER" -> CelestialObjectType.STAR_CLUSTER
                else -> CelestialObjectType.OTHER
            }

            // Display name priority: Messier > NGC > raw ID
            val displayName = buildString {
                // Messier 5 with name "X" gives "M5 - X"; no Messier but NGC 10 gives "NGC 10";
                // neither gives the raw id. The name suffix is added in each case.
                if (dso.messier != null) append("M${dso.messier}")
                if (isEmpty() && dso.ngc != null) append("NGC ${dso.ngc}")
                if (isEmpty()) append(dso.id)
                if (dso.name != null) append(" - ${dso.name}")
            }

            // Full catalog designations for search
            val catalogBuilder = StringBuilder()
            // Unlike the display name, this joins every designation present, as "M<n> / NGC <n> /
            // C<n>". It is empty when the object has none, and it is stored in the catalogId field.
            if (dso.messier != null) catalogBuilder.append("M${dso.messier}")
            if (dso.ngc != null) {
                if (catalogBuilder.isNotEmpty()) catalogBuilder.append(" / ")
                catalogBuilder.append("NGC ${dso.ngc}")
            }
            if (dso.caldwell != null) {
                if (catalogBuilder.isNotEmpty()) catalogBuilder.append(" / ")
                catalogBuilder.append("C${dso.caldwell}")
            }
            // An object with only Caldwell 3 gives "C3", with no separator.
            val catalogStr = catalogBuilder.toString()

            // Unlike stars, the id is the raw catalog id, and magnitude is the substituted 12.0
            // when the catalog had none.
            celestialObjects.add(CelestialObject(
                id = dso.id,
                name = displayName,
                type = objType,
                catalogId = catalogStr,
                constellation = dso.con,
                rightAscension = dso.ra, declination = dso.dec,
                altitude = alt, azimuth = az,
                isVisible = true,
                magnitude = dsoMag,
                angularSize = dso.size
            ))
        }

        // Map constellations
        val constellationData = constellations.map { c ->
            val altAz = OfflineEphemeris.equatorialToHorizontal(c.ra, c.dec, lstDeg, latDeg)
            // Only the first two HIP numbers of each entry are used, and entries with fewer are
            // dropped. The "HIP_<n>" form matches the ids given to star objects above. latinName
            // reuses the name and genitive is left empty.
            val lines = c.lines.mapNotNull { line ->
                if (line.size >= 2) AsterismLine(star1 = "HIP_${line[0]}", star2 = "HIP_${line[1]}")
                else null
            }
            // isVisible uses the center point with a -10 degree threshold, so a constellation
            // whose center has not yet risen can still be shown.
            Constellation(
                id = c.id, name = c.name, latinName = c.name,
                genitive = "", meaning = null,
                rightAscension = c.ra, declination = c.dec, 0.0,
                centerAltitude = altAz.first, centerAzimuth = altAz.second,
                asterismLines = lines,
                isVisible = altAz.first > -10
            )
        }

        // === ASTROLOGICAL CONTEXT (computed on-device from ephemeris) ===
        val isDayChart = sunAltAz.first > 0

        // Gather ecliptic longitudes for all bodies — reuse existing computations
        val eclipticLons = mutableMapOf<String, Double>()
        // Keys are "Sun", "Moon" and each planet name from planetPositions. This one map feeds
        // aspects, planetary conditions, sect analysis and whole-sign aspects, so all four see the
        // same bodies.
        eclipticLons["Sun"] = sunPos.eclipticLonDeg  // Already computed above
        eclipticLons["Moon"] = moonPos.eclipticLonDeg  // Already computed above
        for (pp in allPlanetPositions) eclipticLons[pp.name] = pp.eclipticLonDeg

        // Compute sign placements for each body
        val sunZodiac = OfflineEphemeris.eclipticLonToZodiac(sunPos.eclipticLonDeg)
        val moonZodiac = OfflineEphemeris.eclipticLonToZodiac(moonPos.eclipticLonDeg)
        val planetZodiacs = allPlanetPositions.associate { pp ->
            pp.name to OfflineEphemeris.eclipticLonToZodiac(pp.eclipticLonDeg)
        }

        // Compute aspects
        val allAspects = OfflineEphemeris.computeAspects(eclipticLons)

        // Compute retrogrades
        val retrogradeStatus = OfflineEphemeris.computeRetrogradeStatus(jd)

        // Compute dignities for all bodies
        val dignities = mutableMapOf<String, OfflineEphemeris.DignityInfo>()
        // Dignities are keyed like eclipticLons, and all of them use the day or night flag taken
        // from the Sun's altitude above 0.
        dignities["Sun"] = OfflineEphemeris.computeDignity("Sun", sunZodiac.signName, sunZodiac.degreeInSign, isDayChart)
        dignities["Moon"] = OfflineEphemeris.computeDignity("Moon", moonZodiac.signName, moonZodiac.degreeInSign, isDayChart)
        for ((name, zp) in planetZodiacs) {
            dignities[name] = OfflineEphemeris.computeDignity(name, zp.signName, zp.degreeInSign, isDayChart)
        }

        // Dome circuit radius for Sun
        val sunDomeRadius = OfflineEphemeris.domeCircuitRadius(sunPos.decDeg)
        // Both dome values depend only on the solar declination, not on time of day or observer
        // position.
        val sunDomeHeight = OfflineEphemeris.domeHeightAtRadius(sunDomeRadius)

        // Enoch Gate for the requested date
        val epochCal = java.util.Calendar.getInstance()
        // The Calendar uses the device default time zone, so the day of year follows the device's
        // local date. Near midnight, two devices in different zones can get different gates and
        // Enoch dates for the same utcMillis.
        epochCal.timeInMillis = utcMillis
        val currentDOY = epochCal.get(java.util.Calendar.DAY_OF_YEAR)
        val currentGate = OfflineEphemeris.currentEnochGate(currentDOY)
        val currentEnochDate = OfflineEphemeris.enochDate(currentDOY)

        // Sidereal positions
        val ayanamsa = OfflineEphemeris.lahiriAyanamsa(jd)
        // Sidereal longitude is tropical longitude minus ayanamsa; for example, 10 minus 24 is -14
        // before normalizeDeg is applied.
        val siderealSun = OfflineEphemeris.eclipticLonToZodiac(sunPos.eclipticLonDeg, ayanamsa)
        val siderealMoon = OfflineEphemeris.eclipticLonToZodiac(moonPos.eclipticLonDeg, ayanamsa)
        val siderealPlanets = allPlanetPositions.associate { pp ->
            pp.name to OfflineEphemeris.eclipticLonToZodiac(pp.eclipticLonDeg, ayanamsa)
        }

        // Moon nakshatra
        val siderealMoonLon = OfflineEphemeris.normalizeDeg(moonPos.eclipticLonDeg - ayanamsa)
        val (moonNakshatra, moonPada) = OfflineEphemeris.findNakshatra(siderealMoonLon)

        // Planetary conditions
        val plConditions = OfflineEphemeris.computePlanetaryConditions(eclipticLons, isDayChart)

        // Sect analysis
        val luxSect = OfflineEphemeris.computeSectAnalysis(isDayChart, eclipticLons)

        // Whole-sign aspects
        val wsAspects = OfflineEphemeris.computeWholeSignAspects(eclipticLons)

        // Sidereal dignities, nakshatras, yogas, shadbala, drishti
        val siderealLons = mutableMapOf<String, Double>()
        // siderealLons has the same keys as eclipticLons, with every value shifted by ayanamsa.
        siderealLons["Sun"] = OfflineEphemeris.normalizeDeg(sunPos.eclipticLonDeg - ayanamsa)
        siderealLons["Moon"] = siderealMoonLon
        for (pp in allPlanetPositions) {
            siderealLons[pp.name] = OfflineEphemeris.normalizeDeg(pp.eclipticLonDeg - ayanamsa)
        }
        // Sidereal dignities use the sidereal sign and degree but the same isDayChart as the
        // tropical ones.
        val siderealDignitiesMap = mutableMapOf<String, OfflineEphemeris.DignityInfo>()
        siderealDignitiesMap["Sun"] = OfflineEphemeris.computeDignity("Sun", siderealSun.signName, siderealSun.degreeInSign, isDayChart)
        siderealDignitiesMap["Moon"] = OfflineEphemeris.computeDignity("Moon", siderealMoon.signName, siderealMoon.degreeInSign, isDayChart)
        for ((name, zp) in siderealPlanets) {
            siderealDignitiesMap[name] = OfflineEphemeris.computeDignity(name, zp.signName, zp.degreeInSign, isDayChart)
        }
        val siderealAspectsList = OfflineEphemeris.computeAspects(siderealLons)
        val allNakshatrasMap = OfflineEphemeris.computeAllNakshatras(siderealLons)
        val yogasList = OfflineEphemeris.detectYogas(siderealLons)
        val shadbalaList = OfflineEphemeris.computeShadbala(siderealLons, isDayChart, jd)
        val drishtiList = OfflineEphemeris.computeJyotishDrishti(siderealLons)

        // Collects the tropical, sidereal and Enoch results as computed, without further changes.
        val astrologicalContext = AstrologicalContext(
            sunZodiac = sunZodiac,
            moonZodiac = moonZodiac,
            planetZodiacs = planetZodiacs,
            aspects = allAspects,
            retrogradeStatus = retrogradeStatus,
            dignities = dignities,
            isDayChart = isDayChart,
            sunCircuitRadius = sunDomeRadius,
            sunDomeHeight = sunDomeHeight,
            currentEnochGate = currentGate,
            ayanamsaValue = ayanamsa,
            siderealSunZodiac = siderealSun,
            siderealMoonZodiac = siderealMoon,
            siderealPlanetZodiacs = siderealPlanets,
            moonNakshatra = moonNakshatra,
            moonNakshatraPada = moonPada,
            planetaryConditions = plConditions,
            sectAnalysis = luxSect,
            wholeSignAspects = wsAspects,
            siderealDignities = siderealDignitiesMap,
            siderealAspects = siderealAspectsList,
            allNakshatras = allNakshatrasMap,
            yogas = yogasList,
            shadbala = shadbalaList,
            jyotishDrishti = drishtiList,
            enochDate = currentEnochDate
        )

        // localSiderealTime is reported in hours, while the degree form lstDeg was used only for
        // the coordinate conversions above.
        return SkyViewResponse(
            observer = observer,
            localSiderealTime = lstHours,
            julianDate = jd,
            sun = sunData,
            moon = moonData,
            planets = planets,
            objects = celestialObjects,
            constellations = constellationData,
            astrologicalContext = astrologicalContext
        )
    }
}
