/*
 * Holds the cloud file browser's state in one CloudUiState flow and changes it through
 * CloudRepository. Each public action either rewrites the state at once or launches a coroutine in
 * viewModelScope that calls the repository. On success the coroutine patches the matching lists
 * (shares, folders, files, trash, tags and so on); on failure it stores the exception message in
 * error. Navigation keeps currentShare, currentFolder and breadcrumbs in step, then reloads
 * folders and files for the new place, and refreshCurrentView reloads that same place after writes
 * that change it. Uploads, clipboard paste and lock handling follow the same request-then-patch
 * path.
 */
package info.garteria.app2.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.BulkActionRequest
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudFolder
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CloudShare
import info.garteria.app2.data.model.CreateFolderRequest
import info.garteria.app2.data.model.CreateSavedSearchRequest
import info.garteria.app2.data.model.CreateShareRequest
import info.garteria.app2.data.model.CreateSharingRequest
import info.garteria.app2.data.model.CreateTagRequest
import info.garteria.app2.data.model.UploadInitRequest
import info.garteria.app2.repository.CloudRepository
import info.garteria.app2.ui.screens.CloudPendingUpload
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

/**
 * Hilt supplies the repository. Because repo and _uiState are internal, other code in the same
 * module can reach the repository or write the state without going through these methods.
 */
@HiltViewModel
class CloudViewModel @Inject constructor(
    internal val repo: CloudRepository
) : ViewModel() {

    /**
     * The single mutable state. Every method here replaces it through the private update extension
     * at the bottom, never by assigning value directly.
     */
    internal val _uiState = MutableStateFlow(CloudUiState())
    /**
     * Read-only view for the UI. Collectors see each replacement of _uiState.
     */
    val uiState: StateFlow<CloudUiState> = _uiState.asStateFlow()

    /**
     * Starts three independent coroutines when the view model is created, so their results can
     * land in any order. Of the three, only loadShares toggles isLoading.
     */
    init { loadShares(); loadQuota(); loadTags() }

    // ── Shares ──────────────────────────────────────────────────────

    fun loadShares() {
        // isLoading is set before the call and cleared on both outcomes. A failure keeps the
        // previous shares list and only records the message.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listShares()
                .onSuccess { shares -> _uiState.update { it.copy(isLoading = false, shares = shares) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun selectShare(share: CloudShare) {
        // Clears the folder position and both listings before the loads start, so the screen shows
        // an empty share rather than the previous share's contents while the two requests run.
        _uiState.update { it.copy(currentShare = share, currentFolder = null, breadcrumbs = emptyList(), folders = emptyList(), files = emptyList()) }
        // A null parent asks for the share's top-level folders and files.
        loadFolders(share.id, null)
        loadFiles(share.id, null)
    }

    fun createShare(request: CreateShareRequest) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The created share is appended to the end of shares as the server returned it; the
            // list is neither re-sorted nor reloaded.
            repo.createShare(request)
                .onSuccess { share -> _uiState.update { it.copy(isLoading = false, shares = it.shares + share) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun updateShare(id: Long, request: CreateShareRequest) {
        viewModelScope.launch {
            // Replaces the entry with the same id in shares and, when it is the selected share,
            // currentShare too, so the list and the open share show the same data. isLoading is
            // not touched.
            repo.updateShare(id, request)
                .onSuccess { updated ->
                    _uiState.update { state ->
                        state.copy(
                            shares = state.shares.map { if (it.id == id) updated else it },
                            currentShare = if (state.currentShare?.id == id) updated else state.currentShare
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteShare(id: Long) {
        viewModelScope.launch {
            repo.deleteShare(id)
                .onSuccess {
                    // Removes the share from the list and clears currentShare when it was the one
                    // deleted. This method leaves breadcrumbs, folders and files as they are.
                    _uiState.update { state ->
                        state.copy(
                            shares = state.shares.filterNot { it.id == id },
                            currentShare = if (state.currentShare?.id == id) null else state.currentShare
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadAvailableShares() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Fills availableShares, a list kept apart from shares. Which shares come back is
            // decided by listAvailableShares.
            repo.listAvailableShares()
                .onSuccess { shares -> _uiState.update { it.copy(isLoading = false, availableShares = shares) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    /**
     * The folder listing on its way; a newer one cancels it, so that its older answer never lands
     * over the newer.
     */
    private var foldersLoad: Job? = null

    fun loadFolders(shareId: Long, parentId: Long?) {
        // On the first call foldersLoad is null and nothing is cancelled. Cancelling stops the
        // older coroutine at its next suspension, so its answer is never written. For example,
        // opening folder A and then quickly folder B cancels A's request, and only B's folders are
        // written.
        foldersLoad?.cancel()
        foldersLoad = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listFolders(shareId, parentId)
                .onSuccess { folders ->
                    _uiState.update { it.copy(folders = folders, isLoading = false) }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message, isLoading = false) } }
        }
    }

    // ── Navigation ───────────────────────────────────
    fun selectFolder(folder: CloudFolder) {
        // Appends the folder to breadcrumbs, so the trail grows by one entry per level entered.
        _uiState.update {
            it.copy(
                currentFolder = folder,
                breadcrumbs = it.breadcrumbs + folder,
                folders = emptyList(),
                files = emptyList()
            )
        }
        // Uses the folder's own shareId rather than currentShare.
        loadFolders(folder.shareId, folder.id)
        loadFiles(folder.shareId, folder.id)
    }

    fun navigateUp() {
        val state = _uiState.value
        // At the top of a share, where breadcrumbs is empty, nothing happens.
        if (state.breadcrumbs.isEmpty()) return
        // Example: [A, B, C] becomes [A, B] with currentFolder B. From [A] it becomes [] with
        // currentFolder null, and the null parent then lists the share root.
        val newBreadcrumbs = state.breadcrumbs.dropLast(1)
        val newFolder = newBreadcrumbs.lastOrNull()
        _uiState.update { it.copy(breadcrumbs = newBreadcrumbs, currentFolder = newFolder, folders = emptyList(), files = emptyList()) }
        // The share is read after the update. Without a selected share the position changes but
        // nothing is reloaded.
        val share = _uiState.value.currentShare ?: return
        loadFolders(share.id, newFolder?.id)
        loadFiles(share.id, newFolder?.id)
    }

    fun navigateToBreadcrumb(index: Int) {
        val state = _uiState.value
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= state.breadcrumbs.size) return
        // Keeps entries 0 through index inclusive. With [A, B, C] and index 1, the trail becomes
        // [A, B] and B is opened.
        val newBreadcrumbs = state.breadcrumbs.take(index + 1)
        // last() cannot throw here, because the index check guarantees at least one entry.
        val target = newBreadcrumbs.last()
        _uiState.update { it.copy(breadcrumbs = newBreadcrumbs, currentFolder = target, folders = emptyList(), files = emptyList()) }
        loadFolders(target.shareId, target.id)
        loadFiles(target.shareId, target.id)
    }

    // ── Folder operations ────────────────────────────
    fun createFolder(request: CreateFolderRequest) {
        viewModelScope.launch {
            // The view reloads: a listing still on its way, without the new folder, would land
            // over an appended one.
            repo.createFolder(request)
                .onSuccess { refreshCurrentView() }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateFolder(id: Long, request: CreateFolderRequest) {
        viewModelScope.launch {
            // Patches only the visible folders list. If the folder is on the breadcrumb trail or
            // is currentFolder, those entries keep their old copy.
            repo.updateFolder(id, request)
                .onSuccess { updated ->
                    _uiState.update { it.copy(folders = it.folders.map { f -> if (f.id == id) updated else f }) }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun moveFolder(id: Long, shareId: Long, parentId: Long?) {
        viewModelScope.launch {
            // A move can take the folder out of the current place or bring it in, so the whole
            // view is reloaded rather than patched.
            repo.moveFolder(id, shareId, parentId)
                .onSuccess { refreshCurrentView() }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteFolder(id: Long) {
        viewModelScope.launch {
            // Removes only the folder's row. Files are not reloaded and the quota is not refreshed
            // here.
            repo.deleteFolder(id)
                .onSuccess { _uiState.update { it.copy(folders = it.folders.filter { f -> f.id != id }) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Page 1, the default, replaces files entirely; loadNextPage appends instead. hasMorePages is
     * inferred from the page size: 50 or more rows means another page may exist, while 49 marks
     * the list as complete.
     */
    fun loadFiles(shareId: Long?, folderId: Long? = null, page: Int = 1) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // sortBy is read from the state when the coroutine runs, so setSortBy writes it before
            // triggering the reload.
            repo.listFiles(shareId, folderId, page, sort = _uiState.value.sortBy).onSuccess { files ->
                _uiState.update { it.copy(isLoading = false, files = files, currentPage = page, hasMorePages = files.size >= 50) }
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /**
     * Sends the whole file in one request, separate from the chunked session methods below.
     */
    fun uploadFile(shareId: Long, folderId: Long, file: File) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The returned file is appended to files as it stands. The quota is then reloaded,
            // since stored bytes changed.
            repo.uploadFile(shareId, folderId, file).onSuccess { cf ->
                _uiState.update { it.copy(isLoading = false, files = it.files + cf) }
                loadQuota()
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /**
     * Hands the repository's result to the caller untouched and leaves the state unchanged, so a
     * failure reaches only onResult. The callback runs in viewModelScope; on success the caller
     * owns the OkHttp body and has to close it.
     */
    fun downloadFile(id: Long, onResult: (Result<ResponseBody>) -> Unit) {
        viewModelScope.launch {
            onResult(repo.downloadFile(id))
        }
    }

    fun renameFile(id: Long, filename: String) {
        viewModelScope.launch {
            // Replaces the matching row with the server's copy, so any other fields the server
            // changed arrive along with the new name.
            repo.renameFile(id, filename).onSuccess { cf ->
                _uiState.update { state -> state.copy(files = state.files.map { if (it.id == id) cf else it }) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun moveFile(id: Long, shareId: Long, folderId: Long) {
        viewModelScope.launch {
            // The moved file leaves the current listing. The target folder's listing is not
            // loaded.
            repo.moveFile(id, shareId, folderId).onSuccess {
                _uiState.update { state -> state.copy(files = state.files.filter { it.id != id }) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun copyFile(id: Long, targetShareId: Long, targetFolderId: Long) {
        viewModelScope.launch {
            // A copy leaves the current listing as it was, so success changes no state; only a
            // failure is recorded.
            repo.copyFile(id, targetShareId, targetFolderId).onSuccess { }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun toggleFavorite(id: Long) {
        viewModelScope.launch {
            // The server decides the new favorite value and returns the file, which replaces its
            // row. favoriteFiles is not updated here; loadFavorites reloads it.
            repo.toggleFavorite(id).onSuccess { cf ->
                _uiState.update { state -> state.copy(files = state.files.map { if (it.id == id) cf else it }) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }


    fun trashFile(id: Long) {
        viewModelScope.launch {
            // On success the row leaves files and the quota is reloaded. trashItems is not
            // touched, so the trash list shows the item only after loadTrash.
            val result = repo.trashFile(id)
            if (result.isSuccess) {
                _uiState.update { s -> s.copy(files = s.files.filterNot { f -> f.id == id }) }
                loadQuota()
            }
            // exceptionOrNull is non-null only on failure, so exactly one of the two branches
            // changes the state.
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    fun restoreFile(id: Long) {
        viewModelScope.launch {
            // On success the item leaves trashItems. files is left alone, so the restored file
            // appears in a folder listing only after a reload.
            val result = repo.restoreFile(id)
            if (result.isSuccess) {
                val file = result.getOrNull()
                _uiState.update { s ->
                    s.copy(trashItems = s.trashItems.filterNot { f -> f.id == id })
                }
            }
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    fun permDeleteFile(id: Long) {
        viewModelScope.launch {
            // Removes the row from trashItems and reloads the quota, because the stored total
            // changes.
            val result = repo.permDeleteFile(id)
            if (result.isSuccess) {
                _uiState.update { s ->
                    s.copy(trashItems = s.trashItems.filterNot { f -> f.id == id })
                }
                loadQuota()
            }
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    /**
     * action is sent to the server as given; pasteFromClipboard passes "move" or "copy". Null
     * folderIds and targets are carried into the request as null.
     */
    fun bulkAction(action: String, fileIds: List<Long>, folderIds: List<Long>? = null, targetShareId: Long? = null, targetFolderId: Long? = null) {
        viewModelScope.launch {
            _uiState.update { s -> s.copy(isLoading = true) }
            val result = repo.bulkAction(BulkActionRequest(action, fileIds, folderIds, targetShareId, targetFolderId))
            if (result.isSuccess) {
                // Reload the current folder contents after bulk action
                _uiState.update { s -> s.copy(isLoading = false) }
                refreshCurrentView()
            }
            // The failure path clears isLoading and records the error.
            result.exceptionOrNull()?.let { e ->
                _uiState.update { s -> s.copy(isLoading = false, error = e.message) }
            }
        }
    }

    // ── Search ────────────────────────────────────────────────────────────
    fun searchFiles(
        query: String,
        extension: String? = null,
        mimeType: String? = null,
        shareId: Long? = null
    ) {
        viewModelScope.launch {
            // Search uses its own isSearching flag, separate from isLoading, so a search does not
            // hold back loadNextPage or autoRefreshCurrentView. searchQuery is stored before the
            // request, and a failure keeps the previous searchResults.
            _uiState.update { s -> s.copy(isSearching = true, searchQuery = query) }
            val result = repo.searchFiles(query, extension, mimeType, shareId)
            if (result.isSuccess) {
                _uiState.update { s ->
                    s.copy(isSearching = false, searchResults = result.getOrThrow())
                }
            }
            result.exceptionOrNull()?.let { e ->
                _uiState.update { s -> s.copy(isSearching = false, error = e.message) }
            }
        }
    }

    fun clearSearch() {
        // Resets the results and the query; isSearching is left as it is.
        _uiState.update { s -> s.copy(searchResults = emptyList(), searchQuery = "") }
    }

    // ── Saved Searches ────────────────────────────────────────────────────
    fun loadSavedSearches() {
        viewModelScope.launch {
            // On success the whole saved-search list is replaced; on failure the old list stays.
            val result = repo.listSavedSearches()
            if (result.isSuccess) {
                _uiState.update { s -> s.copy(savedSearches = result.getOrThrow()) }
            }
            result.exceptionOrNull()?.let { e ->
                _uiState.update { s -> s.copy(error = e.message) }
            }
        }
    }

    fun createSavedSearch(request: CreateSavedSearchRequest) {
        viewModelScope.launch {
            // The created search is appended to the end of savedSearches.
            val result = repo.createSavedSearch(request)
            if (result.isSuccess) {
                val search = result.getOrThrow()
                _uiState.update { s -> s.copy(savedSearches = s.savedSearches + search) }
            }
            result.exceptionOrNull()?.let { e -> _uiState.update { s -> s.copy(error = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // SAVED SEARCHES
    // ══════════════════════════════════════════════════════════

    fun deleteSavedSearch(id: Long) {
        viewModelScope.launch {
            // Removes the saved search by id only after the server confirms the delete.
            repo.deleteSavedSearch(id).onSuccess {
                _uiState.update { it.copy(savedSearches = it.savedSearches.filterNot { s -> s.id == id }) }
            }.onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // TRASH
    // ══════════════════════════════════════════════════════════

    fun loadTrash(page: Int = 1) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Asks for the given page with a page size of 50 and replaces trashItems. Unlike
            // files, there is no appending and no hasMorePages here, so each page replaces the
            // last.
            repo.listTrash(page, 50).onSuccess { files ->
                _uiState.update { it.copy(isLoading = false, trashItems = files) }
            }.onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun emptyTrash() {
        viewModelScope.launch {
            // Clears trashItems and reloads the quota, because the freed space changes it.
            repo.emptyTrash().onSuccess {
                _uiState.update { it.copy(trashItems = emptyList()) }
                loadQuota()
            }.onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // VERSIONS
    // ══════════════════════════════════════════════════════════

    fun loadVersions(fileId: Long) {
        viewModelScope.launch {
            // fileVersions holds one file's versions at a time, so loading another file replaces
            // the list.
            repo.listVersions(fileId).onSuccess { versions ->
                _uiState.update { it.copy(fileVersions = versions) }
            }.onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun restoreVersion(fileId: Long, versionNumber: Int) {
        viewModelScope.launch {
            // The server returns the file as it is after the restore, and that copy replaces its
            // row in files. currentFile and fileVersions are not refreshed here.
            repo.restoreVersion(fileId, versionNumber).onSuccess { updated ->
                _uiState.update { it.copy(files = it.files.map { f -> if (f.id == fileId) updated else f }) }
            }.onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ══════════════════════════════════════════════════════════
    // TAGS
    // ══════════════════════════════════════════════════════════

    fun loadTags() {
        viewModelScope.launch {
            // Replaces the whole tag list; on failure the old one stays.
            repo.listTags().onSuccess { tags ->
                _uiState.update { it.copy(tags = tags) }
            }.onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }


    // ── Tags ──────────────────────────────────────────────────────────

    fun createTag(request: CreateTagRequest) {
        viewModelScope.launch {
            repo.createTag(request)
                .onSuccess { t -> _uiState.update { it.copy(tags = it.tags + t) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteTag(id: Long) {
        viewModelScope.launch {
            repo.deleteTag(id)
                .onSuccess { _uiState.update { s -> s.copy(tags = s.tags.filterNot { it.id == id }) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun tagFile(fileId: Long, tagId: Long) {
        viewModelScope.launch {
            // Success leaves the state as it is; only a failure is recorded. untagFile below
            // behaves the same way.
            repo.tagFile(fileId, tagId)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun untagFile(fileId: Long, tagId: Long) {
        viewModelScope.launch {
            repo.untagFile(fileId, tagId)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ── Sharing ───────────────────────────────────────────────────────

    fun createSharing(request: CreateSharingRequest) {
        viewModelScope.launch {
            // currentFileShares is the sharing list of one file, filled by loadFileShares. A new
            // entry is appended to it.
            repo.createSharing(request)
                .onSuccess { s -> _uiState.update { it.copy(currentFileShares = it.currentFileShares + s) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteSharing(id: Long) {
        viewModelScope.launch {
            // Removes the sharing entry by id once the server confirms.
            repo.deleteSharing(id)
                .onSuccess { _uiState.update { s -> s.copy(currentFileShares = s.currentFileShares.filterNot { sh -> sh.id == id }) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadFileShares(fileId: Long) {
        viewModelScope.launch {
            // Replaces currentFileShares with the list for this file.
            repo.listFileShares(fileId)
                .onSuccess { shares -> _uiState.update { it.copy(currentFileShares = shares) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // Each operation runs in the view model scope and pushes its result into the UI state.

    // ── Quota ──

    fun loadQuota() {
        viewModelScope.launch {
            // Called at start-up, after single and chunked uploads, after trashing or permanently
            // deleting a file, and after emptying the trash.
            repo.getQuota().onSuccess { quota ->
                _uiState.update { it.copy(quota = quota) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // ── Activity ──

    fun loadActivity(fileId: Long? = null, page: Int = 1) {
        viewModelScope.launch {
            // A null fileId is passed on as is. Each call replaces activities, so pages are not
            // accumulated.
            repo.getActivity(fileId, page).onSuccess { activities ->
                _uiState.update { it.copy(activities = activities) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // ── Locking ──

    fun lockFile(fileId: Long, lockType: String = "exclusive", timeoutSeconds: Int = 3600) {
        // The defaults request an exclusive lock with a 3600-second timeout. On success this state
        // is marked as the lock holder.
        viewModelScope.launch {
            repo.lockFile(fileId, lockType, timeoutSeconds).onSuccess { response ->
                _uiState.update { it.copy(currentFileLock = response, isLockHolder = true) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    fun unlockFile(fileId: Long) {
        viewModelScope.launch {
            repo.unlockFile(fileId).onSuccess {
                // currentFileLock holds one lock for the whole screen, so unlocking any file clears it,
                // whichever file it described.
                _uiState.update { it.copy(currentFileLock = null, isLockHolder = false) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    fun refreshLock(fileId: Long, timeoutSeconds: Int = 3600) {
        viewModelScope.launch {
            // Stores the renewed lock but leaves isLockHolder untouched, so it keeps what lockFile
            // or acquireLockForEdit set.
            repo.refreshLock(fileId, timeoutSeconds).onSuccess { response ->
                _uiState.update { it.copy(currentFileLock = response) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    fun getLockInfo(fileId: Long) {
        viewModelScope.launch {
            // Stores the server's lock info but leaves isLockHolder as it was, so this call alone
            // never claims or drops ownership.
            repo.getLockInfo(fileId).onSuccess { response ->
                _uiState.update { it.copy(currentFileLock = response) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // ── Upload ──

    /**
     * The folder browser's chunked upload, kept here so that it goes on when the browser comes back
     * from another tab or the file screen.
     */
    internal val pendingUpload = MutableStateFlow<CloudPendingUpload?>(null)

    fun initUpload(request: UploadInitRequest) {
        viewModelScope.launch {
            // Registers the new session in uploadProgress at 0, keyed by the session id the server
            // returned. The session is not handed back to the caller.
            repo.initUpload(request).onSuccess { session ->
                _uiState.update {
                    // The map is copied before writing, so the previous state's map is not
                    // modified.
                    val progress = it.uploadProgress.toMutableMap()
                    progress[session.id] = 0f
                    it.copy(uploadProgress = progress)
                }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }
        }
    }

    // --- Chunked Upload ---
    fun uploadChunk(sessionId: Long, chunkNumber: Int, chunk: File, totalChunks: Int) {
        viewModelScope.launch {
            // Progress is a percentage from 0 to 100. For example, 3 of 8 chunks gives 3 / 8 × 100
            // = 37.5. Because the division is on Float, a totalChunks of 0 yields Infinity or NaN
            // rather than an exception.
            val result = repo.uploadChunk(sessionId, chunkNumber, chunk)
            result.onSuccess { map ->
                val uploaded = (map["uploadedChunks"] as? Number)?.toInt() ?: chunkNumber
                val progress = (uploaded.toFloat() / totalChunks) * 100f
                // Adding a pair builds a new map, so the earlier state keeps its own.
                _uiState.update { it.copy(uploadProgress = it.uploadProgress + (sessionId to progress)) }
            }
            result.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun completeUpload(sessionId: Long, filename: String, finalHash: String) {
        viewModelScope.launch {
            // On success the finished file is appended to files, the session leaves uploadProgress
            // and the quota is reloaded. finalHash is passed to the server unchanged.
            val result = repo.completeUpload(sessionId, filename, finalHash)
            result.onSuccess { file ->
                _uiState.update { it.copy(
                    files = it.files + file,
                    uploadProgress = it.uploadProgress - sessionId
                ) }
                loadQuota()
            }
            result.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun cancelUpload(sessionId: Long) {
        viewModelScope.launch {
            // On failure the session stays in uploadProgress.
            val result = repo.cancelUpload(sessionId)
            result.onSuccess {
                _uiState.update { it.copy(uploadProgress = it.uploadProgress - sessionId) }
            }
            result.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    // --- UI controls ---
    fun setSortBy(sortBy: String) {
        // sortBy has to be written before refreshCurrentView, because loadFiles reads it from the
        // state. With no share selected, only the setting changes.
        _uiState.update { it.copy(sortBy = sortBy) }
        refreshCurrentView()
    }

    fun setViewMode(viewMode: String) {
        _uiState.update { it.copy(viewMode = viewMode) }
    }

    fun toggleFileSelection(fileId: Long) {
        _uiState.update { s ->
            val newSelected = if (fileId in s.selectedFiles) s.selectedFiles - fileId else s.selectedFiles + fileId
            s.copy(selectedFiles = newSelected)
        }
    }

    fun clearSelection() {
        _uiState.update { it.copy(selectedFiles = emptySet()) }
    }

    fun selectAllFiles() {
        // Only the files currently loaded are selected, so rows on pages not fetched yet are left
        // out; folders are not touched.
        _uiState.update { s ->
            s.copy(selectedFiles = s.files.map { it.id }.toSet())
        }
    }

    fun clearError() {
        // Only the message is cleared; nothing is retried.
        _uiState.update { it.copy(error = null) }
    }

    // --- Copy / Cut / Paste ---
    fun cutToClipboard() {
        // The selection is read before the update, then moved into the clipboard fields together
        // with the source share and folder, and cleared. Nothing is sent to the server until
        // paste.
        val s = _uiState.value
        _uiState.update {
            it.copy(
                clipboardAction = "cut",
                clipboardFileIds = s.selectedFiles,
                clipboardFolderIds = s.selectedFolders,
                clipboardSourceShareId = s.currentShare?.id,
                clipboardSourceFolderId = s.currentFolder?.id,
                selectedFiles = emptySet(),
                selectedFolders = emptySet()
            )
        }
    }

    /**
     * Same as cut except for the action string, which paste turns into the bulk "copy".
     */
    fun copyToClipboard() {
        val s = _uiState.value
        _uiState.update {
            it.copy(
                clipboardAction = "copy",
                clipboardFileIds = s.selectedFiles,
                clipboardFolderIds = s.selectedFolders,
                clipboardSourceShareId = s.currentShare?.id,
                clipboardSourceFolderId = s.currentFolder?.id,
                selectedFiles = emptySet(),
                selectedFolders = emptySet()
            )
        }
    }

    fun pasteFromClipboard(targetShareId: Long, targetFolderId: Long?) {
        val s = _uiState.value
        // Returns without a request when nothing was cut or copied.
        val action = s.clipboardAction ?: return
        // The ids are captured before the coroutine starts, so later selection changes do not
        // alter this paste.
        val fileIds = s.clipboardFileIds.toList()
        val folderIds = s.clipboardFolderIds.toList()
        if (fileIds.isEmpty() && folderIds.isEmpty()) return

        // "cut" becomes the bulk "move". Any other action, "copy" here, stays "copy".
        val bulkAction = if (action == "cut") "move" else "copy"

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = repo.bulkAction(
                BulkActionRequest(
                    action = bulkAction,
                    fileIds = fileIds,
                    folderIds = folderIds,
                    targetShareId = targetShareId,
                    targetFolderId = targetFolderId
                )
            )
            // The clipboard is cleared only on success. On failure it is kept, so the same paste
            // can be tried again.
            result.onSuccess {
                _uiState.update { it.copy(
                    isLoading = false,
                    clipboardAction = null,
                    clipboardFileIds = emptySet(),
                    clipboardFolderIds = emptySet(),
                    clipboardSourceShareId = null,
                    clipboardSourceFolderId = null
                ) }
                refreshCurrentView()
            }
            result.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun clearClipboard() {
        _uiState.update {
            // Drops the clipboard without any server call; the current selection is untouched.
            it.copy(
                clipboardAction = null,
                clipboardFileIds = emptySet(),
                clipboardFolderIds = emptySet(),
                clipboardSourceShareId = null,
                clipboardSourceFolderId = null
            )
        }
    }

    // --- Navigation ---
    fun navigateToRoot() {
        // Leaves the share level by clearing the position, the listings and both selections, then
        // reloads the share list. The clipboard is kept, so a cut can be pasted into another
        // share.
        _uiState.update {
            it.copy(
                currentShare = null,
                files = emptyList(),
                folders = emptyList(),
                currentFolder = null,
                breadcrumbs = emptyList(),
                selectedFiles = emptySet(),
                selectedFolders = emptySet()
            )
        }
        loadShares()
    }

    fun toggleViewMode() {
        // Any value other than "grid" switches to "grid".
        _uiState.update { it.copy(viewMode = if (it.viewMode == "grid") "list" else "grid") }
    }

    fun loadNextPage() {
        val s = _uiState.value
        // Returns while a load runs or after a page shorter than 50 rows, and also without a
        // selected share.
        if (!s.hasMorePages || s.isLoading) return
        val share = s.currentShare ?: return
        // Example: with currentPage 2, page 3 is requested and its rows are appended after the
        // ones already loaded. The folder and sortBy come from the same snapshot.
        val nextPage = s.currentPage + 1
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repo.listFiles(share.id, s.currentFolder?.id, nextPage, sort = s.sortBy)
                .onSuccess { newFiles ->
                    // A full page of 50 means more pages may follow
                    _uiState.update { old -> old.copy(files = old.files + newFiles, currentPage = nextPage, hasMorePages = newFiles.size >= 50, isLoading = false) }
                }.onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    // ── File details & edit ──────────────────────────────────

    fun loadFileDetail(fileId: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Fills currentFile for the detail view; files is not touched.
            repo.getFile(fileId).onSuccess { file ->
                _uiState.update { it.copy(isLoading = false, currentFile = file) }
            }.onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun updateFileDescription(fileId: Long, description: String, etag: String) {
        viewModelScope.launch {
            // etag is passed on with the changed field. Only currentFile is replaced; the row in
            // files keeps its old copy.
            repo.updateFile(fileId, etag, mapOf("description" to description))
                .onSuccess { updated -> _uiState.update { it.copy(currentFile = updated) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun acquireLockForEdit(fileId: Long, onConflict: (CloudLockInfo) -> Unit) {
        viewModelScope.launch {
            // If the lookup fails, the error is stored and no lock is attempted. return@launch can
            // leave the coroutine from inside the lambda because getOrElse is inline.
            val lockInfo = repo.getLockInfo(fileId).getOrElse { e ->
                _uiState.update { it.copy(error = e.message) }
                return@launch
            }

            // Any lock type other than null or "none" counts as held. Setting isLockHolder to
            // false keeps releaseLockOnExit from unlocking this lock.
            if (lockInfo.lockType != "none" && lockInfo.lockType != null) {
                _uiState.update { it.copy(currentFileLock = lockInfo, isLockHolder = false) }
                onConflict(lockInfo)
                return@launch
            }

            // The file was free, so an exclusive lock with a 3600-second timeout is requested. On
            // success this state becomes the holder.
            repo.lockFile(fileId, "exclusive", 3600)
                .onSuccess { newLock -> _uiState.update { it.copy(currentFileLock = newLock, isLockHolder = true) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun forceAcquireLock(fileId: Long) {
        viewModelScope.launch {
            // Requests the same exclusive 3600-second lock without looking up the current one
            // first.
            repo.lockFile(fileId, "exclusive", 3600)
                .onSuccess { newLock -> _uiState.update { it.copy(currentFileLock = newLock, isLockHolder = true) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun releaseLockOnExit(fileId: Long) {
        viewModelScope.launch {
            // Unlocks only when this state holds the lock; if the unlock fails, currentFileLock and
            // isLockHolder stay as they were.
            if (_uiState.value.isLockHolder) {
                // A failed unlock is not recorded in error.
                val r = repo.unlockFile(fileId)
                if (r.isSuccess) {
                    _uiState.update { it.copy(currentFileLock = null, isLockHolder = false) }
                }
            }
        }
    }

    fun loadFavorites() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Loads only the first page across all shares, with null share and folder and the
            // favorites filter, sorted by "updated_at". The result goes to favoriteFiles, not
            // files.
            val r = repo.listFiles(null, null, 1, sort = "updated_at", favorites = true)
            r.onSuccess { files -> _uiState.update { it.copy(isLoading = false, favoriteFiles = files) } }
            r.onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun toggleFolderSelection(folderId: Long) {
        _uiState.update { state ->
            val selected = state.selectedFolders.toMutableSet()
            if (folderId in selected) selected.remove(folderId) else selected.add(folderId)
            state.copy(selectedFolders = selected)
        }
    }

    fun autoRefreshCurrentView() {
        val state = _uiState.value
        // Skips the refresh while a load runs or while anything is selected, so an automatic
        // refresh neither stacks requests nor replaces rows under a selection.
        if (state.isLoading || state.selectedFiles.isNotEmpty() || state.selectedFolders.isNotEmpty()) return
        refreshCurrentView()
    }

    internal fun refreshCurrentView() {
        // Without a selected share, nothing is reloaded.
        val state = _uiState.value
        val share = state.currentShare ?: return
        val parentId = state.currentFolder?.id
        loadFolders(share.id, parentId)
        // Files restart at page 1, so rows added by loadNextPage are replaced by the first page.
        loadFiles(share.id, parentId)
    }

    fun linkFile(fileId: Long, module: String, targetType: String, targetId: String, linkType: String) {
        viewModelScope.launch {
            // All link fields are passed to createLink unchanged; success leaves the state as it
            // is.
            repo.createLink(fileId, module, targetType, targetId, linkType)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadLinkedFiles(module: String, targetId: String, onResult: (List<CloudFile>) -> Unit) {
        viewModelScope.launch {
            // The files go only to the callback, not into the state. On failure the callback is
            // not called and the message goes to error.
            repo.getLinkedFiles(module, targetId)
                .onSuccess { files -> onResult(files) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // Replaces the current state with the result of block.
    private fun MutableStateFlow<CloudUiState>.update(block: (CloudUiState) -> CloudUiState) {
        // Reads value and writes back block's result in two steps. viewModelScope runs on the main
        // dispatcher, so the updates from coroutines launched here run one at a time on that
        // thread.
        value = block(value)
    }

}
