package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Application Settings and Preferences
 */
data class AppSettings(
    // Appearance
    @SerializedName("themeMode") val themeMode: ThemeMode = ThemeMode.SYSTEM,
    @SerializedName("useDynamicColors") val useDynamicColors: Boolean = true,
    @SerializedName("fontSize") val fontSize: Float = 1.0f,
    @SerializedName("reduceMotion") val reduceMotion: Boolean = false,
    @SerializedName("accentColor") val accentColor: String = "#6750A4",
    
    // Notifications
    @SerializedName("notificationsEnabled") val notificationsEnabled: Boolean = true,
    @SerializedName("messageNotifications") val messageNotifications: Boolean = true,
    @SerializedName("followNotifications") val followNotifications: Boolean = true,
    @SerializedName("likeNotifications") val likeNotifications: Boolean = true,
    @SerializedName("commentNotifications") val commentNotifications: Boolean = true,
    @SerializedName("voipNotifications") val voipNotifications: Boolean = true,
    @SerializedName("hfTrackingNotifications") val hfTrackingNotifications: Boolean = true,
    @SerializedName("notificationSound") val notificationSound: Boolean = true,
    @SerializedName("notificationVibration") val notificationVibration: Boolean = true,
    
    // Privacy
    @SerializedName("profileVisibility") val profileVisibility: PrivacyLevel = PrivacyLevel.PUBLIC,
    @SerializedName("showEmail") val showEmail: Boolean = false,
    @SerializedName("showPhone") val showPhone: Boolean = false,
    @SerializedName("allowMessages") val allowMessages: Boolean = true,
    @SerializedName("showOnlineStatus") val showOnlineStatus: Boolean = true,
    @SerializedName("showLastSeen") val showLastSeen: Boolean = true,
    @SerializedName("allowReadReceipts") val allowReadReceipts: Boolean = true,
    @SerializedName("allowTypingIndicators") val allowTypingIndicators: Boolean = true,
    @SerializedName("showLocationOnMap") val showLocationOnMap: Boolean = true,
    @SerializedName("allowAnalytics") val allowAnalytics: Boolean = false,
    
    // Network & Data
    @SerializedName("transportPriority") val transportPriority: TransportPriority = TransportPriority.AUTO,
    @SerializedName("wifiOnlyDownloads") val wifiOnlyDownloads: Boolean = true,
    @SerializedName("dataSaverMode") val dataSaverMode: Boolean = false,
    @SerializedName("offlineModeEnabled") val offlineModeEnabled: Boolean = false,
    
    // Map Settings
    @SerializedName("mapTileProvider") val mapTileProvider: MapTileProvider = MapTileProvider.DEFAULT,
    @SerializedName("customTileServerUrl") val customTileServerUrl: String = "",
    @SerializedName("offlineMapsEnabled") val offlineMapsEnabled: Boolean = false,
    @SerializedName("showTrafficLayer") val showTrafficLayer: Boolean = false,
    @SerializedName("mapUnits") val mapUnits: String = "metric",
    
    // Media Playback
    @SerializedName("videoQuality") val videoQuality: VideoQuality = VideoQuality.AUTO,
    @SerializedName("autoPlayVideos") val autoPlayVideos: Boolean = true,
    @SerializedName("muteVideosByDefault") val muteVideosByDefault: Boolean = false,
    @SerializedName("videoSubtitlesEnabled") val videoSubtitlesEnabled: Boolean = false,
    @SerializedName("audioQuality") val audioQuality: AudioQuality = AudioQuality.HIGH,
    
    // Voice/Video Call
    @SerializedName("echoCancellation") val echoCancellation: Boolean = true,
    @SerializedName("noiseSuppression") val noiseSuppression: Boolean = true,
    @SerializedName("autoGainControl") val autoGainControl: Boolean = true,
    
    // HF Radio Settings
    @SerializedName("hfRadioEnabled") val hfRadioEnabled: Boolean = false,
    @SerializedName("hfDefaultFrequency") val hfDefaultFrequency: Double = 7.078,
    @SerializedName("hfAutoTune") val hfAutoTune: Boolean = true,
    
    // Security
    @SerializedName("biometricEnabled") val biometricEnabled: Boolean = false,
    @SerializedName("autoLockTimeout") val autoLockTimeout: Int = 5,
    @SerializedName("hideBalances") val hideBalances: Boolean = false,
    
    // Storage
    @SerializedName("cacheSize") val cacheSize: Long = 524_288_000, // 500MB
    @SerializedName("autoClearCache") val autoClearCache: Boolean = false,
    
    // Accessibility
    @SerializedName("highContrastMode") val highContrastMode: Boolean = false,
    @SerializedName("screenReaderOptimized") val screenReaderOptimized: Boolean = false
)
