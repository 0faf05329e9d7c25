package info.garteria.app2.network

import android.util.Base64
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * HF Radio Modem interface using JS8Call TCP API (port 2442).
 *
 * Supports:
 * - Frequency and speed control of the attached radio
 * - Ionospheric propagation testing (SNR monitoring)
 * - Text messaging at configurable speeds (slow=4, normal=0, fast=1, turbo=2)
 */
@Singleton
class HFRadioModem @Inject constructor() {

    companion object {
        private const val TAG = "HFRadioModem"

        // JS8Call TCP API constants
        private const val JS8CALL_HOST = "127.0.0.1"
        private const val JS8CALL_PORT = 2442
        private const val CONNECT_TIMEOUT_MS = 5000
        private const val READ_TIMEOUT_MS = 30000

        // Typical HF frequencies (MHz)
        private const val HF_FREQ_7MHZ = 7.078  // 40m
        private const val HF_FREQ_14MHZ = 14.078 // 20m
        private const val HF_FREQ_21MHZ = 21.078 // 15m
        private const val HF_FREQ_28MHZ = 28.078 // 10m

        // VHF/UHF local breakout
        private const val UHF_FREQ_432MHZ = 432.100 // 70cm

        // 2m via Baofeng
        private const val VHF_FREQ_144MHZ = 144.390

        // Message chunking for extended text transmission
        private const val CHUNK_ACK_TIMEOUT_MS = 10000L  // 10 seconds for ACK
        private const val CHUNK_DELAY_MS = 1500L  // 1.5 second delay between chunks

        // Speed modes
        private const val SPEED_SLOW = 4
        private const val SPEED_NORMAL = 0
        private const val SPEED_FAST = 1
        private const val SPEED_TURBO = 2

        // JS8Call message types
        private const val MSG_TYPE_RX_GET_TEXT = "RX.GET_TEXT"
        private const val MSG_TYPE_RX_GET_CALL_ACTIVITY = "RX.GET_CALL_ACTIVITY"
        private const val MSG_TYPE_TX_SET_TEXT = "TX.SET_TEXT"
        private const val MSG_TYPE_TX_SEND_MESSAGE = "TX.SEND_MESSAGE"
        private const val MSG_TYPE_TX_GET_TEXT = "TX.GET_TEXT"
        private const val MSG_TYPE_RIG_GET_FREQ = "RIG.GET_FREQ"
        private const val MSG_TYPE_RIG_SET_FREQ = "RIG.SET_FREQ"
        private const val MSG_TYPE_MODE_SET_SPEED = "MODE.SET_SPEED"
        private const val MSG_TYPE_MODE_GET_SPEED = "MODE.GET_SPEED"
    }

    private var socket: Socket? = null
    private var writer: PrintWriter? = null
    private var reader: BufferedReader? = null

    private val _connectionStatus = MutableStateFlow(JS8CallStatus.DISCONNECTED)
    val connectionStatus: StateFlow<JS8CallStatus> = _connectionStatus.asStateFlow()

    private val _radioType = MutableStateFlow(RadioType.NONE)
    val radioType: StateFlow<RadioType> = _radioType.asStateFlow()

    private val _frequency = MutableStateFlow(HF_FREQ_7MHZ)
    val frequency: StateFlow<Double> = _frequency.asStateFlow()

    private val _propagationConditions = MutableStateFlow<PropagationConditions?>(null)
    val propagationConditions: StateFlow<PropagationConditions?> =
        _propagationConditions.asStateFlow()

    // Mutex to prevent concurrent socket operations
    private val socketMutex = Mutex()

    // Mutex holding each request together with the read of its reply
    private val requestMutex = Mutex()

    // Chunk sequence counter for unique message IDs
    private val sequenceCounter = AtomicLong(0)

    /**
     * Connect to JS8Call application.
     * Returns true if connection successful.
     */
    suspend fun connect(): Boolean = withContext(Dispatchers.IO) {
        try {
            _connectionStatus.value = JS8CallStatus.CONNECTING
            Log.d(TAG, "Connecting to JS8Call at $JS8CALL_HOST:$JS8CALL_PORT")

            // soTimeout is set before connecting so every later readLine() blocks at most
            // READ_TIMEOUT_MS (30 s), then throws SocketTimeoutException, which each caller
            // catches.
            val newSocket = Socket().apply {
                soTimeout = READ_TIMEOUT_MS
                // This unconnected Socket takes the explicit 5 s connect timeout. A timeout throws
                // SocketTimeoutException, not ConnectException, so it reaches the generic catch
                // below.
                connect(
                    InetSocketAddress(JS8CALL_HOST, JS8CALL_PORT),
                    CONNECT_TIMEOUT_MS
                )
            }

            runCatching { socket?.close() }
            socket = newSocket
            writer = PrintWriter(newSocket.getOutputStream(), true)
            reader = BufferedReader(InputStreamReader(newSocket.getInputStream()))

            // Status becomes CONNECTED before the query, and queryRadioStatus catches its own
            // errors, so connect() returns true even if the radio query fails.
            _connectionStatus.value = JS8CallStatus.CONNECTED
            Log.i(TAG, "Connected to JS8Call successfully")

            // Query current radio state
            queryRadioStatus()

            // Each readLine() in this class takes the next line on the socket as the reply to the
            // request just sent, so one request is always read before the next is sent.
            return@withContext true

        } catch (e: ConnectException) {
            Log.i(TAG, "JS8Call not available: ${e.message}")
            _connectionStatus.value = JS8CallStatus.DISCONNECTED
            disconnect()
            return@withContext false

        } catch (e: Exception) {
            Log.e(TAG, "Failed to connect to JS8Call: ${e.message}", e)
            _connectionStatus.value = JS8CallStatus.ERROR
            disconnect()
            return@withContext false
        }
    }

    /**
     * Disconnect from JS8Call.
     * Returns the result of the final log call.
     */
    suspend fun disconnect(): Int = withContext(Dispatchers.IO) {
        try {
            writer?.close()
            reader?.close()
            socket?.close()
            Log.d(TAG, "Disconnected from JS8Call")
        } catch (e: Exception) {
            Log.e(TAG, "Error disconnecting: ${e.message}", e)
        } finally {
            writer = null
            reader = null
            socket = null
            _connectionStatus.value = JS8CallStatus.DISCONNECTED
        }
    }

    /**
     * Send a directed message via JS8Call to a specific callsign.
     *
     * Format: "CALLSIGN MSG Your message text"
     */
    suspend fun sendMessage(callsign: String, message: String): Boolean =
        withContext(Dispatchers.IO) {
            if (_connectionStatus.value != JS8CallStatus.CONNECTED) {
                Log.w(TAG, "Not connected to JS8Call")
                return@withContext false
            }

            try {
                // Format: CALLSIGN MSG message
                val formattedMessage = "$callsign MSG $message"

                val json = JSONObject().apply {
                    put("type", MSG_TYPE_TX_SEND_MESSAGE)
                    put("value", formattedMessage)
                }

                Log.d(TAG, "Sending HF message to $callsign: $message")
                sendJson(json)
                return@withContext true

            } catch (e: Exception) {
                Log.e(TAG, "Failed to send message: ${e.message}", e)
                return@withContext false
            }
        }

    /**
     * Send a binary data payload as base64-encoded chunks.
     *
     * Protocol format per chunk (chunk index is 0-based):
     * "DATA:<sequence_id>:<chunk_index>:<total_chunks>:<checksum>:<base64_chunk>"
     */
    suspend fun sendDataPayload(callsign: String, data: ByteArray): Boolean =
        withContext(Dispatchers.IO) {
            if (_connectionStatus.value != JS8CallStatus.CONNECTED) {
                Log.w(TAG, "Not connected to JS8Call")
                return@withContext false
            }

            try {
                // Ids start at 1 for this instance and are consumed even when sending fails.
                val sequenceId = sequenceCounter.incrementAndGet()

                // Encode binary data as base64
                val encodedData = Base64.encodeToString(data, Base64.NO_WRAP)

                // Split into chunks of 50 characters
                val maxChunkSize = 50
                // Example: 100 bytes encode to 136 Base64 characters, giving chunks of 50, 50 and
                // 36, so totalChunks is 3. Empty data gives no chunks, so nothing is sent and the
                // call returns true.
                val chunks = encodedData.chunked(maxChunkSize)

                Log.d(TAG, "Sending ${data.size} bytes as ${chunks.size} chunks to $callsign (seq=$sequenceId)")

                // Send each chunk with protocol header
                chunks.forEachIndexed { index, chunk ->
                    val totalChunks = chunks.size

                    // CRC16 checksum of the chunk text
                    val checksum = calculateCRC16(chunk.toByteArray())

                    // Format: DATA:<seq>:<index>:<total>:<crc16>:<payload>
                    val message = "DATA:$sequenceId:$index:$totalChunks:$checksum:$chunk"

                    // sendMessage checks the connection again for each chunk. A failure stops the
                    // remaining chunks, but chunks already sent stay sent.
                    val success = sendMessage(callsign, message)
                    if (!success) {
                        Log.e(TAG, "Failed to send chunk $index of $totalChunks")
                        // forEachIndexed is inline, so this return leaves sendDataPayload, not
                        // just the lambda.
                        return@withContext false
                    }

                    // Delay between chunks so JS8Call can process and transmit
                    if (index < totalChunks - 1) {
                        delay(CHUNK_DELAY_MS)
                    }
                }

                Log.i(TAG, "Successfully sent ${chunks.size} chunks to $callsign (seq=$sequenceId)")
                return@withContext true

            } catch (e: Exception) {
                Log.e(TAG, "Failed to send data payload: ${e.message}", e)
                return@withContext false
            }
        }

    /**
     * Calculate CRC16 checksum for chunk validation.
     */
    private fun calculateCRC16(data: ByteArray): String {
        // Reflected CRC-16 with polynomial 0xA001, init 0xFFFF and no final XOR (the Modbus
        // variant). The sender and the receiver must use the same parameters.
        var crc = 0xFFFF
        for (byte in data) {
            // Masking with 0xFF turns signed bytes (-128..127) into 0..255 before the XOR.
            crc = crc xor (byte.toInt() and 0xFF)
            for (i in 0 until 8) {
                crc = if ((crc and 0x0001) != 0) {
                    (crc shr 1) xor 0xA001
                } else {
                    crc shr 1
                }
            }
        }
        // Return as 4-digit hex string
        return String.format("%04X", crc)
    }

    /**
     * Set the radio frequency.
     */
    suspend fun setFrequency(frequencyMHz: Double): Boolean =
        withContext(Dispatchers.IO) {
            if (_connectionStatus.value != JS8CallStatus.CONNECTED) {
                Log.w(TAG, "Not connected to JS8Call")
                return@withContext false
            }

            try {
                val json = JSONObject().apply {
                    put("type", MSG_TYPE_RIG_SET_FREQ)
                    // toLong() truncates toward zero, so any fraction of a hertz is dropped.
                    // Example: 7.078 MHz is sent as about 7078000 Hz.
                    put("value", (frequencyMHz * 1_000_000).toLong())  // Convert MHz to Hz
                }

                Log.d(TAG, "Setting frequency to $frequencyMHz MHz")
                sendJson(json)
                // The cached frequency is updated once the request is written, with no reply read
                // back.
                _frequency.value = frequencyMHz
                return@withContext true

            } catch (e: Exception) {
                Log.e(TAG, "Failed to set frequency: ${e.message}", e)
                return@withContext false
            }
        }

    /**
     * Set JS8Call transmission speed.
     * 0=normal, 1=fast, 2=turbo, 4=slow
     */
    suspend fun setSpeed(speed: Int): Boolean =
        withContext(Dispatchers.IO) {
            if (_connectionStatus.value != JS8CallStatus.CONNECTED) {
                Log.w(TAG, "Not connected to JS8Call")
                return@withContext false
            }

            try {
                val json = JSONObject().apply {
                    put("type", MSG_TYPE_MODE_SET_SPEED)
                    put("value", speed)
                }

                Log.d(TAG, "Setting JS8Call speed to $speed")
                sendJson(json)
                return@withContext true

            } catch (e: Exception) {
                Log.e(TAG, "Failed to set speed: ${e.message}", e)
                return@withContext false
            }
        }

    /**
     * Get received text from JS8Call buffer.
     * Returns the response text as a single-element list, or an empty list.
     */
    suspend fun getReceivedMessages(): List<String> =
        withContext(Dispatchers.IO) {
            if (_connectionStatus.value != JS8CallStatus.CONNECTED) {
                return@withContext emptyList()
            }

            try {
                val json = JSONObject().apply {
                    put("type", MSG_TYPE_RX_GET_TEXT)
                }
                // Read response
                val response = requestMutex.withLock {
                    sendJson(json)
                    reader?.readLine()
                }
                if (response != null) {
                    val responseJson = JSONObject(response)
                    // A reply without "value" yields listOf(""), not an empty list. A line that
                    // isn't JSON throws, and the catch returns an empty list.
                    val text = responseJson.optString("value", "")
                    return@withContext listOf(text)
                }

                return@withContext emptyList()

            } catch (e: Exception) {
                Log.e(TAG, "Failed to get received messages: ${e.message}", e)
                return@withContext emptyList()
            }
        }

    /**
     * Query current radio status (frequency and radio type).
     */
    private suspend fun queryRadioStatus() = withContext(Dispatchers.IO) {
        try {
            // Query frequency
            val freqJson = JSONObject().apply {
                put("type", MSG_TYPE_RIG_GET_FREQ)
            }
            // Read frequency response
            val freqResponse = requestMutex.withLock {
                sendJson(freqJson)
                reader?.readLine()
            }
            if (freqResponse != null) {
                try {
                    val jsonResponse = JSONObject(freqResponse)
                    val freqHz = jsonResponse.optLong("value", 0)
                    // A missing or non-positive value keeps the previous frequency, which starts
                    // at 7.078 MHz.
                    if (freqHz > 0) {
                        _frequency.value = freqHz / 1_000_000.0
                        Log.d(TAG, "Current frequency: ${_frequency.value} MHz")
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Could not parse frequency response: ${e.message}")
                }
            }

            // Detect radio type based on frequency
            val freq = _frequency.value
            // Example: 144390000 Hz gives 144.39 MHz, which maps to BAOFENG_AR5RM. 7078000 Hz
            // gives 7.078 MHz, which maps to GENERIC. Only a value below 1 MHz maps to NONE.
            _radioType.value = when {
                freq >= 100 -> RadioType.BAOFENG_AR5RM  // VHF/UHF
                freq >= 1 -> RadioType.GENERIC          // HF
                else -> RadioType.NONE
            }

            Log.d(TAG, "Radio status queried: ${_radioType.value}, freq: ${_frequency.value} MHz")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to query radio status: ${e.message}", e)
            _radioType.value = RadioType.NONE
        }
    }

    /**
     * Send a JSON object to JS8Call with newline terminator.
     */
    private suspend fun sendJson(json: JSONObject) {
        // socketMutex covers only the write. requestMutex holds each request together with the
        // readLine() of its reply.
        socketMutex.withLock {
            writer?.println(json.toString())
            writer?.flush()
            if (writer?.checkError() == true) throw IOException("Write to JS8Call failed")
        }
    }

    /**
     * Estimate communication range based on frequency and conditions.
     */
    fun estimateRange(frequencyMHz: Double, snr: Int): Int {
        // Simple estimation based on frequency and SNR

        val baseRange = when {
            // Every frequency from 22 MHz up, including 144 and 432 MHz, falls into the 8000 band.
            frequencyMHz < 10 -> 1000    // HF groundwave/skywave
            frequencyMHz < 15 -> 3000    // HF skywave
            frequencyMHz < 22 -> 5000    // HF skywave optimal
            else -> 8000                  // Higher HF
        }

        // Adjust for SNR
        val snrFactor = when {
            snr > 10 -> 1.5
            snr > 0 -> 1.0
            snr > -10 -> 0.7
            else -> 0.4
        }

        // Example: 14.078 MHz at SNR 5 gives 3000 * 1.0 = 3000. At SNR -12 it gives 3000 * 0.4 =
        // 1200. The log in testPropagation reports this value in km.
        return (baseRange * snrFactor).toInt()
    }

    /**
     * Configure JS8Call for optimal ionospheric propagation.
     */
    suspend fun configureForIonosphere(radioType: RadioType): Boolean {
        // The radio type is stored before any request, so it changes even when not connected. In
        // every branch except NONE the result is true, whatever the setFrequency/setSpeed calls
        // return.
        _radioType.value = radioType

        return when (radioType) {
            RadioType.XIEGU_G90 -> {
                setFrequency(HF_FREQ_7MHZ)  // Default to 40m
                setSpeed(SPEED_NORMAL)  // Normal speed for reliability
                true
            }
            RadioType.ICOM_7300 -> {
                setFrequency(HF_FREQ_7MHZ)  // Default to 40m
                setSpeed(SPEED_NORMAL)  // Normal speed for reliability
                true
            }
            RadioType.BAOFENG_AR5RM -> {
                // Local breakout via 2m VHF
                setFrequency(VHF_FREQ_144MHZ)
                setSpeed(SPEED_FAST)  // Fast for local bursts
                true
            }
            RadioType.GENERIC -> {
                // Unknown radio, use default
                setSpeed(SPEED_NORMAL)
                true
            }
            RadioType.NONE -> false
        }
    }

    /**
     * Test propagation conditions from JS8Call call activity (SNR) and current speed.
     */
    suspend fun testPropagation(): PropagationConditions? = withContext(Dispatchers.IO) {
        if (_connectionStatus.value != JS8CallStatus.CONNECTED) {
            Log.w(TAG, "Cannot test propagation - not connected")
            return@withContext null
        }

        try {
            // Get call activity which includes SNR information
            val activityJson = JSONObject().apply {
                put("type", MSG_TYPE_RX_GET_CALL_ACTIVITY)
            }
            // Parse SNR from response
            var snr = 0
            val response = requestMutex.withLock {
                sendJson(activityJson)
                reader?.readLine()
            }
            if (response != null) {
                try {
                    val jsonResponse = JSONObject(response)
                    val activityObj = jsonResponse.optJSONObject("value")
                    if (activityObj != null) {
                        // Activity object contains callsign keys with SNR values
                        // Take the first callsign's SNR as estimate
                        val keys = activityObj.keys()
                        // Only the first key returned by keys() is used. The other callsigns' SNRs
                        // are ignored.
                        if (keys.hasNext()) {
                            val firstKey = keys.next()
                            val callActivity = activityObj.optJSONObject(firstKey)
                            snr = callActivity?.optInt("snr", 0) ?: 0
                            Log.d(TAG, "Got SNR from activity: $snr dB")
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Could not parse activity response: ${e.message}")
                }
            }

            // Get current speed/mode
            val modeJson = JSONObject().apply {
                put("type", MSG_TYPE_MODE_GET_SPEED)
            }
            // The speed request is sent only after the activity reply has been read, so each
            // readLine matches its own request.
            var mode = "NORMAL"
            val modeResponse = requestMutex.withLock {
                sendJson(modeJson)
                reader?.readLine()
            }
            if (modeResponse != null) {
                try {
                    val jsonResponse = JSONObject(modeResponse)
                    val speedValue = jsonResponse.optInt("value", 0)
                    // Any speed value other than 4, 1 or 2, and a missing value, reports as
                    // "NORMAL".
                    mode = when (speedValue) {
                        SPEED_SLOW -> "SLOW"
                        SPEED_FAST -> "FAST"
                        SPEED_TURBO -> "TURBO"
                        else -> "NORMAL"
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Could not parse mode response: ${e.message}")
                }
            }

            // Estimate propagation type based on frequency
            val freq = _frequency.value
            val propagationType = when {
                freq < 5.0 -> "Ground wave"
                freq < 10.0 -> "E-layer/F-layer"
                freq < 20.0 -> "F-layer"
                freq < 30.0 -> "F2-layer"
                freq < 50.0 -> "Sporadic-E"
                else -> "Line-of-sight"
            }

            val conditions = PropagationConditions(
                frequencyMHz = freq,
                snr = snr,
                successRate = 50,
                modemSpeed = mode,
                estimatedRange = estimateRange(freq, snr),
                propagationType = propagationType
            )

            _propagationConditions.value = conditions

            Log.i(TAG, "Propagation test: SNR=$snr dB, mode=$mode, type=$propagationType, range=${conditions.estimatedRange}km")
            return@withContext conditions

        } catch (e: Exception) {
            Log.e(TAG, "Failed to test propagation: ${e.message}", e)
            return@withContext null
        }
    }

    /**
     * Check if JS8Call is currently connected.
     */
    fun isConnected(): Boolean = _connectionStatus.value == JS8CallStatus.CONNECTED
}
