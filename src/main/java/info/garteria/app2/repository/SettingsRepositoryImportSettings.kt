/*
 * Copies a whole AppSettings value into a DataStore MutablePreferences receiver, one key per
 * field, using the key constants held on SettingsRepository. Enum fields are written as their
 * constant name strings, and every other field is written as it is. For each assignment to
 * compile, the key's value type must match its field's type. Only the receiver is changed: nothing
 * here reads values back or checks them, and keys this function doesn't name keep whatever they
 * already held.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.AppSettings

/**
 * Overwrites each named key whatever it held before, so an import replaces these fields rather
 * than merging with them. Callers must build a complete AppSettings, because no field is skipped.
 */
internal fun MutablePreferences.importSettings(settings: AppSettings) {
    // Stores the enum's constant name rather than its ordinal, so reordering the enum's constants
    // leaves stored values unchanged, but renaming a constant changes the text written here.
    this[SettingsRepository.THEME_MODE] = settings.themeMode.name
    this[SettingsRepository.USE_DYNAMIC_COLORS] = settings.useDynamicColors
    this[SettingsRepository.FONT_SIZE] = settings.fontSize
    this[SettingsRepository.REDUCE_MOTION] = settings.reduceMotion
    this[SettingsRepository.ACCENT_COLOR] = settings.accentColor
    this[SettingsRepository.NOTIFICATIONS_ENABLED] = settings.notificationsEnabled
    this[SettingsRepository.MESSAGE_NOTIFICATIONS] = settings.messageNotifications
    this[SettingsRepository.FOLLOW_NOTIFICATIONS] = settings.followNotifications
    this[SettingsRepository.LIKE_NOTIFICATIONS] = settings.likeNotifications
    this[SettingsRepository.COMMENT_NOTIFICATIONS] = settings.commentNotifications
    this[SettingsRepository.VOIP_NOTIFICATIONS] = settings.voipNotifications
    this[SettingsRepository.HF_TRACKING_NOTIFICATIONS] = settings.hfTrackingNotifications
    this[SettingsRepository.NOTIFICATION_SOUND] = settings.notificationSound
    this[SettingsRepository.NOTIFICATION_VIBRATION] = settings.notificationVibration
    // Uses the same name-string encoding as theme mode, as do transport priority, map tile
    // provider, video quality and audio quality below.
    this[SettingsRepository.PROFILE_VISIBILITY] = settings.profileVisibility.name
    this[SettingsRepository.SHOW_EMAIL] = settings.showEmail
    this[SettingsRepository.SHOW_PHONE] = settings.showPhone
    this[SettingsRepository.ALLOW_MESSAGES] = settings.allowMessages
    this[SettingsRepository.SHOW_ONLINE_STATUS] = settings.showOnlineStatus
    this[SettingsRepository.SHOW_LAST_SEEN] = settings.showLastSeen
    this[SettingsRepository.ALLOW_READ_RECEIPTS] = settings.allowReadReceipts
    this[SettingsRepository.ALLOW_TYPING_INDICATORS] = settings.allowTypingIndicators
    this[SettingsRepository.SHOW_LOCATION_ON_MAP] = settings.showLocationOnMap
    this[SettingsRepository.ALLOW_ANALYTICS] = settings.allowAnalytics
    this[SettingsRepository.TRANSPORT_PRIORITY] = settings.transportPriority.name
    this[SettingsRepository.WIFI_ONLY_DOWNLOADS] = settings.wifiOnlyDownloads
    this[SettingsRepository.DATA_SAVER_MODE] = settings.dataSaverMode
    this[SettingsRepository.OFFLINE_MODE_ENABLED] = settings.offlineModeEnabled
    this[SettingsRepository.MAP_TILE_PROVIDER] = settings.mapTileProvider.name
    // Written whatever tile provider is selected, so a stored custom URL is kept when the provider
    // changes.
    this[SettingsRepository.CUSTOM_TILE_SERVER_URL] = settings.customTileServerUrl
    this[SettingsRepository.OFFLINE_MAPS_ENABLED] = settings.offlineMapsEnabled
    this[SettingsRepository.SHOW_TRAFFIC_LAYER] = settings.showTrafficLayer
    this[SettingsRepository.MAP_UNITS] = settings.mapUnits
    this[SettingsRepository.VIDEO_QUALITY] = settings.videoQuality.name
    this[SettingsRepository.AUTO_PLAY_VIDEOS] = settings.autoPlayVideos
    this[SettingsRepository.MUTE_VIDEOS_BY_DEFAULT] = settings.muteVideosByDefault
    this[SettingsRepository.VIDEO_SUBTITLES_ENABLED] = settings.videoSubtitlesEnabled
    this[SettingsRepository.AUDIO_QUALITY] = settings.audioQuality.name
    this[SettingsRepository.ECHO_CANCELLATION] = settings.echoCancellation
    this[SettingsRepository.NOISE_SUPPRESSION] = settings.noiseSuppression
    this[SettingsRepository.AUTO_GAIN_CONTROL] = settings.autoGainControl
    this[SettingsRepository.HF_RADIO_ENABLED] = settings.hfRadioEnabled
    // Copied without any range check, so whatever frequency the settings hold is stored as is.
    this[SettingsRepository.HF_DEFAULT_FREQUENCY] = settings.hfDefaultFrequency
    this[SettingsRepository.HF_AUTO_TUNE] = settings.hfAutoTune
    this[SettingsRepository.BIOMETRIC_ENABLED] = settings.biometricEnabled
    // Like the cache size below, this value is taken straight from settings with no bounds applied
    // here.
    this[SettingsRepository.AUTO_LOCK_TIMEOUT] = settings.autoLockTimeout
    this[SettingsRepository.HIDE_BALANCES] = settings.hideBalances
    this[SettingsRepository.CACHE_SIZE] = settings.cacheSize
    this[SettingsRepository.AUTO_CLEAR_CACHE] = settings.autoClearCache
    this[SettingsRepository.HIGH_CONTRAST_MODE] = settings.highContrastMode
    this[SettingsRepository.SCREEN_READER_OPTIMIZED] = settings.screenReaderOptimized
}
