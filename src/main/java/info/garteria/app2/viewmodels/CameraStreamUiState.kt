package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ObsBroadcastSession
import info.garteria.app2.service.CameraStreamService

/**
 * UI 状态
 */
data class CameraStreamUiState(
    val isLoading: Boolean = false,
    val isStreaming: Boolean = false,
    val broadcastSession: ObsBroadcastSession? = null,
    val streamState: CameraStreamService.StreamState = CameraStreamService.StreamState(),
    val title: String = "",
    val description: String = "",
    val selectedResolution: String = "1280x720",
    val selectedBitrate: Int = 2500,
    val useIonosphere: Boolean = true,
    val isFlashOn: Boolean = false,
    val isFrontCamera: Boolean = false,
    val error: String? = null,
    val availableResolutions: List<String> = listOf("640x480", "1280x720", "1920x1080"),
    val availableBitrates: List<Int> = listOf(1000, 2500, 5000, 8000)
)
