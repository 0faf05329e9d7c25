/*
 * Packages the AR sky view's state and callbacks into a (Composer, Int) function object, so
 * Compose can invoke the screen content later. The constructor captures phone orientation, display
 * toggles, UTC time, counts and action lambdas. invoke adds no logic of its own and forwards all
 * of them, in constructor order, to arSkyViewScreenContent.
 */
package info.garteria.app2.ui.skyview

import androidx.compose.runtime.Composer

class ArSkyViewContentCall(
    private val phoneAlt: Float,
    private val phoneAz: Float,
    private val showLines: Boolean,
    private val showLabels: Boolean,
    private val showSatellites: Boolean,
    private val nightMode: Boolean,
    private val cameraEnabled: Boolean,
    private val hasMagnetometer: Boolean,
    private val utcMillis: Long,
    private val onBack: (Any?) -> Any?,
    private val toggleLines: (Any?) -> Any?,
    private val toggleLabels: (Any?) -> Any?,
    private val toggleSatellites: (Any?) -> Any?,
    private val toggleNight: (Any?) -> Any?,
    private val toggleCamera: (Any?) -> Any?,
    private val frame: (Any?) -> Any?,
    private val updateRenderer: (Any?) -> Any?,
    private val calibrate: (Any?) -> Any?,
    private val compassAccuracy: Int,
    private val objectCount: Int,
    private val constellationCount: Int
) : (Composer, Int) -> Any {
    /**
     * The composer and change mask go through unchanged as the last two arguments, and whatever
     * arSkyViewScreenContent returns becomes this call's result.
     */
    override fun invoke(composer: Composer, changed: Int): Any {
        return arSkyViewScreenContent(
                phoneAlt, phoneAz, showLines, showLabels, showSatellites, nightMode, cameraEnabled,
                hasMagnetometer, utcMillis, onBack, toggleLines, toggleLabels, toggleSatellites,
                toggleNight, toggleCamera, frame, updateRenderer, calibrate, compassAccuracy,
                objectCount, constellationCount, composer, changed
            )
    }
}
