package info.garteria.app2.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.ranges.coerceIn

/**
 * Fuses sensor data to produce a stable (azimuth, altitude) for the ray caster.
 *
 * Uses TYPE_ROTATION_VECTOR (gyroscope + accelerometer + magnetometer fusion)
 * for smooth orientation. Falls back to TYPE_GAME_ROTATION_VECTOR
 * if rotation vector unavailable.
 *
 * Provides a calibration mechanism: user points at a known star and
 * this sets a bias offset that compensates for
 * magnetic declination and sensor drift.
 */
class SensorFusionManager(context: Context) : SensorEventListener {

    // Callback with (altitude, azimuth)
    var onOrientationChanged: ((altitude: Float, azimuth: Float) -> Unit)? = null

    // Accuracy of the true-north (magnetometer) compass: one of
    // SensorManager.SENSOR_STATUS_UNRELIABLE..SENSOR_STATUS_ACCURACY_HIGH.
    var compassAccuracy: Int = SensorManager.SENSOR_STATUS_UNRELIABLE
        private set

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    private val gameRotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)

    // Calibration bias (degrees). Set by user pointing at known stars.
    @Volatile var azimuthOffset: Float = 0f
    @Volatile var altitudeOffset: Float = 0f

    private val rotationMatrix = FloatArray(9)
    private val remappedMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    // Exponential smoothing factor applied to each new reading.
    private val alpha = 0.15f
    private var smoothAz = Float.NaN
    private var smoothAlt = Float.NaN

    /** Latest phone orientation (degrees, cardinal) */
    @Volatile var phoneAzimuth: Float = 0f
        private set
    @Volatile var phoneAltitude: Float = 0f
        private set

    /** True when the magnetometer-backed rotation vector sensor is available. */
    val hasMagnetometer: Boolean get() = rotationSensor != null

    fun start() {
        // Prefers the magnetometer-backed sensor; the game vector ignores the geomagnetic field,
        // so its azimuth needs calibration to mean north. With neither sensor present, no updates
        // arrive.
        val rv = rotationSensor ?: gameRotationSensor ?: return
        sensorManager.registerListener(this, rv, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() = sensorManager.unregisterListener(this)

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_GAME_ROTATION_VECTOR -> processRotation(event.values)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Track the magnetometer's accuracy (it powers the true-north reading).
        if (sensor.type == Sensor.TYPE_ROTATION_VECTOR ||
            sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            // SENSOR status mapping: 0=UNRELIABLE, 1=LOW, 2=MEDIUM, 3=HIGH.
            compassAccuracy = accuracy
        }
    }

    private fun processRotation(values: FloatArray) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values)

        // Remap so the camera's pointing direction drives azimuth/altitude
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X,
            SensorManager.AXIS_Z, remappedMatrix)
        SensorManager.getOrientation(remappedMatrix, orientation)

        val rawAz = Math.toDegrees(orientation[0].toDouble()).toFloat()
        // Pitch is negated so tilting the camera upward gives a positive altitude.
        val rawAlt = -Math.toDegrees(orientation[1].toDouble()).toFloat()

        // getOrientation yields -180..180; e.g. raw -30 becomes 330, then offset 40 gives
        // (330+40+360)%360 = 10.
        var az = if (rawAz < 0) rawAz + 360f else rawAz
        az = (az + azimuthOffset + 360f) % 360f

        val alt = rawAlt + altitudeOffset
        val clampedAlt = alt.coerceIn(-90f, 90f)

        // NaN marks that no reading has arrived yet, so smoothing never starts from a false zero.
        if (smoothAz.isNaN()) {
            // First sample — snap straight to the reading.
            smoothAz = az
            smoothAlt = clampedAlt
        } else {
            // Offset changes glide in too: with alpha 0.15 about 10% of a jump remains after 14
            // samples (0.85^14).
            smoothAz = emaAngle(smoothAz, az, alpha)
            smoothAlt += alpha * (clampedAlt - smoothAlt)
        }

        phoneAzimuth = smoothAz
        phoneAltitude = smoothAlt

        onOrientationChanged?.invoke(phoneAltitude, phoneAzimuth)
    }

    private fun emaAngle(current: Float, target: Float, a: Float): Float {
        // Takes the short way round: current 355 and target 5 give delta 10, not -350, so the
        // result is 356.5.
        var delta = target - current
        if (delta > 180f) delta -= 360f
        if (delta < -180f) delta += 360f
        var result = current + a * delta
        if (result < 0f) result += 360f
        if (result >= 360f) result -= 360f
        return result
    }

    /**
     * Call this when the user is pointing at a known star.
     * Sets the azimuth offset to match the star's
     * catalog azimuth at the moment of calibration.
     */
    fun calibrateToKnownAzimuth(knownAzimuth: Float) {
        // Uses the smoothed azimuth, so calibrate once the reading has settled. E.g. phone 100,
        // offset 20 and known 95 give offset 15.
        val currentSensorAz = phoneAzimuth - azimuthOffset // raw sensor before offset
        azimuthOffset = (knownAzimuth - currentSensorAz + 360f) % 360f
    }

    fun calibrateToKnownAltitude(knownAltitude: Float) {
        val currentSensorAlt = phoneAltitude - altitudeOffset
        // Not wrapped; the -90..90 clamp happens when readings are processed.
        altitudeOffset = knownAltitude - currentSensorAlt
    }

    /** Calibrate both axes at once. Point at a star whose
     *  catalog (azimuth, altitude) you know. */
    fun calibrateToBoth(knownAzimuth: Float, knownAltitude: Float) {
        // Each axis reads only its own offset, so the order does not matter.
        calibrateToKnownAzimuth(knownAzimuth)
        calibrateToKnownAltitude(knownAltitude)
    }

    fun resetCalibration() {
        azimuthOffset = 0f
        altitudeOffset = 0f
    }
}
