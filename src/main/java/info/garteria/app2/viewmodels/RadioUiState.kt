/*
 * Gathers the radio view's data into one value: loading and error status, a summary, devices with
 * the selected device's stats and history, scans, peers, transmissions, antennas and packets, plus
 * the selected tab and an optional RF type filter.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.RadioAntenna
import info.garteria.app2.data.model.RadioConnectionEvent
import info.garteria.app2.data.model.RadioDevice
import info.garteria.app2.data.model.RadioDeviceStats
import info.garteria.app2.data.model.RadioPacketBatchItem
import info.garteria.app2.data.model.RadioPacketEntry
import info.garteria.app2.data.model.RadioPeerSession
import info.garteria.app2.data.model.RadioScanResult
import info.garteria.app2.data.model.RadioSummary
import info.garteria.app2.data.model.RadioTransmission

/**
 * packetBuffer alone is mutable; copy() hands the same list to the new instance, so changes to it
 * appear in every copy sharing it.
 */
data class RadioUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val summary: RadioSummary? = null,
    val devices: List<RadioDevice> = emptyList(),
    val selectedDevice: RadioDevice? = null,
    val selectedDeviceStats: List<RadioDeviceStats> = emptyList(),
    val selectedDeviceHistory: List<RadioConnectionEvent> = emptyList(),
    val recentScans: List<RadioScanResult> = emptyList(),
    val activePeers: List<RadioPeerSession> = emptyList(),
    val transmissions: List<RadioTransmission> = emptyList(),
    val antennas: List<RadioAntenna> = emptyList(),
    val packets: List<RadioPacketEntry> = emptyList(),
    val packetBuffer: MutableList<RadioPacketBatchItem> = mutableListOf(),
    val selectedTab: RadioTab = RadioTab.DEVICES,
    val filterRfType: String? = null
)
