/*
 * Turns one cached sky response into per-frame vertex arrays for the GL renderer, screen-space
 * text labels, and tap hit results for a phone sky view. updateSkyData must run first: it stores
 * the response, stamps the time and indexes object and planet positions by id or name. Until then
 * buildFrame returns FrameData.EMPTY, buildLabels returns an empty list and findNearestObject
 * returns null. All three query methods add the same time-based azimuth shift from siderealOffset
 * to the cached azimuths. buildFrame and buildLabels then map alt/az to screen points with
 * SkyProjection.project for the caller's phone altitude, azimuth and field of view, while
 * findNearestObject turns the tap into alt/az and compares angular distances. The optional
 * astrological context supplies aspect lines, label annotations and hit details.
 */
package info.garteria.app2.ui.skyview

import info.garteria.app2.data.model.CelestialObjectType
import info.garteria.app2.data.model.SkyViewResponse

/**
 * Manages sky data frame building and interaction (tap-to-identify).
 *
 * Receives a SkyViewResponse and constructs vertex arrays for the GL
 * renderer and label data for Canvas text. The cached topocentric
 * coordinates are re-projected every frame as the phone rotates.
 */
class SkyDataManager {

    /**
     * Null until updateSkyData is called; every public builder checks it first and returns an
     * empty result or null while it is unset.
     */
    private var skyResponse: SkyViewResponse? = null
    /**
     * Wall-clock milliseconds of the last updateSkyData call; 0 means no data yet, which
     * siderealOffset treats as no rotation.
     */
    private var cacheTimestamp: Long = 0L

    // Star position lookup for constellation line endpoints
    private val starPositionMap = HashMap<String, Pair<Double, Double>>() // id -> (alt, az)

    /**
     * Update the current sky data from a response.
     */
    fun updateSkyData(response: SkyViewResponse) {
        skyResponse = response
        // Restamping restarts the sidereal offset at zero for the new response, because
        // siderealOffset measures elapsed time from this value.
        cacheTimestamp = System.currentTimeMillis()
        // The map is rebuilt from scratch, so endpoints from an older response never linger.
        starPositionMap.clear()
        // Objects missing either coordinate are left out, so constellation lines that touch them
        // are skipped in buildFrame. Keys are object ids; a repeated id keeps the last position.
        for (obj in response.objects) {
            val alt = obj.altitude ?: continue
            val az = obj.azimuth ?: continue
            starPositionMap[obj.id] = Pair(alt, az)
        }
        // Also add planet positions for constellation line lookups
        for (planet in response.planets) {
            val alt = planet.altitude ?: continue
            val az = planet.azimuth ?: continue
            // Planets are keyed by name, not id, in the same map. Because planets are added
            // second, a planet name equal to an object id overwrites that object's entry.
            starPositionMap[planet.name] = Pair(alt, az)
        }
    }

    /**
     * Compute sidereal rotation offset (degrees) since cache timestamp.
     * Earth rotates 360° in ~23 hours 56 min 4s (86164 sec).
     */
    private fun siderealOffset(): Double {
        if (cacheTimestamp == 0L) return 0.0
        // Elapsed seconds as a Double; for example, 60 000 ms becomes 60.0.
        val elapsed = (System.currentTimeMillis() - cacheTimestamp) / 1000.0
        // Scales elapsed time to degrees: 60 s gives 60 / 86164 × 360 ≈ 0.25°, and 86164 s gives
        // 360°. The result is not wrapped here; callers reduce the summed azimuth themselves.
        return elapsed / 86164.0 * 360.0
    }

    /**
     * Build render frame data from cached topocentric data + current sensor orientation.
     *
     * Centers projection on actual phone sensor orientation.
     *
     * Includes Enoch watchtower dots (unless disabled) and companion sun/moon vertices.
     */
    fun buildFrame(
        phoneAlt: Float, phoneAz: Float, fovDeg: Float,
        screenW: Int, screenH: Int,
        showConstellationLines: Boolean = true,
        showEnochGates: Boolean = true,
        showSatellites: Boolean = false
    ): FrameData {
        // With no response there is nothing to draw, so FrameData.EMPTY is returned before any
        // projection work.
        val resp = skyResponse ?: return FrameData.EMPTY

        // Sidereal rotation offset - apply to all azimuths
        val azOffset = siderealOffset()

        // Phase 1: Build star vertices
        // Format: [screenX, screenY, pointSize, r, g, b, alpha]
        val starList = ArrayList<Float>(resp.objects.size * 7 + 700)
        // starCount counts vertices of 7 floats each and must rise exactly once for every seven
        // adds to starList. The initial capacity reserves 700 extra floats, room for 100 vertices
        // beyond the objects.
        var starCount = 0

        for (obj in resp.objects) {
            val alt = obj.altitude ?: continue
            val baseAz = obj.azimuth ?: continue
            // Shifts the cached azimuth by the sidereal offset and wraps once into [0, 360). For
            // example, 359.9 + 0.25 = 360.15 becomes 0.15, and a negative sum gets 360 added.
            val az = run {
                var a = baseAz + azOffset
                if (a >= 360.0) a -= 360.0
                if (a < 0.0) a += 360.0
                a
            }

            // A null projection drops the object from this frame, so it adds no vertex and no
            // count.
            val projected = SkyProjection.project(alt, az, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                ?: continue

            // Objects without a magnitude are sized and faded as magnitude 6.0. typeName is the
            // enum constant's name, which is passed to SkyProjection's per-type lookups.
            val mag = obj.magnitude ?: 6.0
            val typeName = obj.type.name

            // Base size and color by object type
            val size: Float
            val r: Float; val g: Float; val b: Float
            // Stars and any type not listed take their color from spectralType. The nine listed
            // deep-sky types take a per-type color keyed by the enum name instead.
            val starColor = when {
                obj.type == CelestialObjectType.STAR -> {
                    SkyProjection.colorToFloats(SkyProjection.spectralTypeToColor(obj.spectralType))
                }
                obj.type == CelestialObjectType.PLANETARY_NEBULA ||
                obj.type == CelestialObjectType.SUPERNOVA_REMNANT ||
                obj.type == CelestialObjectType.DARK_NEBULA ||
                obj.type == CelestialObjectType.GALAXY ||
                obj.type == CelestialObjectType.STAR_CLUSTER ||
                obj.type == CelestialObjectType.OPEN_CLUSTER ||
                obj.type == CelestialObjectType.GLOBULAR_CLUSTER ||
                obj.type == CelestialObjectType.QUASAR ||
                obj.type == CelestialObjectType.NEBULA -> {
                    SkyProjection.colorToFloats(SkyProjection.objectTypeColor(typeName))
                }
                else -> {
                    SkyProjection.colorToFloats(
                        SkyProjection.spectralTypeToColor(obj.spectralType)
                    )
                }
            }

            // Base size from magnitude
            val magSize = SkyProjection.magnitudeToSize(mag)

            // For star clusters/nebulae, multiply size by object type multiplier
            val multiplier = when (obj.type) {
                // This is the same set of nine types as the color branch above. Keep the two lists
                // in step so every deep-sky type gets both its type color and its size multiplier;
                // all other types keep the plain magnitude size.
                CelestialObjectType.NEBULA,
                CelestialObjectType.PLANETARY_NEBULA,
                CelestialObjectType.SUPERNOVA_REMNANT,
                CelestialObjectType.DARK_NEBULA,
                CelestialObjectType.GALAXY,
                CelestialObjectType.STAR_CLUSTER,
                CelestialObjectType.OPEN_CLUSTER,
                CelestialObjectType.GLOBULAR_CLUSTER,
                CelestialObjectType.QUASAR -> SkyProjection.objectTypeSizeMultiplier(typeName)
                else -> 1.0
            }
            // For example, a magnitude size of 4 with a multiplier of 2.5 gives a 10-pixel point.
            size = magSize * multiplier.toFloat()
            r = starColor[0]; g = starColor[1]; b = starColor[2]

            val alpha = SkyProjection.magnitudeToAlpha(mag)

            // The order must match the renderer's 7-float stride: x, y, size, r, g, b, alpha.
            starList.add(projected.first)   // x
            starList.add(projected.second)  // y
            starList.add(size)
            starList.add(r)
            starList.add(g)
            starList.add(b)
            starList.add(alpha)
            starCount++
        }

        // Add planets as star-like points using planetColor() + project()
        for (planet in resp.planets) {
            val alt = planet.altitude ?: continue
            val baseAz = planet.azimuth ?: continue
            // Same single wrap as for objects; planets lacking altitude or azimuth are skipped.
            val az = run {
                var a = baseAz + azOffset
                if (a >= 360.0) a -= 360.0
                if (a < 0.0) a += 360.0
                a
            }

            // A planet that fails to project adds nothing to this frame.
            val projected = SkyProjection.project(alt, az, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                ?: continue

            // Planets rendered with magnitude-based size for brightness variation
            val planetSize = SkyProjection.magnitudeToSize(planet.magnitude)
            val pr: Float; val pg: Float; val pb: Float
            // Color comes from the local name table, not from the response, so unrecognised names
            // render white.
            val planetColor = planetColor(planet.name)
            pr = planetColor[0]; pg = planetColor[1]; pb = planetColor[2]

            starList.add(projected.first)
            starList.add(projected.second)
            starList.add(planetSize.coerceAtLeast(6.0f))  // planets always at least 6px
            starList.add(pr)
            starList.add(pg)
            starList.add(pb)
            starList.add(1.0f)  // planets always fully opaque
            starCount++
        }

        // Add companion sun vertex (large golden dot)
        if (resp.sun.altitude > -5) {
            // The Sun is drawn only while above -5° altitude. Its azimuth gets the offset and only
            // the upper wrap.
            val sunAz = resp.sun.azimuth.let { rawAz ->
                var a = rawAz + azOffset
                if (a >= 360.0) a -= 360.0
                a
            }
            val sunProjected = SkyProjection.project(
                resp.sun.altitude, sunAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
            )
            // The Sun uses a fixed size and color, independent of any magnitude, and is counted in
            // starCount like any other vertex.
            if (sunProjected != null) {
                // Sun: always large (22px), golden/amber color, always opaque
                starList.add(sunProjected.first)
                starList.add(sunProjected.second)
                starList.add(22f)       // large size
                starList.add(1.0f)      // r
                starList.add(0.95f)     // g (golden)
                starList.add(0.75f)     // b (warm amber)
                starList.add(1.0f)      // fully opaque
                starCount++
            }
        }

        // Add companion moon vertex
        if (resp.moon.altitude > -5) {
            val moonAzRaw = resp.moon.azimuth
            val moonAz = run {
                var a = moonAzRaw + azOffset
                if (a >= 360.0) a -= 360.0
                a
            }
            val moonProjected = SkyProjection.project(
                resp.moon.altitude, moonAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
            )
            if (moonProjected != null) {
                // Moon: fixed size, brightness scaled by illumination, whitish/silver color
                val illumFraction = (resp.moon.illumination / 100.0).toFloat()
                val moonSize = 18f  // fixed size, illumination modulates brightness
                // Brightness varies with phase: full moon brighter, new moon dimmer
                val illumFactor = illumFraction.coerceIn(0.3f, 1.0f)
                // Red and green are scaled by 0.92 while blue is not, which leaves a slight blue
                // tint at every phase.
                val mr = 1.0f * illumFactor * 0.92f
                val mg = 1.0f * illumFactor * 0.92f
                val mb = 1.0f * illumFactor * 1.0f
                starList.add(moonProjected.first)
                starList.add(moonProjected.second)
                starList.add(moonSize)
                starList.add(mr)
                starList.add(mg)
                starList.add(mb)
                starList.add(1.0f)  // fully opaque
                starCount++
            }
        }

        // Phase 2: Build constellation line vertices
        val lineList = ArrayList<Float>(2000)
        // lineCount counts vertices: each segment adds four floats to lineList and two to the
        // count.
        var lineCount = 0

        if (showConstellationLines) {
            for (constellation in resp.constellations) {
                for (line in constellation.asterismLines) {
                    // Endpoints come from starPositionMap, built in updateSkyData. A segment is
                    // dropped if either id is unknown or if either endpoint fails to project, so
                    // no line is drawn to an endpoint without a screen position.
                    val startPos = starPositionMap[line.startStarId] ?: continue
                    val endPos = starPositionMap[line.endStarId] ?: continue
                    // Endpoint azimuths get the same sidereal shift as the star points, so lines
                    // follow the shifted star positions.
                    val sAz = startPos.second.let { a ->
                        var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; rawAz }
                    val eAz = endPos.second.let { a ->
                        var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; rawAz }

                    val startProj = SkyProjection.project(
                        startPos.first, sAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
                    ) ?: continue
                    val endProj = SkyProjection.project(
                        endPos.first, eAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
                    ) ?: continue

                    lineList.add(startProj.first)
                    lineList.add(startProj.second)
                    lineList.add(endProj.first)
                    lineList.add(endProj.second)
                    lineCount += 2
                }
            }
        }

        // Phase 3: Add Enoch watchtower indicators (unless disabled)
        if (showEnochGates) {
            // Gates sit at a fixed 0.5° altitude and their azimuths get no sidereal shift, so they
            // stay fixed to the horizon while shifted objects move.
            for (gate in SkyProjection.ENOCH_GATES) {
                val gAz = gate.azimuth % 360.0  // normalize
                val gAlt = 0.5  // just above horizon

                val gatePos = SkyProjection.project(
                    gAlt, gAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
                ) ?: continue

                // Exact, case-sensitive match: any side other than "EAST" gets the West colors.
                val isEast = gate.side == "EAST"
                // East watchtowers = warm yellow, West = dim blue-gray
                val gr = if (isEast) 1.0f else 0.7f
                val gg = if (isEast) 0.85f else 0.75f
                val gb = if (isEast) 0.4f else 0.85f
                val galpha = 0.7f

                // Gate dots are appended to starList after the Sun and Moon, so they are drawn and
                // counted with the stars.
                starList.add(gatePos.first)
                starList.add(gatePos.second)
                starList.add(8f)  // distinct 8px size
                starList.add(gr)
                starList.add(gg)
                starList.add(gb)
                starList.add(galpha)
                starCount++
            }
        }

        // Phase: Build aspect lines (body-to-body geometric lines)
        val aspectGroupLists = LinkedHashMap<String, ArrayList<Float>>()  // color key -> [x1, y1, x2, y2, ...]
        // Insertion-ordered maps keep groups in the order their first aspect appears. Each aspect
        // adds two vertices to its group's count.
        val aspectGroupCounts = LinkedHashMap<String, Int>()

        // Skipped entirely when the response has no astrological context, which leaves both aspect
        // maps empty.
        resp.astrologicalContext?.let { ctx ->
            // Collect projected body positions with their names
            val bodyPositions = LinkedHashMap<String, Pair<Float, Float>>()

            // Collects screen positions for bodies that project this frame, keyed by the names
            // aspects use: planet names plus "Sun" and "Moon". The Sun and Moon entries are
            // written last and replace a planet with the same name.
            for (planet in resp.planets) {
                val pAlt = planet.altitude ?: continue
                val pAz = planet.azimuth?.let { a ->
                    var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; if (rawAz < 0.0) rawAz += 360.0; rawAz
                } ?: continue
                val proj = SkyProjection.project(pAlt, pAz, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                if (proj != null) {
                    bodyPositions[planet.name] = proj
                }
            }
            // Same -5° cutoff as the Sun vertex, so aspect lines end only on Sun or Moon points
            // that are also drawn.
            if (resp.sun.altitude > -5) {
                val sAz = resp.sun.azimuth.let { a ->
                    var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; rawAz
                }
                val sProj = SkyProjection.project(resp.sun.altitude, sAz, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                if (sProj != null) bodyPositions["Sun"] = sProj
            }
            if (resp.moon.altitude > -5) {
                val mAz = resp.moon.azimuth.let { a ->
                    var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; rawAz
                }
                val mProj = SkyProjection.project(resp.moon.altitude, mAz, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                if (mProj != null) bodyPositions["Moon"] = mProj
            }

            // Build aspect line vertices grouped by color
            for (aspect in ctx.aspects) {
                // An aspect is drawn only if both named bodies projected; otherwise it is skipped
                // and its group's count is unchanged.
                val pos1 = bodyPositions[aspect.planet1] ?: continue
                val pos2 = bodyPositions[aspect.planet2] ?: continue
                // Lines are grouped by aspectColorKey; for example, a trine and a sextile both go
                // to "harmonious" and share one array.
                val colorKey = aspectColorKey(aspect.aspectName)

                val list = aspectGroupLists.getOrPut(colorKey) { ArrayList() }
                list.add(pos1.first); list.add(pos1.second)
                list.add(pos2.first); list.add(pos2.second)
                aspectGroupCounts[colorKey] = (aspectGroupCounts[colorKey] ?: 0) + 2
            }
        }

        // Convert aspect group lists to FloatArrays
        val aspectGroups = aspectGroupLists.mapValues { (_, list) ->
            FloatArray(list.size) { i -> list[i] }
        }

        // Phase: Build satellite vertices (if enabled)
        // Format: [screenX, screenY, pointSize, r, g, b, alpha]
        val satList = ArrayList<Float>(200)
        // satCount counts 7-float satellite vertices, which are kept in their own array apart from
        // starList.
        var satCount = 0

        // Satellites are built only when the caller asks for them; the parameter defaults to off.
        if (showSatellites && resp.satellites.isNotEmpty()) {
            for (sat in resp.satellites) {
                val alt = sat.altitude
                if (alt < 0) continue // below horizon

                val baseAz = sat.azimuth
                val az = run {
                    var a = baseAz + azOffset
                    if (a >= 360.0) a -= 360.0
                    if (a < 0.0) a += 360.0
                    a
                }

                val proj = SkyProjection.project(alt, az, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                    ?: continue

                // A missing magnitude defaults to 4.0. The next line turns that into 10 − 4 = 6
                // px; magnitude -2 gives 12, clamped to 10, and magnitude 8 gives 2, raised to 4.
                val mag = sat.magnitude ?: 4.0
                // Size from magnitude stored in satellite object
                val size = (10.0 - mag).coerceIn(4.0, 10.0).toFloat()

                // Color by satellite type
                val sr: Float; val sg: Float; val sb: Float
                // Color is picked by substrings of the satellite name in satelliteColor.
                val satColor = satelliteColor(sat.name)
                sr = satColor[0]; sg = satColor[1]; sb = satColor[2]

                satList.add(proj.first)    // x
                satList.add(proj.second)   // y
                satList.add(size)
                satList.add(sr)
                satList.add(sg)
                satList.add(sb)
                // Satellites that are not illuminated are drawn at half opacity.
                satList.add(if (sat.isIlluminated) 1.0f else 0.5f) // alpha
                satCount++
            }
        }

        // Counts must match the arrays: starCount × 7 and satelliteCount × 7 floats,
        // lineVertexCount × 2 floats, and for each aspect group its count × 2 floats under the
        // same key.
        return FrameData(
            starVertexData = starList.toFloatArray(),
            starCount = starCount,
            lineVertexData = lineList.toFloatArray(),
            lineVertexCount = lineCount,
            sunAltitude = resp.sun.altitude.toFloat(),
            satelliteVertexData = satList.toFloatArray(),
            satelliteCount = satCount,
            phoneAltitude = phoneAlt,
            fovDeg = fovDeg,
            aspectLineGroups = aspectGroups,
            aspectLineCounts = aspectGroupCounts
        )
    }

    /**
     * Build label data for all visible objects above a magnitude threshold
     * and within the current field of view.
     *
     * @param maxMagnitude          Only label stars/objects brighter than this (notable DSOs always labeled).
     * @param showObjectLabels      Whether to label objects (stars, planets, sun/moon, constellations).
     * @param showEnochGateLabels   Whether to label Enoch watchtower gates.
     */
    fun buildLabels(
        phoneAlt: Float, phoneAz: Float, fovDeg: Float,
        screenW: Int, screenH: Int,
        maxMagnitude: Double = 2.5,
        showObjectLabels: Boolean = true,
        showEnochGateLabels: Boolean = true
    ): List<SkyLabel> {
        // With no response there are no labels.
        val resp = skyResponse ?: return emptyList()
        val azOffset = siderealOffset()
        val labels = ArrayList<SkyLabel>()

        // Covers objects, planets, Sun, Moon and constellation names. Gate labels have their own
        // flag and are still built when this one is off.
        if (showObjectLabels) {
            // Stars and objects above magnitude threshold (or notable DSOs)
            for (obj in resp.objects) {
                // Objects without a magnitude are never labeled, even if their name is on the
                // notable list, because this check comes first.
                val mag = obj.magnitude ?: continue
                val isNotableDso = SkyProjection.NOTABLE_DSO_NAMES.contains(obj.name)
                // With the default 2.5, a magnitude 3.0 object is skipped unless its name is in
                // NOTABLE_DSO_NAMES; magnitude 2.5 itself passes.
                if (mag > maxMagnitude && !isNotableDso) continue
                val alt = obj.altitude ?: continue
                val baseAz = obj.azimuth ?: continue
                // Labels apply the offset with only the upper wrap.
                val az = run {
                    var a = baseAz + azOffset
                    if (a >= 360.0) a -= 360.0
                    a
                }

                val proj = SkyProjection.project(alt, az, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                    ?: continue

                // objectId carries the object's id, matching the keys of starPositionMap and the
                // ids in hit results.
                labels.add(SkyLabel(
                    name = obj.name,
                    screenX = proj.first,
                    screenY = proj.second,
                    magnitude = mag,
                    objectId = obj.id,
                    objectType = obj.type.name
                ))
            }

            // Planets with astrological annotations
            val ctx = resp.astrologicalContext

            // Every planet that projects is labeled; maxMagnitude does not apply to planets.
            for (planet in resp.planets) {
                // Planets always shown (they're typically bright enough)
                val alt = planet.altitude ?: continue
                val baseAz = planet.azimuth ?: continue
                val az = run {
                    var a = baseAz + azOffset
                    if (a >= 360.0) a -= 360.0
                    a
                }

                val proj = SkyProjection.project(alt, az, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                    ?: continue

                // Astrological annotation for this planet
                var zodiacAnnotation: String? = null
                var aspectAnnotation: String? = null
                var dignityAnnotation: String? = null
                var retroSymbol: String? = null

                if (ctx != null) {
                    // Zodiac text is the sign symbol, then degree and minute; for example, degree
                    // 14 and minute 5 render as "14°5'" after the symbol.
                    ctx.planetZodiacs[planet.name]?.let { z ->
                        zodiacAnnotation = "${z.signSymbol} ${z.degreeInSign}°${z.minuteInDegree}'"
                    }
                    if (ctx.retrogradeStatus[planet.name] == true) {
                        retroSymbol = "\u212E" // retrograde marker
                    }
                    // Find the first aspect involving this planet
                    val planetAspect = ctx.aspects.firstOrNull { it.planet1 == planet.name || it.planet2 == planet.name }
                    // Only the first aspect in ctx.aspects order that names this planet is shown.
                    // The other body is whichever side is not this planet.
                    if (planetAspect != null) {
                        val other = if (planetAspect.planet1 == planet.name) planetAspect.planet2 else planetAspect.planet1
                        aspectAnnotation = "${planetAspect.aspectSymbol} $other"
                    }
                    // Essential dignity
                    ctx.dignities[planet.name]?.let { dig ->
                        if (dig.dignities.isNotEmpty()) {
                            // Only the first listed dignity goes on the label, whereas
                            // findNearestObject shows them all.
                            dignityAnnotation = dig.dignities.first()
                        }
                    }
                }

                // objectId is the planet name, the same id that findNearestObject uses for planet
                // hits.
                labels.add(SkyLabel(
                    name = planet.name,
                    screenX = proj.first,
                    screenY = proj.second,
                    magnitude = planet.magnitude,
                    objectId = planet.name,
                    objectType = "PLANET",
                    zodiacAnnotation = zodiacAnnotation,
                    aspectAnnotation = aspectAnnotation,
                    retrogradeSymbol = retroSymbol,
                    dignityAnnotation = dignityAnnotation
                ))
            }

            // Sun and Moon labels with astrological annotations
            if (resp.sun.altitude > -5) {
                // The Sun is labeled under the same -5° cutoff as its vertex.
                val sunAz = resp.sun.azimuth.let { rawAz ->
                    var a = rawAz + azOffset
                    if (a >= 360.0) a -= 360.0
                    a
                }
                val sunProj = SkyProjection.project(
                    resp.sun.altitude, sunAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
                )
                if (sunProj != null) {
                    // Sun annotations follow the planet label rules but read sunZodiac and the
                    // "Sun" keys. Each annotation is null when ctx is null, and no retrograde
                    // marker is set.
                    val sunZodiac = ctx?.sunZodiac?.let { z ->
                        "${z.signSymbol} ${z.degreeInSign}°${z.minuteInDegree}'"
                    }
                    val sunAspect = ctx?.aspects?.firstOrNull { it.planet1 == "Sun" || it.planet2 == "Sun" }?.let { a ->
                        val other = if (a.planet1 == "Sun") a.planet2 else a.planet1
                        "${a.aspectSymbol} $other"
                    }
                    val sunDig = ctx?.dignities?.get("Sun")?.let { d ->
                        if (d.dignities.isNotEmpty()) d.dignities.first() else null
                    }
                    // Sun and Moon labels carry fixed magnitudes, not values from the response.
                    labels.add(SkyLabel(
                        name = "Sun",
                        screenX = sunProj.first,
                        screenY = sunProj.second,
                        magnitude = -26.7,
                        objectId = "Sun",
                        objectType = "SUN",
                        zodiacAnnotation = sunZodiac,
                        aspectAnnotation = sunAspect,
                        dignityAnnotation = sunDig
                    ))
                }
            }

            // The Moon block mirrors the Sun block, using moonZodiac and the "Moon" keys.
            if (resp.moon.altitude > -5) {
                val moonAzRaw = resp.moon.azimuth
                val moonAz = run {
                    var a = moonAzRaw + azOffset
                    if (a >= 360.0) a -= 360.0
                    a
                }
                val moonProj = SkyProjection.project(
                    resp.moon.altitude, moonAz, phoneAlt, phoneAz, fovDeg, screenW, screenH
                )
                if (moonProj != null) {
                    val moonZodiac = ctx?.moonZodiac?.let { z ->
                        "${z.signSymbol} ${z.degreeInSign}°${z.minuteInDegree}'"
                    }
                    val moonAspect = ctx?.aspects?.firstOrNull { it.planet1 == "Moon" || it.planet2 == "Moon" }?.let { a ->
                        val other = if (a.planet1 == "Moon") a.planet2 else a.planet1
                        "${a.aspectSymbol} $other"
                    }
                    val moonDig = ctx?.dignities?.get("Moon")?.let { d ->
                        if (d.dignities.isNotEmpty()) d.dignities.first() else null
                    }
                    labels.add(SkyLabel(
                        name = "Moon",
                        screenX = moonProj.first,
                        screenY = moonProj.second,
                        magnitude = -12.6,
                        objectId = "Moon",
                        objectType = "MOON",
                        zodiacAnnotation = moonZodiac,
                        aspectAnnotation = moonAspect,
                        dignityAnnotation = moonDig
                    ))
                }
            }

            // Constellation names
            for (constellation in resp.constellations) {
                // Constellations without a center altitude or azimuth are skipped.
                val cAlt = constellation.centerAltitude ?: continue
                val baseAz = constellation.centerAzimuth ?: continue
                val az = run {
                    var a = baseAz + azOffset
                    if (a >= 360.0) a -= 360.0
                    a
                }
                // Centers below -5° are skipped before projecting.
                if (cAlt < -5) continue // below horizon

                val proj = SkyProjection.project(cAlt, az, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                    ?: continue

                // Use zodiac glyph + name for zodiac constellations, plain name for others
                val zodiacIndex = SkyProjection.ZODIAC_CONSTELLATIONS[constellation.id]
                // ZODIAC_CONSTELLATIONS maps a constellation id to an index into ZODIAC_SIGNS. A
                // match replaces the name with the sign's symbol and name and types the label
                // ZODIAC; all others keep constellation.name.
                if (zodiacIndex != null) {
                    val sign = SkyProjection.ZODIAC_SIGNS[zodiacIndex]
                    labels.add(SkyLabel(
                        name = "${sign.symbol} ${sign.name}",
                        screenX = proj.first,
                        screenY = proj.second,
                        magnitude = -1.0,
                        objectId = constellation.id,
                        objectType = "ZODIAC"
                    ))
                } else {
                    labels.add(SkyLabel(
                        name = constellation.name,
                        screenX = proj.first,
                        screenY = proj.second,
                        magnitude = -0.5,
                        objectId = constellation.id,
                        objectType = "CONSTELLATION"
                    ))
                }
            }
        }

        // Enoch gate labels
        if (showEnochGateLabels) {
            // Gate labels use the same fixed 0.5° altitude and unshifted azimuth as the gate dots,
            // so each label lands on its dot.
            for (gate in SkyProjection.ENOCH_GATES) {
                val gAz = gate.azimuth % 360.0
                val gAlt = 0.5
                val gProj = SkyProjection.project(gAlt, gAz, phoneAlt, phoneAz, fovDeg, screenW, screenH)
                    ?: continue

                // The "gate-" prefix keeps gate ids apart from object, planet, Sun and Moon ids.
                labels.add(SkyLabel(
                    name = gate.name,
                    screenX = gProj.first,
                    screenY = gProj.second,
                    magnitude = -2.0,
                    objectId = "gate-${gate.name}",
                    objectType = "ENOCH_GATE"
                ))
            }
        }

        // Labels are returned in build order: objects, planets, Sun, Moon, constellations, then
        // gates.
        return labels
    }

    /**
     * Find the nearest object to a screen tap point.
     * Selection threshold is angular size aware — large extended objects (Orion Nebula)
     * have a wider tap target than small point sources (stars).
     * Returns a pre-populated CelestialObjectHit or null if nothing is close enough.
     */
    fun findNearestObject(
        tapX: Float, tapY: Float,
        phoneAlt: Float, phoneAz: Float, fovDeg: Float,
        screenW: Int, screenH: Int,
        maxAngularDistDeg: Double = 3.0,
    ): CelestialObjectHit? {
        // The tap is turned into alt/az first, and all matching is done by angular distance in
        // degrees rather than in pixels.
        val (tapAlt, tapAz) = SkyProjection.inverseProject(
            tapX, tapY, phoneAlt, phoneAz, fovDeg, screenW, screenH
        )

        val resp = skyResponse ?: return null
        val azOffset = siderealOffset()

        // bestDist starts at the base limit, and later candidates must be strictly closer than the
        // current best, so ties keep the earlier hit.
        var bestDist = maxAngularDistDeg
        var best: CelestialObjectHit? = null

        // Check stars/objects — angular size aware tap target
        for (obj in resp.objects) {
            val alt = obj.altitude ?: continue
            val baseAz = obj.azimuth ?: continue
            // Only the upper wrap is applied here.
            val az = run {
                var a = baseAz + azOffset
                if (a >= 360.0) a -= 360.0
                a
            }

            val dist = SkyProjection.angularDistance(tapAlt, tapAz, alt, az)
            val angSize = obj.angularSize
            // For objects with a positive angularSize, the limit is widened by angularSize / 120.
            // A size of 60 adds 0.5°, giving 3.5° with the default 3.0°. A hit must also be closer
            // than any earlier hit.
            val effectiveMax = if (angSize != null && angSize > 0.0) {
                maxAngularDistDeg + (angSize / 120.0)
            } else {
                maxAngularDistDeg
            }
            // While nothing has matched yet, only the widened limit applies. An extended object
            // can therefore win at up to its widened limit, and its distance then becomes the bar
            // for everything after it.
            if ((best == null || dist < bestDist) && dist < effectiveMax) {
                bestDist = dist
                // Object hits carry catalog id and angular size but no astrological annotations.
                best = CelestialObjectHit(
                    id = obj.id, name = obj.name, type = obj.type.name,
                    magnitude = obj.magnitude, angularDistance = dist,
                    catalogId = obj.catalogId, angularSize = obj.angularSize
                )
            }
        }

        // Check planets — full astrological annotations
        for (planet in resp.planets) {
            val alt = planet.altitude ?: continue
            val baseAz = planet.azimuth ?: continue
            val az = run {
                var a = baseAz + azOffset
                if (a >= 360.0) a -= 360.0
                a
            }

            val dist = SkyProjection.angularDistance(tapAlt, tapAz, alt, az)
            // Planets get no angular-size widening. They only need to beat bestDist, which may
            // already exceed 3.0 if an extended object matched.
            if (dist < bestDist) {
                bestDist = dist
                val ctx = resp.astrologicalContext
                // Hit detail is fuller than the label: it adds the sign name and appends the
                // retrograde marker to the zodiac text.
                val zodiacAnn = ctx?.planetZodiacs?.get(planet.name)?.let { z ->
                    "${z.signSymbol} ${z.signName} ${z.degreeInSign}°${z.minuteInDegree}'" +
                    if (ctx.retrogradeStatus[planet.name] == true) " \u212E" else ""
                }
                // Up to three aspects in list order, each with its orb to one decimal place; for
                // example, an orb of 2.345 shows as (2.3°).
                val aspectAnn = ctx?.aspects?.filter {
                    it.planet1 == planet.name || it.planet2 == planet.name
                }?.take(3)?.joinToString(", ") { a ->
                    val other = if (a.planet1 == planet.name) a.planet2 else a.planet1
                    "${a.aspectSymbol} ${a.aspectName} $other (${"%.1f".format(a.orb)}°)"
                }
                // All dignities are joined with commas; an empty list gives null.
                val dignityAnn = ctx?.dignities?.get(planet.name)?.let { d ->
                    if (d.dignities.isNotEmpty()) d.dignities.joinToString(", ") else null
                }
                // Body condition annotation
                val condAnn = ctx?.planetaryConditions?.get(planet.name)?.let { c ->
                    val parts = mutableListOf<String>()
                    // Cazimi, Combust and Under Beams are mutually exclusive and checked in that
                    // order; the remaining flags are independent. With no flags set, the joined
                    // string is empty and becomes null.
                    if (c.isCazimi) parts.add("Cazimi")
                    else if (c.isCombust) parts.add("Combust")
                    else if (c.isUnderBeams) parts.add("Under Beams")
                    if (c.isOriental) parts.add("Oriental")
                    if (c.isOccidental) parts.add("Occidental")
                    c.phasis?.let { parts.add(it) }
                    if (c.isBesieged) parts.add("Besieged")
                    if (c.isBonified) parts.add("Bonified")
                    if (c.isMaltreated) parts.add("Maltreated")
                    parts.joinToString(", ").ifEmpty { null }
                }
                // The planet replaces any earlier object hit; id and name are both the planet
                // name.
                best = CelestialObjectHit(
                    id = planet.name, name = planet.name, type = "PLANET",
                    magnitude = planet.magnitude, angularDistance = dist,
                    zodiacAnnotation = zodiacAnn,
                    aspectAnnotation = aspectAnn,
                    dignityAnnotation = dignityAnn,
                    conditionAnnotation = condAnn
                )
            }
        }

        // Check Sun
        run {
            // Unlike buildFrame and buildLabels, there is no altitude cutoff here, so the Sun can
            // be picked even when it is not drawn.
            val sAz = resp.sun.azimuth.let { a ->
                var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; rawAz }
            val dist = SkyProjection.angularDistance(tapAlt, tapAz, resp.sun.altitude, sAz)
            // The Sun is checked after the planets and takes the hit only when it is strictly
            // closer.
            if (dist < bestDist) {
                bestDist = dist
                val ctx = resp.astrologicalContext
                val zodiacAnn = ctx?.sunZodiac?.let { z ->
                    "${z.signSymbol} ${z.signName} ${z.degreeInSign}°${z.minuteInDegree}'"
                }
                val aspectAnn = ctx?.aspects?.filter { it.planet1 == "Sun" || it.planet2 == "Sun" }
                    ?.take(3)?.joinToString(", ") { a ->
                        val other = if (a.planet1 == "Sun") a.planet2 else a.planet1
                        "${a.aspectSymbol} ${a.aspectName} $other (${"%.1f".format(a.orb)}°)"
                    }
                val dignityAnn = ctx?.dignities?.get("Sun")?.let { d ->
                    if (d.dignities.isNotEmpty()) d.dignities.joinToString(", ") else null
                }
                best = CelestialObjectHit(
                    id = "Sun", name = "Sun", type = "SUN",
                    magnitude = -26.7, angularDistance = dist,
                    zodiacAnnotation = zodiacAnn,
                    aspectAnnotation = aspectAnn,
                    dignityAnnotation = dignityAnn
                )
            }
        }

        // Check Moon
        run {
            val mAz = resp.moon.azimuth.let { a ->
                var rawAz = a + azOffset; if (rawAz >= 360.0) rawAz -= 360.0; rawAz }
            val dist = SkyProjection.angularDistance(tapAlt, tapAz, resp.moon.altitude, mAz)
            // bestDist is not advanced here because no later check reads it.
            if (dist < bestDist) {
                val ctx = resp.astrologicalContext
                val zodiacAnn = ctx?.moonZodiac?.let { z ->
                    "${z.signSymbol} ${z.signName} ${z.degreeInSign}°${z.minuteInDegree}'"
                }
                val aspectAnn = ctx?.aspects?.filter { it.planet1 == "Moon" || it.planet2 == "Moon" }
                    ?.take(3)?.joinToString(", ") { a ->
                        val other = if (a.planet1 == "Moon") a.planet2 else a.planet1
                        "${a.aspectSymbol} ${a.aspectName} $other (${"%.1f".format(a.orb)}°)"
                    }
                val dignityAnn = ctx?.dignities?.get("Moon")?.let { d ->
                    if (d.dignities.isNotEmpty()) d.dignities.joinToString(", ") else null
                }
                best = CelestialObjectHit(
                    id = "Moon", name = "Moon", type = "MOON",
                    magnitude = -12.6, angularDistance = dist,
                    zodiacAnnotation = zodiacAnn,
                    aspectAnnotation = aspectAnn,
                    dignityAnnotation = dignityAnn
                )
            }
        }

        // Null when no candidate fell within its limit.
        return best
    }

    /** Render color for a planet by name. */
    private fun planetColor(name: String): FloatArray = when (name.lowercase()) {
        "mercury" -> floatArrayOf(0.75f, 0.75f, 0.78f)
        "venus"   -> floatArrayOf(1.0f,  0.98f, 0.85f)
        "mars"    -> floatArrayOf(1.0f,  0.55f, 0.35f)
        "jupiter" -> floatArrayOf(1.0f,  0.9f,  0.75f)
        "saturn"  -> floatArrayOf(1.0f,  0.88f, 0.65f)
        "uranus"  -> floatArrayOf(0.65f, 0.85f, 0.90f)
        "neptune" -> floatArrayOf(0.45f, 0.55f, 0.95f)
        else      -> floatArrayOf(1.0f, 1.0f, 1.0f)  // white fallback
    }

    /** Satellite color by type. */
    private fun satelliteColor(name: String): FloatArray {
        // Matching is case-insensitive and by substring. The first matching branch wins, so a name
        // containing several keys gets the earliest branch's color.
        val lower = name.lowercase()
        return when {
            lower.contains("iss") || lower.contains("zarya") ->
                floatArrayOf(1.0f, 0.9f, 0.3f)  // golden/yellow-white
            lower.contains("starlink") ->
                floatArrayOf(0.95f, 0.95f, 1.0f)  // pure white
            lower.contains("hubble") || lower.contains("hst") ->
                floatArrayOf(0.8f, 0.6f, 1.0f)  // purple tint
            lower.contains("tiangong") ->
                floatArrayOf(1.0f, 0.6f, 0.3f)  // orange
            else ->
                floatArrayOf(0.4f, 0.9f, 1.0f)  // cyan for misc
        }
    }

    /** Map aspect name to color group key. */
    private fun aspectColorKey(aspectName: String): String = when (aspectName.lowercase()) {
        "trine", "sextile" -> "harmonious"
        "square", "opposition" -> "tense"
        "conjunction" -> "conjunction"
        else -> "minor"
    }
}
