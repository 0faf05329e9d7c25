/*
 * Routes each OkHttp request through an ordered set of transports reported by TransportManager.
 * When no ionosphere hardware is present the request passes through untouched. Otherwise it tries
 * Ionosphere, then WiFi, then Cellular, skipping WiFi and Cellular when unavailable, with up to
 * two attempts each. Each attempt tags the request with transport headers and applies that
 * transport's timeout, and the first response returned wins and gets headers naming the transport
 * and its latency. A running attempt number and the most recent IOException are shared across all
 * transports, and that exception is rethrown when every attempt fails.
 */
package info.garteria.app2.network

import android.util.Log
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * One instance is shared, and its only state is the injected manager, so concurrent requests keep
 * their own counters as locals inside intercept.
 */
@Singleton
class TransportInterceptor @Inject constructor(
    private val transportManager: TransportManager
) : Interceptor {
    
    companion object {
        /** Tag for logs related to transport interception. */
        private const val TAG = "TransportInterceptor"
        /** Maximum attempts per transport before moving to the next fallback. */
        private const val MAX_ATTEMPTS_PER_TRANSPORT = 2
        /** Request header carrying the transport method used for the attempt. */
        private const val HEADER_TRANSPORT_METHOD = "X-Transport-Method"
        /** Header used to indicate the current attempt number. */
        private const val HEADER_TRANSPORT_ATTEMPT = "X-Transport-Attempt"
        /** Header used to indicate whether the attempt uses a fallback transport. */
        private const val HEADER_TRANSPORT_FALLBACK = "X-Transport-Fallback"
        /** Response header for the transport that ultimately served the request. */
        private const val HEADER_TRANSPORT_USED = "X-Transport-Used"
        /** Response header for measured latency of the successful transport attempt. */
        private const val HEADER_TRANSPORT_LATENCY = "X-Transport-Latency"
    }
    
    /**
     * Returns the first response any attempt produces; only IOException triggers a retry, so any
     * other exception escapes at once.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // Bypass transport chain if no ionosphere hardware is available
        if (!transportManager.isIonosphereAvailable()) {
            Log.d(TAG, "Bypassing transport chain (no ionosphere hardware): ${originalRequest.url}")
            return chain.proceed(originalRequest)
        }
        
        Log.d(TAG, "Ionosphere available — using transport chain: ${originalRequest.url}")
        
        // Both values outlive each loop: if both Ionosphere attempts fail, the first WiFi attempt
        // is sent as attempt 3 and the first Cellular one as attempt 5.
        var lastException: IOException? = null
        var attemptNumber = 1
        
        // Try ionosphere first (when available)
        repeat(MAX_ATTEMPTS_PER_TRANSPORT) { i ->
            try {
                // repeat is inline, so this return leaves intercept itself with the response.
                return attemptWithTransport(chain, TransportMethod.Ionosphere, attemptNumber, false)
            } catch (e: IOException) {
                lastException = e
                Log.w(TAG, "Ionosphere attempt ${i + 1} failed: ${categorizeNetworkError(e)}")
                attemptNumber++
            }
        }
        
        // Try WiFi if available
        if (transportManager.isWiFiAvailable()) {
            // The labeled return yields the response from run, and run falls through to null after
            // two failed WiFi attempts.
            val success = kotlin.run {
                repeat(MAX_ATTEMPTS_PER_TRANSPORT) { i ->
                    try {
                        return@run attemptWithTransport(chain, TransportMethod.WiFi, attemptNumber, true)
                    } catch (e: IOException) {
                        lastException = e
                        Log.w(TAG, "WiFi attempt ${i + 1} failed: ${categorizeNetworkError(e)}")
                        attemptNumber++
                    }
                }
                null  // All attempts failed
            }
            if (success != null) return success
        }
        
        // Try cellular if available
        if (transportManager.isCellularAvailable()) {
            // Cellular is the last transport tried, so its failures go straight on to the final
            // throw.
            repeat(MAX_ATTEMPTS_PER_TRANSPORT) { i ->
                try {
                    return attemptWithTransport(chain, TransportMethod.Cellular, attemptNumber, true)
                } catch (e: IOException) {
                    lastException = e
                    Log.w(TAG, "Cellular attempt ${i + 1} failed: ${categorizeNetworkError(e)}")
                    attemptNumber++
                }
            }
        }
        
        // If all transports fail, throw the last exception
        val errorMsg = lastException?.let { categorizeNetworkError(it) } ?: "No transport available"
        Log.e(TAG, "All transport methods failed for ${originalRequest.url}: $errorMsg")
        // The exception rethrown is the most recent failure, from whichever transport ran last.
        throw lastException ?: IOException("No transport available")
    }
    
    /**
     * Sends one attempt over the given transport and returns the tagged response; a network
     * failure surfaces as an IOException that the caller's loop catches.
     */
    private fun attemptWithTransport(
        chain: Interceptor.Chain,
        transport: TransportMethod,
        attemptNumber: Int,
        isFallback: Boolean
    ): Response {
        val originalRequest = chain.request()
        // Wall-clock time, so the latency covers the whole rest of the interceptor chain and the
        // network call.
        val startTime = System.currentTimeMillis()
        
        Log.d(TAG, "Attempting request with $transport (attempt $attemptNumber, fallback=$isFallback)")
        
        // Add headers to track transport usage
        val newRequest = originalRequest.newBuilder()
            .header(HEADER_TRANSPORT_METHOD, transport.toString())
            .header(HEADER_TRANSPORT_ATTEMPT, attemptNumber.toString())
            .header(HEADER_TRANSPORT_FALLBACK, isFallback.toString())
            .build()
        
        // Apply transport-specific timeout
        val timeout = transportManager.getTimeoutForTransport(transport)
        // One per-transport value is converted to an Int millisecond count and set as the connect,
        // read and write timeout for this attempt only.
        val timeoutChain = chain.withReadTimeout(
            timeout.toInt(), TimeUnit.MILLISECONDS
        ).withWriteTimeout(
            timeout.toInt(), TimeUnit.MILLISECONDS
        ).withConnectTimeout(
            timeout.toInt(), TimeUnit.MILLISECONDS
        )
        
        // Any response, including an HTTP error status, counts as success here, because only
        // thrown exceptions cause a retry.
        val response = timeoutChain.proceed(newRequest)
        val endTime = System.currentTimeMillis()
        // For example, a start of 1000 and an end of 1250 give a latency of 250, sent as the
        // string "250".
        val latency = endTime - startTime
        
        // Log successful attempt
        Log.i(TAG, "Request successful via $transport (${latency}ms): ${originalRequest.url}")
        
        // Add response headers to indicate which transport was used
        return response.newBuilder()
            .header(HEADER_TRANSPORT_USED, transport.toString())
            .header(HEADER_TRANSPORT_LATENCY, latency.toString())
            .build()
    }
    
    /**
     * Categorizes network exceptions into user-friendly error messages.
     */
    private fun categorizeNetworkError(exception: IOException): String {
        // Order matters because SocketTimeoutException is an InterruptedIOException and
        // ConnectException is a SocketException, so the specific cases must come before their
        // parents.
        return when (exception) {
            is UnknownHostException -> {
                // For a message like Unable to resolve host "example.com": ..., the first group
                // captures example.com, and a null or different message gives no match.
                val hostname = Regex("Unable to resolve host \"([^\"]+)\"")
                    .find(exception.message ?: "")?.groupValues?.getOrNull(1)
                if (hostname != null) {
                    "DNS resolution failed for \"$hostname\" - hostname could not be resolved"
                } else {
                    "DNS resolution failed - hostname could not be resolved"
                }
            }
            is SocketTimeoutException -> "Connection timed out"
            is ConnectException -> "Connection refused - server may be down or unreachable"
            is SSLException -> "SSL/TLS error - secure connection failed"
            is SocketException -> "Socket error - connection reset or closed"
            is InterruptedIOException -> "Request interrupted or timed out"
            else -> {
                // Any other IOException whose message mentions "timeout" in any case is reported
                // as a timeout, while the rest keep their raw message, which may read "null".
                if (exception.message?.contains("timeout", ignoreCase = true) == true) {
                    "Connection timed out"
                } else {
                    "Network error: ${exception.message}"
                }
            }
        }
    }
}
