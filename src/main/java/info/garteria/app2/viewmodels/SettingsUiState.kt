package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AppInfo
import info.garteria.app2.data.model.AppSettings
import info.garteria.app2.data.model.StorageStats

/**
 * UI state for settings screen
 */
data class SettingsUiState(
    val settings: AppSettings = AppSettings(),
    val storageStats: StorageStats? = null,
    val appInfo: AppInfo? = null,
    val isLoading: Boolean = false,
    val isClearingCache: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val currentSection: SettingsSection = SettingsSection.APPEARANCE,
    val showResetConfirmDialog: Boolean = false,
    val showClearCacheDialog: Boolean = false,
    val showExportDialog: Boolean = false,
    val exportedJson: String? = null
)
