package info.garteria.app2.service

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Text-to-Speech navigation announcement service.
 *
 * Announces navigation instructions in 3 stages:
 * 1. Far (~500m): "In 500 meters, turn left"
 * 2. Approaching (~200m): "Turn left onto Main Street ahead"
 * 3. Imminent (~50m): "Turn left now"
 */
@Singleton
class NavigationTtsService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val TAG = "NavigationTts"

        // Distance thresholds in meters
        const val DISTANCE_FAR = 500.0
        const val DISTANCE_APPROACHING = 200.0
        const val DISTANCE_IMMINENT = 50.0
        /**
         * Added to each threshold, so stages trigger at 530, 230 and 80 meters.
         */
        private const val DISTANCE_HYSTERESIS = 30.0
    }

    private var tts: TextToSpeech? = null
    private var isInitialized = false
    private val isMuted = AtomicBoolean(false)
    internal val isSpeaking = AtomicBoolean(false)
    private val utteranceCounter = AtomicInteger(0)

    // Queue of pending speech items
    private val speechQueue = ConcurrentLinkedQueue<String>()

    // Track the current step and which stages were announced to avoid duplicates
    private var currentInstructionIndex = -1
    private var announcedFar = false
    private var announcedApproaching = false
    private var announcedImminent = false

    /**
     * Initialize the TTS engine.
     */
    fun initialize() {
        // Guards against creating a second engine on repeated calls.
        if (tts != null) return

        // The callback reads the tts field, so it relies on the assignment having completed before
        // initialization finishes.
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                val result = tts?.setLanguage(Locale.US)
                // When the language is unavailable, isInitialized stays false and speak() drops
                // every announcement.
                isInitialized = result != TextToSpeech.LANG_MISSING_DATA &&
                        result != TextToSpeech.LANG_NOT_SUPPORTED

                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        isSpeaking.set(true)
                    }

                    override fun onDone(utteranceId: String?) {
                        isSpeaking.set(false)
                        // Each finished or failed utterance pulls the next queued text; speak()
                        // also drains it if speech ended meanwhile.
                        processQueue()
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        isSpeaking.set(false)
                        processQueue()
                    }
                })

                if (isInitialized) {
                    Log.d(TAG, "TTS initialized successfully")
                } else {
                    Log.w(TAG, "TTS language not supported")
                }
            } else {
                Log.e(TAG, "TTS initialization failed: $status")
            }
        }
    }

    /**
     * Process a navigation route progress update and announce if needed.
     *
     * @param instructionIndex Current step index (use as unique key for step tracking)
     * @param instructionText The navigation instruction text
     * @param distanceToTurn Distance to the next turn in meters
     * @param streetName Optional street/road name for context
     */
    fun onNavigationUpdate(
        instructionIndex: Int,
        instructionText: String,
        distanceToTurn: Double,
        streetName: String? = null
    ) {
        // Reset announcement state when step changes
        if (instructionIndex != currentInstructionIndex) {
            // A new step index clears all three flags, so its stages can be announced again.
            currentInstructionIndex = instructionIndex
            announcedFar = false
            announcedApproaching = false
            announcedImminent = false
        }

        // Determine which threshold was crossed
        when {
            // Nearest stage is checked first and only one branch runs, so at most one announcement
            // is made per update.
            distanceToTurn <= DISTANCE_IMMINENT + DISTANCE_HYSTERESIS &&
                    !announcedImminent -> {
                announcedImminent = true
                val text = buildImminentAnnouncement(instructionText)
                speak(text, priority = true)
            }
            distanceToTurn <= DISTANCE_APPROACHING + DISTANCE_HYSTERESIS &&
                    !announcedApproaching -> {
                announcedApproaching = true
                val text = buildApproachingAnnouncement(instructionText, streetName)
                speak(text)
            }
            distanceToTurn <= DISTANCE_FAR + DISTANCE_HYSTERESIS &&
                    !announcedFar -> {
                announcedFar = true
                val text = buildFarAnnouncement(instructionText, distanceToTurn)
                speak(text)
            }
        }
    }

    /**
     * Announce a speed camera ahead warning.
     */
    fun announceSpeedCamera(distanceMeters: Double, speedLimitKmh: Int?) {
        // Truncates rather than rounds: 100 km/h gives 62.1371, which is spoken as 62.
        val speedText = speedLimitKmh?.let { kmh ->
            val mph = (kmh * 0.621371).toInt()
            " Speed limit $mph miles per hour."
        } ?: ""

        val text = "Speed camera ahead.$speedText"
        speak(text)
    }

    /**
     * Announce rerouting.
     */
    fun announceRerouting() {
        speak("Rerouting.", priority = true)
    }

    /**
     * Announce over-speed warning (user exceeding the posted speed limit).
     */
    fun announceOverSpeed(limitMph: Int) {
        speak("You are exceeding the speed limit of $limitMph miles per hour.")
    }

    /**
     * Announce arrival at destination.
     */
    fun announceArrival() {
        speak("You have arrived at your destination.", priority = true)
    }

    /**
     * Toggle mute state. Returns the new mute state.
     */
    fun toggleMute(): Boolean {
        val newState = !isMuted.get()
        isMuted.set(newState)
        if (newState) {
            // Stop any current speech
            tts?.stop()
            isSpeaking.set(false)
            // Queued items are discarded, not held, so unmuting replays nothing.
            speechQueue.clear()
        }
        return newState
    }

    /**
     * Whether TTS is currently muted.
     */
    val muted: Boolean
        get() = isMuted.get()

    /**
     * Stop and release TTS resources.
     */
    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        isInitialized = false
        isSpeaking.set(false)
        speechQueue.clear()
        // -1 makes the next update count as a new step.
        currentInstructionIndex = -1
        announcedFar = false
        announcedApproaching = false
        announcedImminent = false
    }

    // ---- Private helpers ----

    private fun buildFarAnnouncement(instruction: String, distance: Double): String {
        val distanceText = when {
            // The far stage fires at or below 530 m. Anything above 400 is rounded to "500", so
            // 520 m is spoken as "In 500 meters".
            distance > 400 -> "In 500 meters"
            distance > 150 && distance <= DISTANCE_APPROACHING + DISTANCE_HYSTERESIS -> "In 200 meters"
            else -> "In ${distance.toInt()} meters"
        }
        return "$distanceText, ${instruction.lowercase()}"
    }

    private fun buildApproachingAnnouncement(instruction: String, streetName: String?): String {
        val streetContext = streetName?.let { " onto $it" } ?: ""
        // Simplify instruction for the approaching stage
        val simplified = cleanInstruction(instruction)
        return "$simplified$streetContext ahead"
    }

    private fun buildImminentAnnouncement(instruction: String): String {
        return "${cleanInstruction(instruction)} now"
    }

    /**
     * Simplify instruction text for speech: "Continue on ..." becomes
     * "Continue straight" and "Keep left/right ..." is shortened to the direction.
     */
    private fun cleanInstruction(text: String): String {
        // Both patterns are anchored to the whole string. "Keep right at the fork" becomes "Keep
        // right", and other text passes unchanged.
        return text
            .replace(Regex("^Continue on .+$"), "Continue straight")
            .replace(Regex("^Keep (left|right) .+$")) { match ->
                "Keep ${match.groupValues[1]}"
            }
    }

    private fun speak(text: String, priority: Boolean = false) {
        // Muted or uninitialized speech is dropped, not queued.
        if (isMuted.get() || !isInitialized) return

        if (priority) {
            // Clear queue and speak immediately
            tts?.stop()
            speechQueue.clear()
            speakNow(text)
        } else {
            // Non-priority text waits in speechQueue while speaking, so announcements play in
            // order.
            if (isSpeaking.get()) {
                speechQueue.add(text)
                if (!isSpeaking.get()) processQueue()
            } else {
                speakNow(text)
            }
        }
    }

    private fun speakNow(text: String) {
        val utteranceId = "nav_${utteranceCounter.incrementAndGet()}"
        // QUEUE_FLUSH replaces anything the engine holds, so ordering depends on speechQueue. The
        // counter makes each utteranceId unique.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
    }

    private fun processQueue() {
        // An empty queue returns without speaking.
        val next = speechQueue.poll() ?: return
        speakNow(next)
    }
}
