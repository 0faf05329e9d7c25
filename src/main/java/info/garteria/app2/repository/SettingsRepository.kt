/*
 * Keeps the app's user preferences in a Preferences DataStore and reports and clears its on-disk
 * storage. The companion's keys name each stored value. settingsFlow reads all of them into one
 * AppSettings and fills in a default for any key that is absent. Each setter writes its own key in
 * a separate edit, and enum choices are stored as constant names that are parsed back with
 * valueOf. The storage methods ask DirectoryConfig for sizes or to clear directories, export and
 * import round-trip AppSettings through Gson JSON, and reset removes every key so reads fall back
 * to the defaults.
 */
package info.garteria.app2.repository

import android.content.Context
import android.os.Build
import android.os.StatFs
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import info.garteria.app2.service.HFRadioService
import info.garteria.app2.data.DirectoryConfig
import info.garteria.app2.data.model.AppInfo
import info.garteria.app2.data.model.AppSettings
import info.garteria.app2.data.model.AudioQuality
import info.garteria.app2.data.model.CacheStats
import info.garteria.app2.data.model.MapTileProvider
import info.garteria.app2.data.model.MapUnits
import info.garteria.app2.data.model.PrivacyLevel
import info.garteria.app2.data.model.StorageStats
import info.garteria.app2.data.model.ThemeMode
import info.garteria.app2.data.model.TransportPriority
import info.garteria.app2.data.model.VideoQuality
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Hilt provides one instance, so every caller shares the injected DataStore. DataStore runs each
 * edit as an atomic read-modify-write, so setters called from different screens at once do not
 * overwrite each other's keys.
 */
@Singleton
class SettingsRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    @ApplicationContext private val context: Context,
    private val directoryConfig: DirectoryConfig
) {

    /**
     * The string given to each key factory is the name the value is stored under. If the string
     * changes, the old value stays under the old name and reads return the settingsFlow default
     * instead. The name and the value type must change together, or values already on disk will no
     * longer read back.
     */
    companion object {
        // Theme & Appearance
        internal val THEME_MODE = stringPreferencesKey("theme_mode")
        internal val USE_DYNAMIC_COLORS = booleanPreferencesKey("use_dynamic_colors")
        /**
         * Read back with a default of 1.0f. setFontSize stores any Float without clamping.
         */
        internal val FONT_SIZE = floatPreferencesKey("font_size")
        internal val REDUCE_MOTION = booleanPreferencesKey("reduce_motion")
        /**
         * Stored as a plain string with a default of "#6750A4" when absent. The format is never
         * checked.
         */
        internal val ACCENT_COLOR = stringPreferencesKey("accent_color")

        // Notifications
        internal val NOTIFICATIONS_ENABLED = booleanPreferencesKey("notifications_enabled")
        /**
         * Each category toggle is stored separately from NOTIFICATIONS_ENABLED. Nothing here
         * changes these keys when the master toggle changes.
         */
        internal val MESSAGE_NOTIFICATIONS = booleanPreferencesKey("message_notifications")
        internal val FOLLOW_NOTIFICATIONS = booleanPreferencesKey("follow_notifications")
        internal val LIKE_NOTIFICATIONS = booleanPreferencesKey("like_notifications")
        internal val COMMENT_NOTIFICATIONS = booleanPreferencesKey("comment_notifications")
        internal val VOIP_NOTIFICATIONS = booleanPreferencesKey("voip_notifications")
        /**
         * The only notification key whose default is false. All the others default to true.
         */
        internal val HF_TRACKING_NOTIFICATIONS = booleanPreferencesKey("hf_tracking_notifications")
        internal val NOTIFICATION_SOUND = booleanPreferencesKey("notification_sound")
        internal val NOTIFICATION_VIBRATION = booleanPreferencesKey("notification_vibration")

        // Privacy
        internal val PROFILE_VISIBILITY = stringPreferencesKey("profile_visibility")
        /**
         * Email and phone visibility both default to false when the key is absent.
         */
        internal val SHOW_EMAIL = booleanPreferencesKey("show_email")
        internal val SHOW_PHONE = booleanPreferencesKey("show_phone")
        internal val ALLOW_MESSAGES = booleanPreferencesKey("allow_messages")
        internal val SHOW_ONLINE_STATUS = booleanPreferencesKey("show_online_status")
        internal val SHOW_LAST_SEEN = booleanPreferencesKey("show_last_seen")
        internal val ALLOW_READ_RECEIPTS = booleanPreferencesKey("allow_read_receipts")
        internal val ALLOW_TYPING_INDICATORS = booleanPreferencesKey("allow_typing_indicators")
        internal val SHOW_LOCATION_ON_MAP = booleanPreferencesKey("show_location_on_map")
        /**
         * Defaults to false, so analytics stays off until it is explicitly set.
         */
        internal val ALLOW_ANALYTICS = booleanPreferencesKey("allow_analytics")

        // Mesh Network
        internal val TRANSPORT_PRIORITY = stringPreferencesKey("transport_priority")
        /**
         * Defaults to true when absent.
         */
        internal val WIFI_ONLY_DOWNLOADS = booleanPreferencesKey("wifi_only_downloads")
        internal val DATA_SAVER_MODE = booleanPreferencesKey("data_saver_mode")
        internal val OFFLINE_MODE_ENABLED = booleanPreferencesKey("offline_mode_enabled")

        // Maps & Location
        internal val MAP_TILE_PROVIDER = stringPreferencesKey("map_tile_provider")
        /**
         * An absent key reads as an empty string.
         */
        internal val CUSTOM_TILE_SERVER_URL = stringPreferencesKey("custom_tile_server_url")
        internal val OFFLINE_MAPS_ENABLED = booleanPreferencesKey("offline_maps_enabled")
        internal val SHOW_TRAFFIC_LAYER = booleanPreferencesKey("show_traffic_layer")
        /**
         * Stored and read back as a raw string, not through an enum name like the other choice
         * settings.
         */
        internal val MAP_UNITS = stringPreferencesKey("map_units")

        // Media & Content
        internal val VIDEO_QUALITY = stringPreferencesKey("video_quality")
        internal val AUTO_PLAY_VIDEOS = booleanPreferencesKey("auto_play_videos")
        internal val MUTE_VIDEOS_BY_DEFAULT = booleanPreferencesKey("mute_videos_by_default")
        internal val VIDEO_SUBTITLES_ENABLED = booleanPreferencesKey("video_subtitles_enabled")
        internal val AUDIO_QUALITY = stringPreferencesKey("audio_quality")
        internal val ECHO_CANCELLATION = booleanPreferencesKey("echo_cancellation")
        internal val NOISE_SUPPRESSION = booleanPreferencesKey("noise_suppression")
        internal val AUTO_GAIN_CONTROL = booleanPreferencesKey("auto_gain_control")

        // HF Radio
        internal val HF_RADIO_ENABLED = booleanPreferencesKey("hf_radio_enabled")
        /**
         * A Double key, returned unchanged. The settingsFlow default applies only when the key was
         * never written.
         */
        internal val HF_DEFAULT_FREQUENCY = doublePreferencesKey("hf_default_frequency")
        internal val HF_AUTO_TUNE = booleanPreferencesKey("hf_auto_tune")

        // Security & Privacy
        internal val BIOMETRIC_ENABLED = booleanPreferencesKey("biometric_enabled")
        /**
         * An Int that setAutoLockTimeout writes from its minutes parameter. Reads default to 5.
         */
        internal val AUTO_LOCK_TIMEOUT = intPreferencesKey("auto_lock_timeout")
        internal val HIDE_BALANCES = booleanPreferencesKey("hide_balances")

        // Storage & Cache
        internal val CACHE_SIZE = longPreferencesKey("cache_size")
        /**
         * Only stored and reported here. No method in this class clears the cache based on this
         * flag.
         */
        internal val AUTO_CLEAR_CACHE = booleanPreferencesKey("auto_clear_cache")

        // Accessibility
        internal val HIGH_CONTRAST_MODE = booleanPreferencesKey("high_contrast_mode")
        /**
         * Defaults to false like the other accessibility key.
         */
        internal val SCREEN_READER_OPTIMIZED = booleanPreferencesKey("screen_reader_optimized")

    }

    // MARK: - Get Current Settings

    val settingsFlow: Flow<AppSettings>
        get() = dataStore.data.map { preferences ->
        AppSettings(
            // Theme & Appearance
            themeMode = ThemeMode.valueOf(
                preferences[THEME_MODE] ?: ThemeMode.SYSTEM.name
            ),
            useDynamicColors = preferences[USE_DYNAMIC_COLORS] ?: true,
            fontSize = preferences[FONT_SIZE] ?: 1.0f,
            reduceMotion = preferences[REDUCE_MOTION] ?: false,
            accentColor = preferences[ACCENT_COLOR] ?: "#6750A4",

            // Notifications
            notificationsEnabled = preferences[NOTIFICATIONS_ENABLED] ?: true,
            messageNotifications = preferences[MESSAGE_NOTIFICATIONS] ?: true,
            followNotifications = preferences[FOLLOW_NOTIFICATIONS] ?: true,
            likeNotifications = preferences[LIKE_NOTIFICATIONS] ?: true,
            commentNotifications = preferences[COMMENT_NOTIFICATIONS] ?: true,
            voipNotifications = preferences[VOIP_NOTIFICATIONS] ?: true,
            hfTrackingNotifications = preferences[HF_TRACKING_NOTIFICATIONS] ?: false,
            notificationSound = preferences[NOTIFICATION_SOUND] ?: true,
            notificationVibration = preferences[NOTIFICATION_VIBRATION] ?: true,

            // Privacy
            profileVisibility = PrivacyLevel.valueOf(
                preferences[PROFILE_VISIBILITY] ?: PrivacyLevel.PUBLIC.name
            ),
            showEmail = preferences[SHOW_EMAIL] ?: false,
            showPhone = preferences[SHOW_PHONE] ?: false,
            allowMessages = preferences[ALLOW_MESSAGES] ?: true,
            showOnlineStatus = preferences[SHOW_ONLINE_STATUS] ?: true,
            showLastSeen = preferences[SHOW_LAST_SEEN] ?: true,
            allowReadReceipts = preferences[ALLOW_READ_RECEIPTS] ?: true,
            allowTypingIndicators = preferences[ALLOW_TYPING_INDICATORS] ?: true,
            showLocationOnMap = preferences[SHOW_LOCATION_ON_MAP] ?: true,
            allowAnalytics = preferences[ALLOW_ANALYTICS] ?: false,

            // Mesh Network
            transportPriority = TransportPriority.valueOf(
                preferences[TRANSPORT_PRIORITY] ?: TransportPriority.AUTO.name
            ),
            wifiOnlyDownloads = preferences[WIFI_ONLY_DOWNLOADS] ?: true,
            dataSaverMode = preferences[DATA_SAVER_MODE] ?: false,
            offlineModeEnabled = preferences[OFFLINE_MODE_ENABLED] ?: false,

            // Maps & Location
            mapTileProvider = MapTileProvider.valueOf(
                preferences[MAP_TILE_PROVIDER] ?: MapTileProvider.DEFAULT.name
            ),
            customTileServerUrl = preferences[CUSTOM_TILE_SERVER_URL] ?: "",
            offlineMapsEnabled = preferences[OFFLINE_MAPS_ENABLED] ?: false,
            showTrafficLayer = preferences[SHOW_TRAFFIC_LAYER] ?: false,
            mapUnits = preferences[MAP_UNITS] ?: MapUnits.METRIC,

            // Media & Content
            videoQuality = VideoQuality.valueOf(
                preferences[VIDEO_QUALITY] ?: VideoQuality.AUTO.name
            ),
            autoPlayVideos = preferences[AUTO_PLAY_VIDEOS] ?: true,
            muteVideosByDefault = preferences[MUTE_VIDEOS_BY_DEFAULT] ?: false,
            videoSubtitlesEnabled = preferences[VIDEO_SUBTITLES_ENABLED] ?: false,
            audioQuality = AudioQuality.valueOf(
                preferences[AUDIO_QUALITY] ?: AudioQuality.HIGH.name
            ),
            echoCancellation = preferences[ECHO_CANCELLATION] ?: true,
            noiseSuppression = preferences[NOISE_SUPPRESSION] ?: true,
            autoGainControl = preferences[AUTO_GAIN_CONTROL] ?: true,

            // HF Radio
            hfRadioEnabled = preferences[HF_RADIO_ENABLED] ?: false,
            hfDefaultFrequency = preferences[HF_DEFAULT_FREQUENCY] ?: 24.900,
            hfAutoTune = preferences[HF_AUTO_TUNE] ?: true,

            // Security
            biometricEnabled = preferences[BIOMETRIC_ENABLED] ?: false,
            autoLockTimeout = preferences[AUTO_LOCK_TIMEOUT] ?: 5,
            hideBalances = preferences[HIDE_BALANCES] ?: false,

            // Storage
            cacheSize = preferences[CACHE_SIZE] ?: (500L * 1024 * 1024), // 500 MB
            autoClearCache = preferences[AUTO_CLEAR_CACHE] ?: false,

            // Accessibility
            highContrastMode = preferences[HIGH_CONTRAST_MODE] ?: false,
            screenReaderOptimized = preferences[SCREEN_READER_OPTIMIZED] ?: false
        )
    }

    /**
     * Takes one snapshot and does not follow later changes. For example, an empty store yields
     * themeMode SYSTEM, autoLockTimeout 5 and cacheSize 500 × 1024 × 1024 = 524,288,000. If a
     * stored enum string is not a constant name, valueOf throws IllegalArgumentException and the
     * exception surfaces from this call.
     */
    suspend fun getSettings(): AppSettings {
        return settingsFlow.first()
    }

    // MARK: - Update Settings

    suspend fun setThemeMode(mode: ThemeMode) {
        // Stores mode.name, so ThemeMode.SYSTEM is written as "SYSTEM". Both flows parse it back
        // with valueOf, so renaming a constant makes names already stored unreadable.
        dataStore.edit { preferences ->
            preferences[THEME_MODE] = mode.name
        }
    }

    /**
     * This maps the whole data stream, so it emits on a change to any key and repeats the same
     * ThemeMode when only another setting changed. Its default matches settingsFlow, so the two
     * never disagree about an absent key.
     */
    val themeModeFlow: Flow<ThemeMode>
        get() = dataStore.data.map { preferences ->
        ThemeMode.valueOf(preferences[THEME_MODE] ?: ThemeMode.SYSTEM.name)
    }

    suspend fun setUseDynamicColors(enabled: Boolean) {
        // edit suspends until the new Preferences are persisted. Only then do settingsFlow and the
        // other mapped flows emit the new value.
        dataStore.edit { preferences ->
            preferences[USE_DYNAMIC_COLORS] = enabled
        }
    }

    /**
     * No range check is made: 0f or a negative size is stored and returned as given.
     */
    suspend fun setFontSize(size: Float) {
        dataStore.edit { preferences ->
            preferences[FONT_SIZE] = size
        }
    }

    suspend fun setReduceMotion(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[REDUCE_MOTION] = enabled
        }
    }

    /**
     * Any string is stored as given, including one that is not a valid color.
     */
    suspend fun setAccentColor(color: String) {
        dataStore.edit { preferences ->
            preferences[ACCENT_COLOR] = color
        }
    }

    /**
     * Only the master key changes. The per-category notification keys keep their own values.
     */
    suspend fun setNotificationsEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[NOTIFICATIONS_ENABLED] = enabled
        }
    }

    suspend fun setMessageNotifications(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[MESSAGE_NOTIFICATIONS] = enabled
        }
    }

    suspend fun setFollowNotifications(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[FOLLOW_NOTIFICATIONS] = enabled
        }
    }

    suspend fun setLikeNotifications(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[LIKE_NOTIFICATIONS] = enabled
        }
    }

    suspend fun setCommentNotifications(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[COMMENT_NOTIFICATIONS] = enabled
        }
    }

    suspend fun setVoipNotifications(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[VOIP_NOTIFICATIONS] = enabled
        }
    }

    /**
     * Writing false here matches this key's default, unlike the other notification setters.
     */
    suspend fun setHfTrackingNotifications(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[HF_TRACKING_NOTIFICATIONS] = enabled
        }
    }

    suspend fun setNotificationSound(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[NOTIFICATION_SOUND] = enabled
        }
    }

    suspend fun setNotificationVibration(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[NOTIFICATION_VIBRATION] = enabled
        }
    }

    /**
     * Stores the constant name, which settingsFlow parses back with PrivacyLevel.valueOf and a
     * default of PUBLIC.
     */
    suspend fun setProfileVisibility(level: PrivacyLevel) {
        dataStore.edit { preferences ->
            preferences[PROFILE_VISIBILITY] = level.name
        }
    }

    suspend fun setShowEmail(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_EMAIL] = enabled
        }
    }

    suspend fun setShowPhone(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_PHONE] = enabled
        }
    }

    suspend fun setAllowMessages(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[ALLOW_MESSAGES] = enabled
        }
    }

    suspend fun setShowOnlineStatus(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_ONLINE_STATUS] = enabled
        }
    }

    suspend fun setShowLastSeen(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_LAST_SEEN] = enabled
        }
    }

    suspend fun setAllowReadReceipts(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[ALLOW_READ_RECEIPTS] = enabled
        }
    }

    suspend fun setAllowTypingIndicators(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[ALLOW_TYPING_INDICATORS] = enabled
        }
    }

    suspend fun setShowLocationOnMap(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_LOCATION_ON_MAP] = enabled
        }
    }

    /**
     * When this key is absent or cleared, settingsFlow reports false.
     */
    suspend fun setAllowAnalytics(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[ALLOW_ANALYTICS] = enabled
        }
    }

    /**
     * Stores the constant name. An absent key reads back as TransportPriority.AUTO.
     */
    suspend fun setTransportPriority(priority: TransportPriority) {
        dataStore.edit { preferences ->
            preferences[TRANSPORT_PRIORITY] = priority.name
        }
    }

    suspend fun setWifiOnlyDownloads(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[WIFI_ONLY_DOWNLOADS] = enabled
        }
    }

    suspend fun setDataSaverMode(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[DATA_SAVER_MODE] = enabled
        }
    }

    suspend fun setOfflineModeEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[OFFLINE_MODE_ENABLED] = enabled
        }
    }

    /**
     * Stores the constant name. An absent key reads back as MapTileProvider.DEFAULT.
     */
    suspend fun setMapTileProvider(provider: MapTileProvider) {
        dataStore.edit { preferences ->
            preferences[MAP_TILE_PROVIDER] = provider.name
        }
    }

    /**
     * The URL is not validated or normalised and reads back exactly as written.
     */
    suspend fun setCustomTileServerUrl(url: String) {
        dataStore.edit { preferences ->
            preferences[CUSTOM_TILE_SERVER_URL] = url
        }
    }

    suspend fun setOfflineMapsEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[OFFLINE_MAPS_ENABLED] = enabled
        }
    }

    suspend fun setShowTrafficLayer(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_TRAFFIC_LAYER] = enabled
        }
    }

    /**
     * Any string is accepted and read back without checking it against MapUnits.
     */
    suspend fun setMapUnits(units: String) {
        dataStore.edit { preferences ->
            preferences[MAP_UNITS] = units
        }
    }

    /**
     * Stores the constant name, read back with VideoQuality.valueOf and a default of AUTO.
     */
    suspend fun setVideoQuality(quality: VideoQuality) {
        dataStore.edit { preferences ->
            preferences[VIDEO_QUALITY] = quality.name
        }
    }

    suspend fun setAutoPlayVideos(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[AUTO_PLAY_VIDEOS] = enabled
        }
    }

    suspend fun setMuteVideosByDefault(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[MUTE_VIDEOS_BY_DEFAULT] = enabled
        }
    }

    suspend fun setVideoSubtitlesEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[VIDEO_SUBTITLES_ENABLED] = enabled
        }
    }

    /**
     * Stores the constant name, read back with AudioQuality.valueOf and a default of HIGH.
     */
    suspend fun setAudioQuality(quality: AudioQuality) {
        dataStore.edit { preferences ->
            preferences[AUDIO_QUALITY] = quality.name
        }
    }

    suspend fun setEchoCancellation(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[ECHO_CANCELLATION] = enabled
        }
    }

    suspend fun setNoiseSuppression(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[NOISE_SUPPRESSION] = enabled
        }
    }

    suspend fun setAutoGainControl(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[AUTO_GAIN_CONTROL] = enabled
        }
    }

    /** The HF radio service runs while the setting is on: it is started or stopped here, whichever screen sets it. */
    suspend fun setHfRadioEnabled(enabled: Boolean) {
        // The key is persisted before the service is touched. If the edit throws, the service is
        // neither started nor stopped.
        dataStore.edit { preferences ->
            preferences[HF_RADIO_ENABLED] = enabled
        }
        // An explicit intent for HFRadioService. The same intent is reused for both start and
        // stop.
        val radio = android.content.Intent(context, HFRadioService::class.java)
        if (enabled) {
            // ContextCompat calls startForegroundService on API 26 and above and startService
            // below. On those newer versions Android requires the started service to call
            // startForeground shortly after it starts.
            androidx.core.content.ContextCompat.startForegroundService(context, radio.setAction(HFRadioService.ACTION_START_RADIO))
        } else {
            // stopService matches the service by component and ignores the intent's action. Its
            // result, which is false when the service was not running, is not used.
            context.stopService(radio)
        }
    }

    /**
     * Stored unchanged with no range check.
     */
    suspend fun setHfDefaultFrequency(frequency: Double) {
        dataStore.edit { preferences ->
            preferences[HF_DEFAULT_FREQUENCY] = frequency
        }
    }

    suspend fun setHfAutoTune(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[HF_AUTO_TUNE] = enabled
        }
    }

    suspend fun setBiometricEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[BIOMETRIC_ENABLED] = enabled
        }
    }

    /**
     * Stored as given. Zero or a negative value is not rejected.
     */
    suspend fun setAutoLockTimeout(minutes: Int) {
        dataStore.edit { preferences ->
            preferences[AUTO_LOCK_TIMEOUT] = minutes
        }
    }

    suspend fun setHideBalances(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[HIDE_BALANCES] = enabled
        }
    }

    /**
     * Only records the number. Storing a smaller size does not trim any cache directory here.
     */
    suspend fun setCacheSize(size: Long) {
        dataStore.edit { preferences ->
            preferences[CACHE_SIZE] = size
        }
    }

    suspend fun setAutoClearCache(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[AUTO_CLEAR_CACHE] = enabled
        }
    }

    suspend fun setHighContrastMode(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[HIGH_CONTRAST_MODE] = enabled
        }
    }

    /**
     * Defaults to false when absent or after a reset.
     */
    suspend fun setScreenReaderOptimized(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[SCREEN_READER_OPTIMIZED] = enabled
        }
    }

    // MARK: - Storage Stats

    fun getStorageStats(): StorageStats {
        // This function is not suspend and switches no dispatcher, so whatever work
        // getDirectorySize does runs on the calling thread.
        val imageCacheSize = directoryConfig.getDirectorySize(directoryConfig.imageCacheDir)
        val mediaCacheSize = directoryConfig.getDirectorySize(directoryConfig.mediaCacheDir)
        val offlineMapsCacheSize = directoryConfig.getDirectorySize(directoryConfig.offlineMapsDir)
        val databaseSize = directoryConfig.databaseFile.length()

        // The single figure used both as CacheStats.totalSize and as a term of totalUsed.
        val totalCacheSize = directoryConfig.getTotalCacheSize()

        // If sourceDir is null, appSize becomes 0L instead of throwing.
        val appSize = context.applicationInfo.sourceDir?.let { File(it).length() } ?: 0L

        // Reported separately and also added into totalUsed.
        val downloadsSize = directoryConfig.getDirectorySize(directoryConfig.downloadsDir)

        // Available space
        val stat = android.os.StatFs(directoryConfig.filesDir.path)
        // Both factors are Long, so the product does not overflow Int. For example, 1,000,000
        // available blocks × 4096 bytes gives 4,096,000,000 bytes. availableBlocksLong counts
        // blocks available to applications.
        val availableSpace = stat.availableBlocksLong * stat.blockSizeLong

        // totalUsed adds app, total cache, downloads and database bytes. The image, media and
        // offline map figures are reported in CacheStats but not added again here.
        return StorageStats(
            appSize = appSize,
            cacheStats = CacheStats(
                totalSize = totalCacheSize,
                imageCache = imageCacheSize,
                mediaCache = mediaCacheSize,
                offlineMapsCache = offlineMapsCacheSize,
                databaseSize = databaseSize
            ),
            downloadsSize = downloadsSize,
            totalUsed = appSize + totalCacheSize + downloadsSize + databaseSize,
            availableSpace = availableSpace
        )
    }

    /**
     * Any Exception turns into false. If clearing cacheDir throws, the external cache is not
     * attempted.
     */
    suspend fun clearCache(): Boolean {
        return try {
            directoryConfig.clearDirectory(directoryConfig.cacheDir)
            // When externalCacheDir is null, it is skipped and the call still returns true.
            directoryConfig.externalCacheDir?.let {
                directoryConfig.clearDirectory(it)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    suspend fun clearCacheType(type: String): Boolean {
        return try {
            // Matching is exact and case-sensitive. For example, "maps" clears offlineMapsDir,
            // while "Maps" hits else and the return false exits the function before anything is
            // cleared.
            val dir = when (type) {
                "images" -> directoryConfig.imageCacheDir
                "media" -> directoryConfig.mediaCacheDir
                "maps" -> directoryConfig.offlineMapsDir
                else -> return false
            }
            // Only the chosen directory is cleared. Other cache directories are untouched.
            directoryConfig.clearDirectory(dir)
            true
        } catch (e: Exception) {
            false
        }
    }

    // MARK: - App Info

    fun getAppInfo(): AppInfo {
        // Version, build and configuration are fixed literals. Only the device and OS strings are
        // read at run time from Build.
        return AppInfo(
            version = "1.0.18-dev-debug",
            build = 18,
            buildConfiguration = "debug",
            deviceModel = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}",
            osVersion = "Android ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})"
        )
    }

    // MARK: - Reset & Import/Export

    suspend fun resetToDefaults() {
        // Removing every key makes settingsFlow report the defaults for every field. This does not
        // call setHfRadioEnabled, so a running radio service is left as it is.
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    suspend fun exportSettings(): String {
        // getSettings fills in defaults, so the export contains every field, including ones never
        // set.
        val settings = getSettings()
        // Convert settings to JSON string
        val gson = com.google.gson.Gson()
        // Gson names the JSON fields after the AppSettings properties. Renaming a property changes
        // the exported field name, and importSettings expects those same names.
        return gson.toJson(settings)
    }

    suspend fun importSettings(json: String): Boolean {
        // Malformed JSON makes fromJson throw, which the catch turns into false without any edit
        // being made.
        return try {
            val gson = com.google.gson.Gson()
            // Fields are matched by name against the JSON, so input produced by exportSettings
            // maps back onto the same properties.
            val settings = gson.fromJson(json, AppSettings::class.java)

            // DataStore applies an edit only if the block completes, so a throw while reading the
            // parsed settings leaves every stored value unchanged. Every exported key is written.
            dataStore.edit { preferences -> preferences.importSettings(settings) }

            // True only means the parse succeeded and the keys were written.
            true
        } catch (e: Exception) {
            // Any exception from parsing or from the edit ends here, and the caller only learns
            // that the import did not complete.
            false
        }
    }
}
