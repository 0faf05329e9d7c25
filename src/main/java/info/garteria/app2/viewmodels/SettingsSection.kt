/*
 * Names the settings sections; SettingsUiState starts with APPEARANCE as the current section.
 */
package info.garteria.app2.viewmodels

/**
 * Settings section enum
 */
enum class SettingsSection {
    APPEARANCE,
    NOTIFICATIONS,
    PRIVACY,
    NETWORK,
    MAP,
    MEDIA,
    VOIP,
    HF_RADIO,
    SECURITY,
    STORAGE,
    ACCESSIBILITY,
    ABOUT
}
