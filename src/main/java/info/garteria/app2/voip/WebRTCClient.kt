package info.garteria.app2.voip

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holder of the WebRTC peer connection state for calls and video rooms. VoIPModule provides one
 * per process; the peer connection itself (media engine) is not part of this app's code.
 */
class WebRTCClient(private val context: Context) {
    private val _connectionState = MutableStateFlow(WebRTCConnectionState.DISCONNECTED)
    val connectionState: StateFlow<WebRTCConnectionState> = _connectionState.asStateFlow()
}
