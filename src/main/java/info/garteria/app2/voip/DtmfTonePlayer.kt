/*
 * Plays short keypad tones and call-progress signals through one ToneGenerator on the DTMF audio
 * stream, and pairs each digit tone with a brief vibration. The tone generator and the vibrator
 * are both created once in the constructor, and every play method reuses that single generator.
 * Each operation catches its own exceptions and only logs them, so a failed setup leaves null
 * fields and later calls quietly do nothing. After release(), the tone methods make no sound.
 */
package info.garteria.app2.voip

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keypad sound player
 * Plays DTMF and call progress tones with optional haptic feedback
 */
@Singleton
class DtmfTonePlayer @Inject constructor(
    private val context: Context
) {
    /**
     * Null when construction in initialize() threw or after release(). Every caller uses a safe
     * call, so a null generator means no sound rather than a crash.
     */
    private var toneGenerator: ToneGenerator? = null
    /**
     * Stays null if the ToneGenerator constructor throws, because it is assigned after that
     * constructor inside the same try block.
     */
    private var vibrator: Vibrator? = null
    /**
     * Checked only for digit tones. The call-progress tones never vibrate.
     */
    var isHapticEnabled = true

    companion object {
        private const val TAG = "DtmfTonePlayer"
        /**
         * Default length of a digit tone. Callers of playTone can pass a different duration.
         */
        private const val TONE_DURATION_MS = 150
        /**
         * Length of the one-shot vibration that vibrate() uses on every API level.
         */
        private const val VIBRATION_DURATION_MS = 50L

        // DTMF tone mapping (standard phone dial pad tones)
        private val DTMF_TONES = mapOf(
            '0' to ToneGenerator.TONE_DTMF_0,
            '1' to ToneGenerator.TONE_DTMF_1,
            '2' to ToneGenerator.TONE_DTMF_2,
            '3' to ToneGenerator.TONE_DTMF_3,
            '4' to ToneGenerator.TONE_DTMF_4,
            '5' to ToneGenerator.TONE_DTMF_5,
            '6' to ToneGenerator.TONE_DTMF_6,
            '7' to ToneGenerator.TONE_DTMF_7,
            '8' to ToneGenerator.TONE_DTMF_8,
            '9' to ToneGenerator.TONE_DTMF_9,
            '*' to ToneGenerator.TONE_DTMF_S,
            '#' to ToneGenerator.TONE_DTMF_P,
            'A' to ToneGenerator.TONE_DTMF_A,
            'B' to ToneGenerator.TONE_DTMF_B,
            'C' to ToneGenerator.TONE_DTMF_C,
            'D' to ToneGenerator.TONE_DTMF_D
        )
    }

    /**
     * Runs at construction, so the player is ready as soon as it is injected and needs no separate
     * setup call.
     */
    init {
        initialize()
    }

    private fun initialize() {
        try {
            // Initialize ToneGenerator for audio feedback on the DTMF stream
            toneGenerator = ToneGenerator(
                AudioManager.STREAM_DTMF,
                80 // 80% volume
            )

            // Initialize Vibrator for haptic feedback
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 the vibrator comes from VibratorManager. Older levels use the
                // deprecated VIBRATOR_SERVICE lookup below.
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }

            Log.d(TAG, "DtmfTonePlayer initialized")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize DtmfTonePlayer", e)
        }
    }

    /**
     * Play DTMF tone for a specific digit with haptic feedback
     */
    fun playTone(digit: Char, durationMs: Int = TONE_DURATION_MS) {
        // Lowercase letters are uppercased first, so 'a' and 'A' both map to TONE_DTMF_A. Any
        // other character, such as 'x' or a space, gives null.
        val toneType = DTMF_TONES[digit.uppercaseChar()]

        if (toneType != null) {
            try {
                // With a null generator this call is skipped, but the vibration below still runs.
                toneGenerator?.startTone(toneType, durationMs)
                Log.d(TAG, "Playing DTMF tone for digit: $digit")

                // Add haptic feedback if enabled
                if (isHapticEnabled) {
                    // Reached only when startTone did not throw, so a tone that fails also skips
                    // the vibration.
                    vibrate()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to play tone for digit: $digit", e)
            }
        } else {
            // Unknown characters make no sound and no vibration.
            Log.w(TAG, "Unknown DTMF digit: $digit")
        }
    }

    /**
     * Play DTMF tone for a string (takes first character)
     */
    fun playTone(digit: String) {
        // Only the first character is used: "12" plays the tone for '1', and an empty string does
        // nothing.
        if (digit.isNotEmpty()) {
            playTone(digit[0])
        }
    }

    /**
     * Play dial tone (continuous tone while ready to dial)
     */
    fun playDialTone() {
        try {
            // Keeps sounding until stopTone() runs or another startTone on the same generator
            // replaces it, since a ToneGenerator plays one tone at a time.
            toneGenerator?.startTone(ToneGenerator.TONE_SUP_DIAL, -1) // -1 = continuous
            Log.d(TAG, "Playing dial tone")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play dial tone", e)
        }
    }

    /**
     * Play ringback tone (phone is ringing on other end)
     */
    fun playRingbackTone() {
        try {
            // Like the dial tone, this has no time limit.
            toneGenerator?.startTone(ToneGenerator.TONE_SUP_RINGTONE, -1)
            Log.d(TAG, "Playing ringback tone")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play ringback tone", e)
        }
    }

    /**
     * Play busy tone (number is busy)
     */
    fun playBusyTone() {
        try {
            // Unlike dial and ringback, these signals stop on their own after a fixed time in
            // milliseconds: 3000 here, 1000 for call waiting, 2000 for congestion and 200 for call
            // ended.
            toneGenerator?.startTone(ToneGenerator.TONE_SUP_BUSY, 3000)
            Log.d(TAG, "Playing busy tone")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play busy tone", e)
        }
    }

    /**
     * Play call waiting tone
     */
    fun playCallWaitingTone() {
        try {
            toneGenerator?.startTone(ToneGenerator.TONE_SUP_CALL_WAITING, 1000)
            Log.d(TAG, "Playing call waiting tone")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play call waiting tone", e)
        }
    }

    /**
     * Play error/congestion tone
     */
    fun playErrorTone() {
        try {
            // TONE_SUP_CONGESTION indicates call failure or network issues
            toneGenerator?.startTone(ToneGenerator.TONE_SUP_CONGESTION, 2000)
            Log.d(TAG, "Playing error tone")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play error tone", e)
        }
    }

    /**
     * Play call ended tone
     */
    fun playCallEndedTone() {
        try {
            toneGenerator?.startTone(ToneGenerator.TONE_PROP_PROMPT, 200)
            Log.d(TAG, "Playing call ended tone")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play call ended tone", e)
        }
    }

    /**
     * Stop current tone
     */
    fun stopTone() {
        try {
            // Ends whichever tone is playing, including a continuous dial or ringback tone. Does
            // nothing when the generator was never created or has been released.
            toneGenerator?.stopTone()
            Log.d(TAG, "Tone stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to stop tone", e)
        }
    }

    /**
     * Trigger haptic feedback (short vibration)
     */
    private fun vibrate() {
        try {
            vibrator?.let { vib ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // API 26 and later take a VibrationEffect at the device's default amplitude.
                    // Older levels use the deprecated overload that takes milliseconds.
                    vib.vibrate(VibrationEffect.createOneShot(
                        VIBRATION_DURATION_MS,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    ))
                } else {
                    @Suppress("DEPRECATION")
                    vib.vibrate(VIBRATION_DURATION_MS)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to vibrate", e)
        }
    }

    /**
     * Release resources
     */
    fun release() {
        try {
            toneGenerator?.release()
            // Clearing the field turns later tone calls into no-ops instead of using a released
            // generator. The vibrator is kept.
            toneGenerator = null
            Log.d(TAG, "DtmfTonePlayer released")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to release DtmfTonePlayer", e)
        }
    }
}
