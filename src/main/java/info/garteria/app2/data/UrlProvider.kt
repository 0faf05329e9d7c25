package info.garteria.app2.data

import info.garteria.app2.network.TransportManager
import info.garteria.app2.network.TransportMethod
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Central provider for all app URLs.
 * Single source of truth for server endpoints.
 *
 * All service URLs are paths on the servlet URL.
 */
@Singleton
class UrlProvider @Inject constructor(
    private val transportManager: TransportManager
) {
    /**
     * Main servlet URL - primary server endpoint
     */
    val servletUrl: String
        get() = "https://app-server.example"

    /**
     * Tile server base URL for map tiles
     */
    val tileUrl: String
        get() = "${servletUrl}/tiles"

    /**
     * Vector tile URL
     */
    val vectorTileUrl: String
        get() = "${servletUrl}/tiles/vector"

    /**
     * Terrain tile URL
     */
    val terrainTileUrl: String
        get() = "${servletUrl}/tiles/terrain"

    /**
     * Media server URL
     */
    val mediaUrl: String
        get() = "${servletUrl}/media"

    /**
     * GraphHopper routing service - same-origin path
     */
    val graphhopperUrl: String
        get() = "${servletUrl}/api"

    /**
     * VoIP server URL
     */
    val voipUrl: String
        get() = "${servletUrl}/api/voip"

    /**
     * TVHeadend API URL
     */
    val tvheadendUrl: String
        get() = "${servletUrl}/api/tvheadend"

    /**
     * OBS service URL
     */
    val obsUrl: String
        get() = "${servletUrl}/api/obs"

    /**
     * Firmament server URL
     */
    val firmamentUrl: String
        get() = "https://app-server.example"

    /**
     * Get the base URL
     */
    val baseUrl: String
        get() = servletUrl

    /**
     * Get the media-specific URL
     */
    val mediaBaseUrl: String
        get() = mediaUrl

    /**
     * Get current transport method
     */
    val currentTransport: TransportMethod
        get() = transportManager.selectBestTransport()

    /**
     * Check if the current transport calls for compressed payloads
     */
    fun shouldCompressPayload(): Boolean {
        // The transport is picked again on every call, so the answer follows the present link.
        // Without an else branch this when lists every TransportMethod subtype, so adding a
        // subtype breaks the build until it is handled here.
        return when (transportManager.selectBestTransport()) {
            is TransportMethod.Ionosphere -> true
            is TransportMethod.Cellular -> true
            is TransportMethod.WiFi -> false
            is TransportMethod.None -> false
        }
    }

    /**
     * Get recommended timeout for current transport
     */
    fun getRecommendedTimeout(): Long {
        // This picks the transport separately from currentTransport and shouldCompressPayload. If
        // the link changes between calls, the timeout and the compression choice can refer to
        // different transports.
        return transportManager.getTimeoutForTransport(
            transportManager.selectBestTransport()
        )
    }
}
