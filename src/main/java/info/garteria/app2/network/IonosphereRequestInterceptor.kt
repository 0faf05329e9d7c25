/*
 * Carries an OkHttp request over an HF radio link when its X-Transport-Method header matches the
 * Ionosphere value and the modem reports a connection; any other request goes on down the normal
 * chain. The radio path runs in a fixed order: strip headers, serialize the request into a text
 * frame, gzip it, reject it if it is over the payload cap, frame it with a request ID and a
 * length, send it to the gateway callsign, then poll received messages for an answer tagged with
 * that ID. The answer is Base64-decoded, gunzipped and parsed back into a Response bound to the
 * original request. Exchanges are serialized by locking the singleton interceptor instance.
 */
package info.garteria.app2.network

import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * OkHttp Interceptor that routes API requests through HF radio
 * Manages request serialization, compression, and response handling
 */
@Singleton
class IonosphereRequestInterceptor @Inject constructor(
    private val hfRadioModem: HFRadioModem
) : Interceptor {

    companion object {
        private const val TAG = "IonosphereRequestInterceptor"
        private const val HF_GATEWAY_CALLSIGN = "YPITHQ"
        /**
         * Together with the poll delay this allows about 120_000 / 5_000 = 24 polls of the modem
         * before giving up.
         */
        private const val HF_RESPONSE_TIMEOUT_MS = 120_000L // 2 minutes for HF response
        private const val HF_RETRY_DELAY_MS = 5000L // 5 seconds between checks
        
        // Headers to strip for HF transmission (save bandwidth)
        private val HEADERS_TO_STRIP = setOf(
            "User-Agent",
            "Accept-Encoding", 
            "Accept-Language",
            "Cache-Control",
            "Connection",
            "Accept",
            "Host"
        )
        
        // Headers kept in the serialized request
        private val HEADERS_TO_KEEP = setOf(
            "Authorization",
            "Content-Type",
            "X-Transport-Method"
        )
        
        // Size limits for HF transmission
        private const val MAX_HF_MESSAGE_SIZE = 64
        private const val MAX_HF_PAYLOAD_SIZE = 1024
    }

    /**
     * Any failure on the radio path, including the IOExceptions thrown inside it, reaches OkHttp
     * as one IOException with the original as its cause; the pass-through path is not wrapped.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // Check if this request should go through Ionosphere
        val transportMethod = originalRequest.header("X-Transport-Method")
        // A missing header gives null, which never equals the expected string, so untagged
        // requests go to the normal chain.
        val shouldUseHF = transportMethod == TransportMethod.Ionosphere.toString()
        
        // A disconnected modem sends even Ionosphere-tagged requests down the ordinary chain
        // instead of failing them.
        if (!shouldUseHF || !hfRadioModem.isConnected()) {
            // Pass through to the rest of the chain
            return chain.proceed(originalRequest)
        }
        
        Log.d(TAG, "Routing request through HF radio: ${originalRequest.url}")
        
        return try {
            routeRequestViaHF(originalRequest, chain)
        } catch (e: Exception) {
            Log.e(TAG, "HF radio routing failed: ${e.message}")
            throw IOException("HF radio routing failed - falling back to next transport", e)
        }
    }
    
    // One exchange at a time: the radio sends one packet, and the RX text holds one answer, at a time.
    @Synchronized
    private fun routeRequestViaHF(originalRequest: Request, chain: Interceptor.Chain): Response {
        // Optimize the request for HF transmission
        val optimizedRequest = optimizeHeaders(originalRequest)
        
        // Extract request data
        val requestData = serializeRequest(optimizedRequest)
        
        // Compress
        val payload = compressPayload(requestData)
        
        Log.d(TAG, "Request compressed: ${requestData.size} -> ${payload.size} bytes")
        
        // The cap applies to the compressed bytes, so a 3000-byte request that gzips to 900 bytes
        // still goes out; it also keeps the length within the four digits the packet header holds.
        if (payload.size > MAX_HF_PAYLOAD_SIZE) {
            Log.w(TAG, "Payload too large for HF: ${payload.size} bytes (max: $MAX_HF_PAYLOAD_SIZE)")
            throw IOException("Request payload too large for HF radio transmission")
        }
        
        // Generate request ID: the 8 characters the packet carries, which the gateway's answer names
        val requestId = System.currentTimeMillis().toString(16).takeLast(8)
        
        // Prepare HF transmission packet
        val hfPacket = buildHFPayload(requestId, payload)
        
        // Send via HF radio
        val success = runBlocking {
            // runBlocking parks the OkHttp calling thread until the suspend send returns, which
            // lets this synchronous interceptor use the modem's coroutine API.
            hfRadioModem.sendDataPayload(HF_GATEWAY_CALLSIGN, hfPacket)
        }
        
        if (!success) {
            throw IOException("Failed to send request via HF radio")
        }
        
        // Wait for response
        val responseData = waitForHFResponse(requestId)
            ?: throw IOException("No response received from HF gateway within timeout")
        
        // Decompress and deserialize response
        val decompressedResponse = decompressPayload(responseData)
        // The original request, not the stripped copy, is attached to the Response.
        return deserializeResponse(decompressedResponse, originalRequest)
    }
    
    /**
     * A millisecond clock of 0x18f3a2b4c5d gives the ID "3a2b4c5d"; with a 312-byte payload the
     * header is "3a2b4c5d0312", followed by the 312 gzip bytes, for 324 bytes in all.
     */
    private fun buildHFPayload(requestId: String, compressedData: ByteArray): ByteArray {
        // Format: [8 bytes requestId][4 bytes dataSize][compressed data]
        val packet = ByteArrayOutputStream()
        
        // Write request ID
        packet.write(requestId.padStart(8, '0').toByteArray().take(8).toByteArray())
        
        // Write compressed data size
        val sizeBytes = compressedData.size.toString().padStart(4, '0').toByteArray()
        // The length is decimal text left-padded with zeros to four characters, so 1024 is the
        // largest cap it can carry without truncation.
        packet.write(sizeBytes.take(4).toByteArray())
        
        // Write compressed data
        packet.write(compressedData)
        
        return packet.toByteArray()
    }
    
    /**
     * Returns the Base64 text after the "RSP:<id>:" prefix as bytes and skips messages for other
     * IDs. Returns null after 120 seconds, which the caller turns into an IOException.
     */
    private fun waitForHFResponse(requestId: String): ByteArray? {
        val startTime = System.currentTimeMillis()
        val receivedMessages = mutableListOf<String>()
        
        // Elapsed time is checked only between sleeps, so the total wait can run up to one delay
        // past the limit.
        while (System.currentTimeMillis() - startTime < HF_RESPONSE_TIMEOUT_MS) {
            // Check for new messages
            val newMessages = runBlocking {
                hfRadioModem.getReceivedMessages()
            }
            
            // Look for response to our request
            for (message in newMessages) {
                if (message.startsWith("RSP:$requestId:")) {
                    val responsePayload = message.substringAfter("RSP:$requestId:")
                    // Malformed Base64 throws IllegalArgumentException, which intercept wraps as
                    // an IOException.
                    return Base64.decode(responsePayload, Base64.DEFAULT)
                }
            }
            
            // Wait before checking again
            Thread.sleep(HF_RETRY_DELAY_MS)
        }
        
        return null
    }
    
    /**
     * Returns a new Request and leaves the original untouched. OkHttp matches header names without
     * regard to case.
     */
    private fun optimizeHeaders(originalRequest: Request): Request {
        val builder = originalRequest.newBuilder()
        
        // Remove unnecessary headers for HF transmission
        HEADERS_TO_STRIP.forEach { header ->
            builder.removeHeader(header)
        }
        
        val finalRequest = builder.build()
        
        return finalRequest
    }
    
    /**
     * A GET of /api/items?page=2 with a bearer token becomes
     * "GET\n/api/items\npage=2\nAuthorization:Bearer ...\n\n" with nothing after the blank line.
     * Only headers from the kept set are written.
     */
    private fun serializeRequest(request: Request): ByteArray {
        val packet = ByteArrayOutputStream()
        
        // Method
        packet.write("${request.method}\n".toByteArray())
        
        // URL path and query
        packet.write("${request.url.encodedPath}\n".toByteArray())
        // A request with no query still writes an empty line here, so headers always start on the
        // fourth line.
        packet.write("${request.url.query ?: ""}\n".toByteArray())
        
        // Headers (only essential ones)
        HEADERS_TO_KEEP.forEach { headerName ->
            request.header(headerName)?.let { value ->
                packet.write("$headerName:$value\n".toByteArray())
            }
        }
        
        // Empty line separator
        packet.write("\n".toByteArray())
        
        // Body
        request.body?.let { body ->
            val buffer = Buffer()
            // The body bytes follow the blank line with no length prefix, so the body ends where
            // the frame ends.
            body.writeTo(buffer)
            packet.write(buffer.readByteArray())
        }
        
        return packet.toByteArray()
    }
    
    /**
     * The first line is the status, then "Name:Value" lines up to the first empty line, then the
     * body. "201\nContent-Type: text/plain\n\nhello" gives code 201, "Created" and a text/plain
     * body "hello". A missing or non-numeric first line yields 200.
     */
    private fun deserializeResponse(data: ByteArray, originalRequest: Request): Response {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        val responseStr = String(data)
        val lines = responseStr.split("\n")
        
        // Parse status line
        val statusCode = lines.firstOrNull()?.toIntOrNull() ?: 200
        
        // Parse headers
        val headers = mutableMapOf<String, String>()
        var bodyStartIndex = 1
        
        for (i in 1 until lines.size) {
            val line = lines[i]
            if (line.isEmpty()) {
                bodyStartIndex = i + 1
                break
            }
            
            // Lines without a colon, or starting with one, are skipped. A repeated name keeps only
            // its last value, and names are kept exactly as written.
            val colonIndex = line.indexOf(':')
            if (colonIndex > 0) {
                val headerName = line.substring(0, colonIndex)
                val headerValue = line.substring(colonIndex + 1).trim()
                headers[headerName] = headerValue
            }
        }
        
        // Parse body
        val body = if (bodyStartIndex < lines.size) {
            // Splitting on "\n" and joining with "\n" restores the body, including blank lines
            // inside it.
            lines.subList(bodyStartIndex, lines.size).joinToString("\n")
        } else ""
        
        // Build response
        val responseBuilder = Response.Builder()
            .request(originalRequest)
            .protocol(Protocol.HTTP_1_1)
            .code(statusCode)
            .message(getStatusMessage(statusCode))
            .body(body.toResponseBody(
                (headers["Content-Type"] ?: "application/json").toMediaType()
            ))
        
        // Add headers
        headers.forEach { (name, value) ->
            responseBuilder.header(name, value)
        }
        
        // Add HF transport indicator
        responseBuilder.header("X-Transport-Used", "Ionosphere")
        // These are set after the gateway's headers, and header() replaces existing values, so
        // same-named gateway headers cannot override them.
        responseBuilder.header("X-HF-Gateway", HF_GATEWAY_CALLSIGN)
        
        return responseBuilder.build()
    }
    
    /**
     * Unlisted codes such as 302 keep their number but get the message "Unknown".
     */
    private fun getStatusMessage(code: Int) = when (code) {
        200 -> "OK"
        201 -> "Created"
        204 -> "No Content"
        400 -> "Bad Request"
        401 -> "Unauthorized"
        403 -> "Forbidden"
        404 -> "Not Found"
        500 -> "Internal Server Error"
        else -> "Unknown"
    }
    
    /**
     * finish() writes the gzip trailer before the array is read. The fixed gzip header and trailer
     * can make very small requests larger than before.
     */
    private fun compressPayload(data: ByteArray): ByteArray {
        val output = ByteArrayOutputStream()
        GZIPOutputStream(output).use {
            it.write(data)
            it.finish()
        }
        return output.toByteArray()
    }
    
    /**
     * Reads the whole stream into memory; input that is not gzip data raises an IOException, which
     * intercept wraps.
     */
    private fun decompressPayload(compressedData: ByteArray): ByteArray {
        val input = ByteArrayInputStream(compressedData)
        return GZIPInputStream(input).use { it.readBytes() }
    }
}
