/*
 * Holds the radio screen's state in one StateFlow and fills it from the repository in three ways:
 * a parallel initial load, a 30-second poll of the summary and devices, and refreshes started by
 * tab switches and operator actions. Every update reads the current RadioUiState, copies it with
 * changed fields and writes it back. A failed call leaves the previous value in place. Outgoing
 * packets collect in packetBuffer, capped at 500, and are sent as one batch every 60 seconds, on
 * demand, or once more when the ViewModel is cleared.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CreateAntennaRequest
import info.garteria.app2.data.model.RadioDevice
import info.garteria.app2.data.model.RadioPacketBatchItem
import info.garteria.app2.data.model.ReportConnectionEventRequest
import info.garteria.app2.data.model.ReportRadioStatsRequest
import info.garteria.app2.data.model.ReportScanRequest
import info.garteria.app2.data.model.ReportTransmissionRequest
import info.garteria.app2.data.model.UpsertRadioDeviceRequest
import info.garteria.app2.repository.RadioRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for radio communications.
 * Manages RF device state, packets, antennas, stats, and transmissions.
 * Auto-refreshes stats every 30 seconds, batch-syncs RF packets every 60 seconds.
 */
@HiltViewModel
class RadioViewModel @Inject constructor(
    internal val repository: RadioRepository
) : ViewModel() {

    /**
     * This is the single source of state for the UI. Writers replace the whole value with copy,
     * except for packetBuffer, which is changed in place and so does not emit a new state on its
     * own.
     */
    internal val _state = MutableStateFlow(RadioUiState())
    val state: StateFlow<RadioUiState> = _state.asStateFlow()

    private var statsPollingJob: Job? = null
    private var packetSyncJob: Job? = null
    private var selectDeviceJob: Job? = null

    /**
     * Both loops wait their full interval before their first run, so the first poll happens 30
     * seconds after construction and the first packet flush after 60 seconds.
     */
    init {
        loadInitialData()
        startStatsPolling()
        startPacketBatchSync()
    }

    private fun loadInitialData() {
        viewModelScope.launch {
            // isLoading stays true until all five child loads below have completed, because the
            // joins wait for each one.
            _state.value = _state.value.copy(isLoading = true)
            // Load in parallel
            val summaryJob = launch {
                repository.getSummary().onSuccess { summary ->
                    _state.value = _state.value.copy(summary = summary)
                }
            }
            val devicesJob = launch {
                // filterRfType is read when this child runs, so a filter changed mid-load applies
                // only from the next refresh.
                repository.getDevices(rfType = _state.value.filterRfType).onSuccess { devices ->
                    _state.value = _state.value.copy(devices = devices)
                }
            }
            val peersJob = launch {
                repository.getPeers(status = "active").onSuccess { peers ->
                    _state.value = _state.value.copy(activePeers = peers)
                }
            }
            val antennasJob = launch {
                repository.getAntennas().onSuccess { antennas ->
                    _state.value = _state.value.copy(antennas = antennas)
                }
            }
            val transmissionsJob = launch {
                repository.getTransmissions(
                    rfType = _state.value.filterRfType,
                    limit = 50
                ).onSuccess { txs ->
                    _state.value = _state.value.copy(transmissions = txs)
                }
            }

            // The five requests already run at the same time, and the sequential joins only wait
            // for the slowest. On viewModelScope's main dispatcher each read-copy-write runs
            // without interruption, so updates to different fields do not overwrite one another.
            summaryJob.join()
            devicesJob.join()
            peersJob.join()
            antennasJob.join()
            transmissionsJob.join()

            _state.value = _state.value.copy(isLoading = false)
        }
    }

    private fun startStatsPolling() {
        statsPollingJob?.cancel()
        statsPollingJob = viewModelScope.launch {
            while (true) {
                delay(30_000) // Every 30 seconds
                // Summary and devices are fetched one after the other, so each cycle takes 30
                // seconds plus both request times. A failure skips only that update.
                repository.getSummary().onSuccess { summary ->
                    _state.value = _state.value.copy(summary = summary)
                }
                // Also refresh the devices list
                repository.getDevices(rfType = _state.value.filterRfType).onSuccess { devices ->
                    _state.value = _state.value.copy(devices = devices)
                }
            }
        }
    }

    private fun startPacketBatchSync() {
        packetSyncJob?.cancel()
        packetSyncJob = viewModelScope.launch {
            while (true) {
                delay(60_000) // Every 60 seconds
                flushPacketBuffer()
            }
        }
    }

    /**
     * The snapshot is copied and the buffer cleared before the suspending call, so packets added
     * during the request go into the emptied buffer instead of being sent twice.
     */
    private suspend fun flushPacketBuffer() {
        val buffer = _state.value.packetBuffer
        if (buffer.isEmpty()) return

        val packetsToSend = buffer.toList()
        _state.value.packetBuffer.clear()

        repository.submitPackets(packetsToSend).onFailure {
            // Put back on failure (re-add to buffer, up to limit)
            val currentBuffer = _state.value.packetBuffer
            // On failure, old packets return only to the space left under the cap, behind any
            // packets added meanwhile. For example, with 200 failed and 400 new packets buffered,
            // there is room for 100, so the first 100 of the 200 return and the rest are dropped.
            val remaining = 500 - currentBuffer.size
            if (remaining > 0) {
                val toAdd = packetsToSend.take(remaining)
                currentBuffer.addAll(toAdd)
            }
        }
    }

    // ── Operator actions ────────────────────────────────────────────────────

    fun selectTab(tab: RadioTab) {
        // The tab is stored before its refresh starts, so the view switches at once and shows the
        // previous data until the reload succeeds.
        _state.value = _state.value.copy(selectedTab = tab)
        // Refresh data for the newly-selected tab
        when (tab) {
            RadioTab.PACKETS -> refreshPackets()
            RadioTab.TRANSMISSIONS -> refreshTransmissions()
            RadioTab.ANTENNAS -> refreshAntennas()
            RadioTab.DEVICES -> refreshDevices()
        }
    }

    fun setRfTypeFilter(rfType: String?) {
        // Only the device list reloads now. Transmissions, packets and scans use the new filter on
        // their next refresh.
        _state.value = _state.value.copy(filterRfType = rfType)
        refreshDevices()
    }

    fun selectDevice(device: RadioDevice?) {
        // Cancelling the earlier load stops a slower response for a previously selected device
        // from overwriting this selection.
        selectDeviceJob?.cancel()
        if (device == null) {
            _state.value = _state.value.copy(
                selectedDevice = null,
                selectedDeviceHistory = emptyList(),
                selectedDeviceStats = emptyList()
            )
            return
        }
        // The passed device shows immediately, and the fuller record from getDevice replaces it
        // once loaded. Stats and history keep their previous values until their own calls succeed.
        _state.value = _state.value.copy(selectedDevice = device)
        selectDeviceJob = viewModelScope.launch {
            val detailJob = launch {
                repository.getDevice(device.id).onSuccess { detail ->
                    _state.value = _state.value.copy(selectedDevice = detail)
                }
            }
            val statsJob = launch {
                repository.getDeviceStats(device.id).onSuccess { stats ->
                    _state.value = _state.value.copy(selectedDeviceStats = stats)
                }
            }
            val historyJob = launch {
                repository.getConnectionHistory(device.id).onSuccess { history ->
                    _state.value = _state.value.copy(selectedDeviceHistory = history)
                }
            }
            detailJob.join()
            statsJob.join()
            historyJob.join()
        }
    }

    fun upsertDevice(request: UpsertRadioDeviceRequest) {
        viewModelScope.launch {
            // Refreshes run only after a successful save. A failed upsert leaves the state
            // unchanged.
            repository.upsertDevice(request).onSuccess { device ->
                refreshDevices()
                refreshSummary()
            }
        }
    }

    fun reportStats(deviceId: String, request: ReportRadioStatsRequest) {
        viewModelScope.launch {
            // The result is not inspected, and no state is refreshed.
            repository.reportStats(deviceId, request)
        }
    }

    fun reportConnectionEvent(deviceId: String, request: ReportConnectionEventRequest) {
        viewModelScope.launch {
            repository.reportConnectionEvent(deviceId, request)
        }
    }

    fun reportScan(request: ReportScanRequest) {
        viewModelScope.launch {
            // recentScans is filled only here and by refreshScans, not by the initial load.
            repository.reportScan(request).onSuccess {
                refreshScans()
            }
        }
    }

    fun addPacket(packet: RadioPacketBatchItem) {
        // This runs outside any coroutine and changes the list held by the current state directly.
        val currentBuffer = _state.value.packetBuffer
        currentBuffer.add(packet)
        // Cap buffer at 500
        while (currentBuffer.size > 500) {
            currentBuffer.removeAt(0)
        }
    }

    fun flushPackets() {
        viewModelScope.launch { flushPacketBuffer() }
    }

    fun deleteDevice(deviceId: String) {
        viewModelScope.launch {
            repository.deleteDevice(deviceId).onSuccess {
                // The selection is cleared even when the deleted device was not the selected one.
                _state.value = _state.value.copy(selectedDevice = null, selectedDeviceHistory = emptyList(), selectedDeviceStats = emptyList())
                refreshDevices()
                refreshSummary()
            }
        }
    }

    fun createAntenna(request: CreateAntennaRequest) {
        viewModelScope.launch {
            repository.createAntenna(request).onSuccess {
                refreshAntennas()
            }
        }
    }

    fun deleteAntenna(antennaId: String) {
        viewModelScope.launch {
            repository.deleteAntenna(antennaId).onSuccess {
                refreshAntennas()
            }
        }
    }

    fun reportTransmission(request: ReportTransmissionRequest) {
        viewModelScope.launch {
            repository.reportTransmission(request).onSuccess {
                refreshTransmissions()
            }
        }
    }

    // ── Data refresh helpers ────────────────────────────────────────────────

    fun refreshDevices() {
        viewModelScope.launch {
            repository.getDevices(rfType = _state.value.filterRfType).onSuccess { devices ->
                _state.value = _state.value.copy(devices = devices)
            }
        }
    }

    fun refreshSummary() {
        viewModelScope.launch {
            repository.getSummary().onSuccess { summary ->
                _state.value = _state.value.copy(summary = summary)
            }
        }
    }

    fun refreshPackets() {
        viewModelScope.launch {
            // With no device selected, the id is null and is passed to the repository as null.
            val deviceId = _state.value.selectedDevice?.id
            repository.getPackets(
                deviceId = deviceId,
                rfType = _state.value.filterRfType,
                limit = 100
            ).onSuccess { packets ->
                _state.value = _state.value.copy(packets = packets)
            }
        }
    }

    fun refreshTransmissions() {
        viewModelScope.launch {
            repository.getTransmissions(
                rfType = _state.value.filterRfType,
                limit = 50
            ).onSuccess { txs ->
                _state.value = _state.value.copy(transmissions = txs)
            }
        }
    }

    fun refreshAntennas() {
        viewModelScope.launch {
            repository.getAntennas().onSuccess { antennas ->
                _state.value = _state.value.copy(antennas = antennas)
            }
        }
    }

    fun refreshScans() {
        viewModelScope.launch {
            repository.getScans(
                rfType = _state.value.filterRfType,
                limit = 20
            ).onSuccess { scans ->
                _state.value = _state.value.copy(recentScans = scans)
            }
        }
    }

    fun refreshPeers() {
        viewModelScope.launch {
            repository.getPeers(status = "active").onSuccess { peers ->
                _state.value = _state.value.copy(activePeers = peers)
            }
        }
    }

    fun refreshAll() {
        // This reruns only the initial load. The polling and sync loops keep their existing
        // schedules.
        loadInitialData()
    }

    override fun onCleared() {
        // The loops are stopped first so a periodic flush cannot run alongside the final one.
        statsPollingJob?.cancel()
        packetSyncJob?.cancel()
        // Flush remaining packets on close
        viewModelScope.launch(NonCancellable) {
            flushPacketBuffer()
        }
        super.onCleared()
    }
}
