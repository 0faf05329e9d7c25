package info.garteria.app2.util

import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Turns a game controller's input into drone commands. MainActivity hands it every generic motion
 * event and key event first; the drone screen's view model reads [state] and [actions].
 *
 * Controls (sticks in "mode 2"):
 * - left stick: up/down climbs/descends, left/right yaws; right stick: up/down pitches
 *   forward/back, left/right rolls. Published as [GamepadAction.Move] (see there for the scale).
 * - A: takeoff, or land while [setFlyingState] last said the drone is flying. B: land.
 * - X: toggle video. Y: return home.
 * - START (Menu): connect. SELECT (Back/View): disconnect.
 * - L1 and R1 held together: emergency.
 * - D-pad, as keys or as hat axes: camera tilt up/down and pan left/right, 5 degrees a press.
 *
 * Input is taken only while something collects [actions] (the drone screen is open); otherwise
 * every event is left to the normal dispatch, so a controller can still move focus or go back in
 * the rest of the app. Only events from a gamepad or joystick are ever looked at. [state] is kept
 * up to date from the events and, while it is collected, by polling the input devices every 2 s,
 * which is how an unplugged controller is noticed.
 */
object GamepadManager {
    private const val TAG = "GamepadManager"

    /** Smallest dead zone, used when the device reports a smaller "flat" range for an axis. */
    private const val STICK_DEADZONE = 0.1f
    /** Stick changes closer together than this are merged into one Move. */
    private const val MOVE_MIN_INTERVAL_MS = 100L
    /** A held stick repeats its Move this often, inside the 0.5 s each move command lasts. */
    private const val MOVE_REPEAT_MS = 400L
    private const val DEVICE_POLL_MS = 2_000L
    private const val CAMERA_STEP_DEGREES = 5
    private const val NO_DEVICE = -1

    private val CENTERED = GamepadAction.Move(roll = 0, pitch = 0, yaw = 0, vertical = 0)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _state = MutableStateFlow(GamepadState())
    val state: StateFlow<GamepadState> = _state.asStateFlow()

    // No replay: an action is for whoever collects at that moment. The buffer keeps a burst of
    // presses from blocking the main thread; when full, the oldest is dropped.
    private val _actions = MutableSharedFlow<GamepadAction>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val actions: SharedFlow<GamepadAction> = _actions.asSharedFlow()

    /** The latest stick positions; the pilot loop turns them into Move actions. */
    private val sticks = MutableStateFlow(CENTERED)

    @Volatile private var flying = false
    @Volatile private var deviceId = NO_DEVICE

    // Written by the two handlers on the main thread, and cleared when the drone screen goes away.
    @Volatile private var hatX = 0
    @Volatile private var hatY = 0
    @Volatile private var l1Held = false
    @Volatile private var r1Held = false

    private val MAPPED_KEYS = setOf(
        KeyEvent.KEYCODE_BUTTON_A,
        KeyEvent.KEYCODE_BUTTON_B,
        KeyEvent.KEYCODE_BUTTON_X,
        KeyEvent.KEYCODE_BUTTON_Y,
        KeyEvent.KEYCODE_BUTTON_START,
        KeyEvent.KEYCODE_BUTTON_SELECT,
        KeyEvent.KEYCODE_BUTTON_L1,
        KeyEvent.KEYCODE_BUTTON_R1,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT
    )

    init {
        scope.launch { runPilotLoop() }
        scope.launch { pollDevicesWhileObserved() }
        scope.launch {
            // When the drone screen goes away, centre the sticks so the pilot loop sends one stop
            // and ends instead of repeating the last deflection, and forget held buttons whose
            // release will not be seen.
            _actions.subscriptionCount.collect { count ->
                if (count == 0) {
                    sticks.value = CENTERED
                    hatX = 0
                    hatY = 0
                    l1Held = false
                    r1Held = false
                }
            }
        }
    }

    /**
     * Tells the manager whether the drone is in the air, which decides what button A does. Call it
     * whenever the flight state changes; the manager keeps the last value.
     */
    fun setFlyingState(isFlying: Boolean) {
        flying = isFlying
    }

    /**
     * Reads the sticks and the hat (D-pad) of a joystick move event. Returns true when the event
     * was used, so the activity skips its default dispatch.
     */
    fun handleMotionEvent(event: MotionEvent): Boolean {
        if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK)) return false
        if (event.actionMasked != MotionEvent.ACTION_MOVE) return false
        noteDevice(event.device)
        if (!isActive()) return false

        val device = event.device
        // Most controllers put the right stick on Z/RZ; some report it as RX/RY instead.
        val rightOnZ = device == null || device.getMotionRange(MotionEvent.AXIS_Z, event.source) != null
        val leftX = centeredAxis(event, MotionEvent.AXIS_X)
        val leftY = centeredAxis(event, MotionEvent.AXIS_Y)
        val rightX = centeredAxis(event, if (rightOnZ) MotionEvent.AXIS_Z else MotionEvent.AXIS_RX)
        val rightY = centeredAxis(event, if (rightOnZ) MotionEvent.AXIS_RZ else MotionEvent.AXIS_RY)

        // Axis Y grows downwards, so pushing a stick up gives a negative value.
        sticks.value = GamepadAction.Move(
            roll = percent(rightX),
            pitch = percent(-rightY),
            yaw = percent(leftX),
            vertical = percent(-leftY)
        )

        onHat(
            x = hatDirection(event.getAxisValue(MotionEvent.AXIS_HAT_X)),
            y = hatDirection(event.getAxisValue(MotionEvent.AXIS_HAT_Y))
        )
        return true
    }

    /**
     * Reads the controller's buttons and D-pad keys. Each press acts once (key repeats are
     * swallowed); both the press and the release of a mapped key are consumed.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (!event.isFromSource(InputDevice.SOURCE_GAMEPAD) &&
            !event.isFromSource(InputDevice.SOURCE_JOYSTICK)
        ) return false
        noteDevice(event.device)
        if (!isActive()) return false
        if (event.keyCode !in MAPPED_KEYS) return false

        when (event.action) {
            KeyEvent.ACTION_DOWN -> if (event.repeatCount == 0) onButtonDown(event.keyCode)
            KeyEvent.ACTION_UP -> onButtonUp(event.keyCode)
        }
        return true
    }

    private fun onButtonDown(keyCode: Int) {
        val action: GamepadAction? = when (keyCode) {
            KeyEvent.KEYCODE_BUTTON_A -> if (flying) GamepadAction.Land else GamepadAction.Takeoff
            KeyEvent.KEYCODE_BUTTON_B -> GamepadAction.Land
            KeyEvent.KEYCODE_BUTTON_X -> GamepadAction.ToggleVideo
            KeyEvent.KEYCODE_BUTTON_Y -> GamepadAction.ReturnHome
            KeyEvent.KEYCODE_BUTTON_START -> GamepadAction.Connect
            KeyEvent.KEYCODE_BUTTON_SELECT -> GamepadAction.Disconnect
            KeyEvent.KEYCODE_BUTTON_L1 -> {
                l1Held = true
                if (r1Held) GamepadAction.Emergency else null
            }
            KeyEvent.KEYCODE_BUTTON_R1 -> {
                r1Held = true
                if (l1Held) GamepadAction.Emergency else null
            }
            KeyEvent.KEYCODE_DPAD_UP -> GamepadAction.CameraTilt(CAMERA_STEP_DEGREES)
            KeyEvent.KEYCODE_DPAD_DOWN -> GamepadAction.CameraTilt(-CAMERA_STEP_DEGREES)
            KeyEvent.KEYCODE_DPAD_LEFT -> GamepadAction.CameraPan(-CAMERA_STEP_DEGREES)
            KeyEvent.KEYCODE_DPAD_RIGHT -> GamepadAction.CameraPan(CAMERA_STEP_DEGREES)
            else -> null
        }
        action?.let { _actions.tryEmit(it) }
    }

    private fun onButtonUp(keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_BUTTON_L1 -> l1Held = false
            KeyEvent.KEYCODE_BUTTON_R1 -> r1Held = false
        }
    }

    /** A hat axis acts when it leaves the centre, like a D-pad key press. */
    private fun onHat(x: Int, y: Int) {
        if (y != hatY && y != 0) {
            // Hat Y is -1 for up.
            _actions.tryEmit(GamepadAction.CameraTilt(-y * CAMERA_STEP_DEGREES))
        }
        if (x != hatX && x != 0) {
            _actions.tryEmit(GamepadAction.CameraPan(x * CAMERA_STEP_DEGREES))
        }
        hatX = x
        hatY = y
    }

    private fun hatDirection(value: Float): Int = when {
        value > 0.5f -> 1
        value < -0.5f -> -1
        else -> 0
    }

    /**
     * The axis value with the dead zone cut out and the rest stretched back to -1..1, so a small
     * deflection starts from zero instead of jumping to the dead zone's edge.
     */
    private fun centeredAxis(event: MotionEvent, axis: Int): Float {
        val range = event.device?.getMotionRange(axis, event.source)
        val flat = max(range?.flat ?: 0f, STICK_DEADZONE).coerceAtMost(0.9f)
        val value = event.getAxisValue(axis)
        if (abs(value) <= flat) return 0f
        val scaled = (abs(value) - flat) / (1f - flat)
        return if (value > 0) scaled else -scaled
    }

    private fun percent(value: Float): Int = (value * 100f).roundToInt().coerceIn(-100, 100)

    /** Something (the drone screen) is collecting the actions. */
    private fun isActive(): Boolean = _actions.subscriptionCount.value > 0

    /**
     * Sends the stick positions as Move actions: a change goes out at once unless the previous
     * Move was under 100 ms ago (then the newest value after the wait wins), a deflected stick is
     * repeated every 400 ms, and the return to centre is sent once.
     */
    private suspend fun runPilotLoop() {
        var lastSent = CENTERED
        var lastSentNanos = 0L
        sticks.collectLatest { move ->
            if (move == CENTERED && lastSent == CENTERED) return@collectLatest
            val sinceLastMs = (System.nanoTime() - lastSentNanos) / 1_000_000
            if (sinceLastMs < MOVE_MIN_INTERVAL_MS) delay(MOVE_MIN_INTERVAL_MS - sinceLastMs)
            while (true) {
                _actions.emit(move)
                lastSent = move
                lastSentNanos = System.nanoTime()
                if (move == CENTERED) break
                delay(MOVE_REPEAT_MS)
            }
        }
    }

    private suspend fun pollDevicesWhileObserved() {
        _state.subscriptionCount
            .map { it > 0 }
            .distinctUntilChanged()
            .collectLatest { observed ->
                if (!observed) return@collectLatest
                while (true) {
                    refreshConnectedDevice()
                    delay(DEVICE_POLL_MS)
                }
            }
    }

    /** Marks the controller an event came from as the connected one. */
    private fun noteDevice(device: InputDevice?) {
        if (device == null || device.id == deviceId) return
        deviceId = device.id
        _state.value = GamepadState(connected = true, deviceName = device.name.orEmpty())
    }

    /**
     * Looks through the attached input devices: keeps the current controller while it is still
     * there, otherwise takes the first game controller found, or reports none.
     */
    private fun refreshConnectedDevice() {
        val controllers = try {
            InputDevice.getDeviceIds().toList()
                .mapNotNull { InputDevice.getDevice(it) }
                .filter { isGameController(it) }
        } catch (e: RuntimeException) {
            Log.w(TAG, "Could not list input devices", e)
            return
        }
        val device = controllers.firstOrNull { it.id == deviceId } ?: controllers.firstOrNull()
        deviceId = device?.id ?: NO_DEVICE
        _state.value = if (device != null) {
            GamepadState(connected = true, deviceName = device.name.orEmpty())
        } else {
            GamepadState()
        }
    }

    private fun isGameController(device: InputDevice): Boolean {
        if (device.isVirtual) return false
        val sources = device.sources
        return (sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
            (sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
    }
}
