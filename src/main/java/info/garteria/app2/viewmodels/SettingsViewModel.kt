/*
 * Holds the settings screen's state and turns user actions into writes on SettingsRepository. All
 * state lives in one SettingsUiState held in a StateFlow that the UI observes. Stored settings
 * reach that state only through a collector of the repository's settingsFlow started at
 * construction, so the setters just launch a write and never touch the state themselves. Dialog
 * visibility, loading and clearing flags, one-shot messages, exported JSON and storage statistics
 * are kept locally. Storage statistics are loaded on demand, on entering the storage section and
 * after each successful cache clear.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import info.garteria.app2.data.model.AudioQuality
import info.garteria.app2.data.model.MapTileProvider
import info.garteria.app2.data.model.PrivacyLevel
import info.garteria.app2.data.model.ThemeMode
import info.garteria.app2.data.model.TransportPriority
import info.garteria.app2.data.model.VideoQuality
import info.garteria.app2.repository.SettingsRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    /**
     * Every state change goes through update with copy, so each change replaces only its own
     * fields and keeps the rest. It is internal, not private, so code in the same module can write
     * it as well; uiState is the read-only view of it.
     */
    internal val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Until settingsFlow first emits, the settings field keeps the default from
        // SettingsUiState(). App info, in contrast, is set during construction.
        loadSettings()
        loadAppInfo()
    }

    private fun loadSettings() {
        viewModelScope.launch {
            // collect does not return while the flow stays active, so this coroutine runs until
            // viewModelScope is cancelled when the ViewModel is cleared. Each emission replaces
            // the whole settings object, which is how changes made by the setters, by a reset or
            // by an import reach the UI.
            settingsRepository.settingsFlow.collect { settings ->
                _uiState.update { it.copy(settings = settings) }
            }
        }
    }

    private fun loadAppInfo() {
        // getAppInfo is called outside any coroutine, so it is a plain call that runs on the
        // constructing thread.
        _uiState.update { it.copy(appInfo = settingsRepository.getAppInfo()) }
    }

    fun loadStorageStats() {
        viewModelScope.launch {
            // isLoading is shared with resetToDefaults and importSettings, so the UI shows one
            // spinner for all three.
            _uiState.update { it.copy(isLoading = true) }
            try {
                val stats = settingsRepository.getStorageStats()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        storageStats = stats
                    )
                }
            } catch (e: Exception) {
                // On failure storageStats keeps whatever it held before, and errorMessage stays
                // set until clearError is called.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Failed to load storage stats"
                    )
                }
            }
        }
    }

    // ========================================================================
    // Navigation
    // ========================================================================

    fun setSection(section: SettingsSection) {
        // The section is switched before the stats load starts, so the storage screen can show the
        // loading state. Each selection of STORAGE reloads the stats, including selecting it again
        // while already there.
        _uiState.update { it.copy(currentSection = section) }

        // Load storage stats when navigating to storage section
        if (section == SettingsSection.STORAGE) {
            loadStorageStats()
        }
    }

    // ========================================================================
    // Appearance
    // ========================================================================

    fun setThemeMode(mode: ThemeMode) {
        // Every setter below follows this fire-and-forget pattern. It does not update uiState
        // itself; the new value shows up once the repository emits it through settingsFlow. None
        // of these setters catch errors.
        viewModelScope.launch {
            settingsRepository.setThemeMode(mode)
        }
    }

    /**
     * The colour string is passed on unchanged. No format check is done here.
     */
    fun setAccentColor(color: String) {
        viewModelScope.launch {
            settingsRepository.setAccentColor(color)
        }
    }

    /** The text scale is the font size setting (a Float scale, 1.0 by default). */
    fun setTextScale(scale: Float) = setFontSize(scale)

    fun setUseDynamicColors(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setUseDynamicColors(enabled)
        }
    }

    /**
     * setTextScale forwards here, so both names write the same value. The Float is not
     * range-checked here.
     */
    fun setFontSize(size: Float) {
        viewModelScope.launch {
            settingsRepository.setFontSize(size)
        }
    }

    fun setReduceMotion(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setReduceMotion(enabled)
        }
    }

    // ========================================================================
    // Notifications
    // ========================================================================

    fun setNotificationsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setNotificationsEnabled(enabled)
        }
    }

    fun setMessageNotifications(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setMessageNotifications(enabled)
        }
    }

    fun setFollowNotifications(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setFollowNotifications(enabled)
        }
    }

    fun setLikeNotifications(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setLikeNotifications(enabled)
        }
    }

    fun setCommentNotifications(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setCommentNotifications(enabled)
        }
    }

    fun setVoipNotifications(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setVoipNotifications(enabled)
        }
    }

    fun setHfTrackingNotifications(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setHfTrackingNotifications(enabled)
        }
    }

    fun setNotificationSound(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setNotificationSound(enabled)
        }
    }

    fun setNotificationVibration(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setNotificationVibration(enabled)
        }
    }

    // ========================================================================
    // Privacy
    // ========================================================================

    fun setProfileVisibility(level: PrivacyLevel) {
        viewModelScope.launch {
            settingsRepository.setProfileVisibility(level)
        }
    }

    fun setShowEmail(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowEmail(enabled)
        }
    }

    fun setShowPhone(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowPhone(enabled)
        }
    }

    /**
     * Like the other toggles, the Boolean is handed straight to the repository.
     */
    fun setAllowMessages(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAllowMessages(enabled)
        }
    }

    /** Presence is the online status setting. */
    fun setShowPresence(enabled: Boolean) = setShowOnlineStatus(enabled)

    /** Location sharing is the show-location-on-map setting. */
    fun setLocationSharing(enabled: Boolean) = setShowLocationOnMap(enabled)

    /** Data sharing is the analytics setting. */
    fun setDataSharing(enabled: Boolean) = setAllowAnalytics(enabled)

    /**
     * setShowPresence delegates here, so both names change the same stored setting.
     */
    fun setShowOnlineStatus(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowOnlineStatus(enabled)
        }
    }

    fun setShowLastSeen(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowLastSeen(enabled)
        }
    }

    fun setAllowReadReceipts(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAllowReadReceipts(enabled)
        }
    }

    fun setAllowTypingIndicators(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAllowTypingIndicators(enabled)
        }
    }

    /**
     * setLocationSharing delegates here.
     */
    fun setShowLocationOnMap(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowLocationOnMap(enabled)
        }
    }

    /**
     * setDataSharing delegates here.
     */
    fun setAllowAnalytics(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAllowAnalytics(enabled)
        }
    }

    // ========================================================================
    // Network
    // ========================================================================

    fun setTransportPriority(priority: TransportPriority) {
        viewModelScope.launch {
            settingsRepository.setTransportPriority(priority)
        }
    }

    fun setWifiOnlyDownloads(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setWifiOnlyDownloads(enabled)
        }
    }

    fun setDataSaverMode(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setDataSaverMode(enabled)
        }
    }

    fun setOfflineModeEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setOfflineModeEnabled(enabled)
        }
    }

    // ========================================================================
    // Maps
    // ========================================================================

    fun setMapTileProvider(provider: MapTileProvider) {
        viewModelScope.launch {
            settingsRepository.setMapTileProvider(provider)
        }
    }

    /**
     * The URL is stored exactly as given. It is not parsed or validated here.
     */
    fun setCustomTileServerUrl(url: String) {
        viewModelScope.launch {
            settingsRepository.setCustomTileServerUrl(url)
        }
    }

    fun setOfflineMapsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setOfflineMapsEnabled(enabled)
        }
    }

    fun setShowTrafficLayer(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowTrafficLayer(enabled)
        }
    }

    /**
     * Units are a free-form string with no allowed set enforced here.
     */
    fun setMapUnits(units: String) {
        viewModelScope.launch {
            settingsRepository.setMapUnits(units)
        }
    }

    // ========================================================================
    // Media
    // ========================================================================

    fun setVideoQuality(quality: VideoQuality) {
        viewModelScope.launch {
            settingsRepository.setVideoQuality(quality)
        }
    }

    /** Video autoplay is the auto-play videos setting. */
    fun setVideoAutoplay(enabled: Boolean) = setAutoPlayVideos(enabled)

    fun setVideoSubtitlesEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setVideoSubtitlesEnabled(enabled)
        }
    }

    /**
     * setVideoAutoplay delegates here.
     */
    fun setAutoPlayVideos(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAutoPlayVideos(enabled)
        }
    }

    fun setMuteVideosByDefault(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setMuteVideosByDefault(enabled)
        }
    }

    fun setAudioQuality(quality: AudioQuality) {
        viewModelScope.launch {
            settingsRepository.setAudioQuality(quality)
        }
    }

    fun setEchoCancellation(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setEchoCancellation(enabled)
        }
    }

    fun setNoiseSuppression(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setNoiseSuppression(enabled)
        }
    }

    fun setAutoGainControl(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAutoGainControl(enabled)
        }
    }

    // ========================================================================
    // HF Radio
    // ========================================================================

    fun setHfRadioEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setHfRadioEnabled(enabled)
        }
    }

    /**
     * The frequency is forwarded unchanged. No bounds or unit conversion are applied here.
     */
    fun setHfDefaultFrequency(frequency: Double) {
        viewModelScope.launch {
            settingsRepository.setHfDefaultFrequency(frequency)
        }
    }

    fun setHfAutoTune(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setHfAutoTune(enabled)
        }
    }

    // ========================================================================
    // Wallet/Security
    // ========================================================================

    fun setBiometricEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setBiometricEnabled(enabled)
        }
    }

    /**
     * The timeout in minutes is not range-checked here, so zero or negative values reach the
     * repository as they are.
     */
    fun setAutoLockTimeout(minutes: Int) {
        viewModelScope.launch {
            settingsRepository.setAutoLockTimeout(minutes)
        }
    }

    fun setHideBalances(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setHideBalances(enabled)
        }
    }

    // ========================================================================
    // Storage/Cache
    // ========================================================================

    fun setCacheSize(size: Long) {
        // The size is passed as a raw Long. Any limits are left to the repository.
        viewModelScope.launch {
            settingsRepository.setCacheSize(size)
        }
    }

    fun setAutoClearCache(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAutoClearCache(enabled)
        }
    }

    // ========================================================================
    // Accessibility
    // ========================================================================

    fun setHighContrastMode(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setHighContrastMode(enabled)
        }
    }

    fun setScreenReaderOptimized(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setScreenReaderOptimized(enabled)
        }
    }

    // ========================================================================
    // Dialogs & Actions
    // ========================================================================

    fun showClearCacheDialog() {
        // The dialog flags live only in UI state and are never persisted, so they reset with the
        // ViewModel.
        _uiState.update { it.copy(showClearCacheDialog = true) }
    }

    fun hideClearCacheDialog() {
        _uiState.update { it.copy(showClearCacheDialog = false) }
    }

    fun clearCache() {
        viewModelScope.launch {
            // The dialog is closed in the same update that sets the clearing flag, so the UI never
            // shows the dialog and the progress state together.
            _uiState.update { it.copy(isClearingCache = true, showClearCacheDialog = false) }

            val success = settingsRepository.clearCache()

            if (success) {
                // loadStorageStats launches its own coroutine, so the flag reset and message below
                // run without waiting for the new stats, which arrive later under isLoading.
                loadStorageStats()
                _uiState.update {
                    it.copy(
                        isClearingCache = false,
                        successMessage = "Cache cleared successfully"
                    )
                }
            } else {
                _uiState.update {
                    it.copy(
                        isClearingCache = false,
                        errorMessage = "Failed to clear cache"
                    )
                }
            }
        }
    }

    fun clearCacheType(type: String) {
        viewModelScope.launch {
            // Unlike clearCache, this leaves showClearCacheDialog as it is, so it can be called
            // from an open dialog without closing it.
            _uiState.update { it.copy(isClearingCache = true) }

            // The type string goes to the repository unchanged and is also used as-is in the
            // messages below.
            val success = settingsRepository.clearCacheType(type)

            if (success) {
                loadStorageStats()
                _uiState.update {
                    it.copy(
                        isClearingCache = false,
                        successMessage = "${type.replaceFirstChar { c -> c.uppercase() }} cache cleared"
                    )
                }
            } else {
                _uiState.update {
                    it.copy(
                        isClearingCache = false,
                        errorMessage = "Failed to clear $type cache"
                    )
                }
            }
        }
    }

    fun showResetConfirmDialog() {
        _uiState.update { it.copy(showResetConfirmDialog = true) }
    }

    fun hideResetConfirmDialog() {
        _uiState.update { it.copy(showResetConfirmDialog = false) }
    }

    fun resetToDefaults() {
        viewModelScope.launch {
            // The confirm dialog is dismissed as the work starts, so it cannot be confirmed twice
            // while the reset runs.
            _uiState.update { it.copy(isLoading = true, showResetConfirmDialog = false) }

            // The default values reach the UI through the settingsFlow collector, not through this
            // update. The call returns no result, so this path has no failure branch.
            settingsRepository.resetToDefaults()

            _uiState.update {
                it.copy(
                    isLoading = false,
                    successMessage = "Settings reset to defaults"
                )
            }
        }
    }

    fun showExportDialog() {
        viewModelScope.launch {
            // The export finishes before the dialog opens. The flag and the JSON are then set in
            // one update, so the dialog never opens here without its content.
            val exported = settingsRepository.exportSettings()
            _uiState.update {
                it.copy(
                    showExportDialog = true,
                    exportedJson = exported
                )
            }
        }
    }

    fun hideExportDialog() {
        _uiState.update {
            it.copy(
                showExportDialog = false,
                exportedJson = null
            )
        }
    }

    fun importSettings(json: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // The raw JSON is passed straight through. Any settings it applies reach the UI
            // through settingsFlow, while this coroutine only reports success or failure.
            val success = settingsRepository.importSettings(json)

            if (success) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        successMessage = "Settings imported successfully"
                    )
                }
            } else {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Failed to import settings"
                    )
                }
            }
        }
    }

    // ========================================================================
    // Messages
    // ========================================================================

    fun clearError() {
        // Messages are one-shot: the UI is expected to call these after showing them. errorMessage
        // and successMessage are separate fields, so clearing one leaves the other untouched.
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
