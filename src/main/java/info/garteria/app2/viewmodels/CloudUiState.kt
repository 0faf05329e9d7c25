/*
 * Holds, as one immutable value, everything a cloud file browser screen shows: shares, folders and
 * files, navigation, selection, search, tags, quota, uploads, trash, versions, sharing, locks,
 * activity, clipboard, paging and favorites. Being a data class, it gets field-wise equality and
 * copy(), so a changed state is built by copying with new fields.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AvailableShare
import info.garteria.app2.data.model.CloudActivity
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudFileSharing
import info.garteria.app2.data.model.CloudFileVersion
import info.garteria.app2.data.model.CloudFolder
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CloudQuota
import info.garteria.app2.data.model.CloudSavedSearch
import info.garteria.app2.data.model.CloudShare
import info.garteria.app2.data.model.CloudTag

/**
 * Every field has a default, so CloudUiState() is an empty first state: no share or folder open,
 * nothing selected, no loading or error, page 1 with hasMorePages true, and sorting "created_at"
 * in "grid" view. Selections and clipboard contents are kept as sets of Long ids, so an id added
 * twice counts once.
 */
data class CloudUiState(
    val shares: List<CloudShare> = emptyList(),
    val folders: List<CloudFolder> = emptyList(),
    val files: List<CloudFile> = emptyList(),
    val currentShare: CloudShare? = null,
    val currentFolder: CloudFolder? = null,
    val breadcrumbs: List<CloudFolder> = emptyList(),
    val selectedFiles: Set<Long> = emptySet(),
    val selectedFolders: Set<Long> = emptySet(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val searchQuery: String = "",
    val isSearching: Boolean = false,
    val searchResults: List<CloudFile> = emptyList(),
    val tags: List<CloudTag> = emptyList(),
    val quota: CloudQuota? = null,
    val uploadProgress: Map<Long, Float> = emptyMap(),
    val sortBy: String = "created_at",
    val viewMode: String = "grid",
    val savedSearches: List<CloudSavedSearch> = emptyList(),
    val trashItems: List<CloudFile> = emptyList(),
    val fileVersions: List<CloudFileVersion> = emptyList(),
    val currentFileShares: List<CloudFileSharing> = emptyList(),
    val currentFileLock: CloudLockInfo? = null,
    val activities: List<CloudActivity> = emptyList(),
    val clipboardAction: String? = null,
    val clipboardFileIds: Set<Long> = emptySet(),
    val clipboardFolderIds: Set<Long> = emptySet(),
    val clipboardSourceShareId: Long? = null,
    val clipboardSourceFolderId: Long? = null,
    val currentFile: CloudFile? = null,
    val isLockHolder: Boolean = false,
    val currentPage: Int = 1,
    val hasMorePages: Boolean = true,
    val favoriteFiles: List<CloudFile> = emptyList(),
    val availableShares: List<AvailableShare> = emptyList()
)
