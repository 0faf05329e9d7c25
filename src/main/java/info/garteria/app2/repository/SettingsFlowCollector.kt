/*
 * Maps each preferences snapshot pushed by the upstream flow into a complete settings object and
 * hands it to the wrapped downstream collector. SettingsFlow creates one of these for each
 * collection, so every emit runs in the collecting coroutine, and any exception thrown here ends
 * that collection. Keys come from SettingsRepository. A missing key falls back to a fixed default,
 * so even an empty snapshot yields a fully populated settings object.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.Preferences
import info.garteria.app2.data.model.AppSettings
import info.garteria.app2.data.model.AudioQuality
import info.garteria.app2.data.model.MapTileProvider
import info.garteria.app2.data.model.PrivacyLevel
import info.garteria.app2.data.model.ThemeMode
import info.garteria.app2.data.model.TransportPriority
import info.garteria.app2.data.model.VideoQuality
import kotlinx.coroutines.flow.FlowCollector

/**
 * Settings flow collector that converts Preferences to AppSettings.
 */
class SettingsFlowCollector(
    private val collector: FlowCollector<AppSettings>
) : FlowCollector<Preferences> {
    /**
     * Called once per upstream snapshot. It suspends until the downstream collector has finished
     * with the mapped value, so a slow consumer holds back the upstream.
     */
    override suspend fun emit(value: Preferences) {
        // Each field reads its key and substitutes a default when the key is absent. Enum fields
        // are stored as the constant's name and decoded with valueOf, which is case-sensitive. A
        // stored name with no matching constant throws IllegalArgumentException and aborts this
        // emit. The cache size default multiplies 500 * 1024 = 512000 as Int, then by 1024L,
        // giving the Long 524288000 without Int overflow.
        val settings = AppSettings(
            themeMode = value[SettingsRepository.THEME_MODE]?.let { ThemeMode.valueOf(it) } ?: ThemeMode.SYSTEM,
            useDynamicColors = value[SettingsRepository.USE_DYNAMIC_COLORS] ?: true,
            fontSize = value[SettingsRepository.FONT_SIZE] ?: 1.0f,
            reduceMotion = value[SettingsRepository.REDUCE_MOTION] ?: false,
            notificationsEnabled = value[SettingsRepository.NOTIFICATIONS_ENABLED] ?: true,
            messageNotifications = value[SettingsRepository.MESSAGE_NOTIFICATIONS] ?: true,
            followNotifications = value[SettingsRepository.FOLLOW_NOTIFICATIONS] ?: true,
            likeNotifications = value[SettingsRepository.LIKE_NOTIFICATIONS] ?: true,
            commentNotifications = value[SettingsRepository.COMMENT_NOTIFICATIONS] ?: true,
            voipNotifications = value[SettingsRepository.VOIP_NOTIFICATIONS] ?: true,
            hfTrackingNotifications = value[SettingsRepository.HF_TRACKING_NOTIFICATIONS] ?: true,
            notificationSound = value[SettingsRepository.NOTIFICATION_SOUND] ?: true,
            notificationVibration = value[SettingsRepository.NOTIFICATION_VIBRATION] ?: true,
            profileVisibility = value[SettingsRepository.PROFILE_VISIBILITY]?.let { PrivacyLevel.valueOf(it) } ?: PrivacyLevel.PUBLIC,
            showOnlineStatus = value[SettingsRepository.SHOW_ONLINE_STATUS] ?: true,
            showLastSeen = value[SettingsRepository.SHOW_LAST_SEEN] ?: true,
            allowReadReceipts = value[SettingsRepository.ALLOW_READ_RECEIPTS] ?: true,
            allowTypingIndicators = value[SettingsRepository.ALLOW_TYPING_INDICATORS] ?: true,
            showLocationOnMap = value[SettingsRepository.SHOW_LOCATION_ON_MAP] ?: true,
            allowAnalytics = value[SettingsRepository.ALLOW_ANALYTICS] ?: false,
            transportPriority = value[SettingsRepository.TRANSPORT_PRIORITY]?.let { TransportPriority.valueOf(it) } ?: TransportPriority.AUTO,
            wifiOnlyDownloads = value[SettingsRepository.WIFI_ONLY_DOWNLOADS] ?: true,
            dataSaverMode = value[SettingsRepository.DATA_SAVER_MODE] ?: false,
            offlineModeEnabled = value[SettingsRepository.OFFLINE_MODE_ENABLED] ?: false,
            mapTileProvider = value[SettingsRepository.MAP_TILE_PROVIDER]?.let { MapTileProvider.valueOf(it) } ?: MapTileProvider.DEFAULT,
            customTileServerUrl = value[SettingsRepository.CUSTOM_TILE_SERVER_URL] ?: "",
            offlineMapsEnabled = value[SettingsRepository.OFFLINE_MAPS_ENABLED] ?: false,
            showTrafficLayer = value[SettingsRepository.SHOW_TRAFFIC_LAYER] ?: false,
            mapUnits = value[SettingsRepository.MAP_UNITS] ?: "metric",
            videoQuality = value[SettingsRepository.VIDEO_QUALITY]?.let { VideoQuality.valueOf(it) } ?: VideoQuality.AUTO,
            autoPlayVideos = value[SettingsRepository.AUTO_PLAY_VIDEOS] ?: true,
            muteVideosByDefault = value[SettingsRepository.MUTE_VIDEOS_BY_DEFAULT] ?: false,
            audioQuality = value[SettingsRepository.AUDIO_QUALITY]?.let { AudioQuality.valueOf(it) } ?: AudioQuality.HIGH,
            echoCancellation = value[SettingsRepository.ECHO_CANCELLATION] ?: true,
            noiseSuppression = value[SettingsRepository.NOISE_SUPPRESSION] ?: true,
            autoGainControl = value[SettingsRepository.AUTO_GAIN_CONTROL] ?: true,
            hfRadioEnabled = value[SettingsRepository.HF_RADIO_ENABLED] ?: false,
            hfDefaultFrequency = value[SettingsRepository.HF_DEFAULT_FREQUENCY] ?: 7.078,
            hfAutoTune = value[SettingsRepository.HF_AUTO_TUNE] ?: true,
            biometricEnabled = value[SettingsRepository.BIOMETRIC_ENABLED] ?: false,
            autoLockTimeout = value[SettingsRepository.AUTO_LOCK_TIMEOUT] ?: 5,
            hideBalances = value[SettingsRepository.HIDE_BALANCES] ?: false,
            cacheSize = value[SettingsRepository.CACHE_SIZE] ?: 500 * 1024 * 1024L,
            autoClearCache = value[SettingsRepository.AUTO_CLEAR_CACHE] ?: false,
            highContrastMode = value[SettingsRepository.HIGH_CONTRAST_MODE] ?: false,
            screenReaderOptimized = value[SettingsRepository.SCREEN_READER_OPTIMIZED] ?: false
        )
        
        // Forwarding happens only after every field has been decoded, so a failed decode emits
        // nothing for that snapshot. This collector does no de-duplication, so identical snapshots
        // produce equal settings objects downstream.
        collector.emit(settings)
    }
}
