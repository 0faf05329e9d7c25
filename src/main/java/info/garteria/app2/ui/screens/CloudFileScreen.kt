package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.AppRoutes
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CloudLockInfo
import info.garteria.app2.data.model.CreateSharingRequest
import info.garteria.app2.data.model.CreateTagRequest
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.CloudUiState
import info.garteria.app2.viewmodels.CloudViewModel

private val FILE_TABS = listOf("Info", "Versions", "Sharing", "Activity")

/**
 * One cloud file: its details, tags and lock (Info), versions, shares and activity. It shares the
 * browser's view model (the `cloud` entry), so a change here shows in the folder list too.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CloudFileScreen(
    navController: NavController,
    fileId: Long,
    viewModel: CloudViewModel = hiltViewModel(remember { navController.getBackStackEntry(AppRoutes.CLOUD) })
) {
    val uiState by viewModel.uiState.collectAsState()
    val file = uiState.files.firstOrNull { it.id == fileId } ?: uiState.currentFile?.takeIf { it.id == fileId }
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val conflictLock = remember { mutableStateOf<CloudLockInfo?>(null) }
    val showConflictDialog = remember { mutableStateOf(false) }

    LaunchedEffect(fileId) {
        viewModel.loadFileDetail(fileId)
        viewModel.getLockInfo(fileId)
        viewModel.loadFileShares(fileId)
        viewModel.loadActivity(fileId)
    }
    // A restored version replaces the file in the list: the versions are read again then.
    LaunchedEffect(fileId, uiState.files) { viewModel.loadVersions(fileId) }
    DisposableEffect(fileId) { onDispose { viewModel.releaseLockOnExit(fileId) } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(file?.filename ?: "File") },
                navigationIcon = { BackButton(navController) },
                actions = { TopAppBarActions(file, viewModel, LocalContext.current) }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            uiState.error?.let { ErrorBanner(error = AppError.Unknown(it), onDismiss = viewModel::clearError) }
            TabRow(selectedTabIndex = tab) {
                FILE_TABS.forEachIndexed { index, title -> Tab(selected = tab == index, onClick = { tab = index }, text = { Text(title) }) }
            }
            if (file == null) return@Column
            when (tab) {
                0 -> InfoTab(uiState, viewModel, file, conflictLock, showConflictDialog, onTrashed = { navController.popBackStack() })
                1 -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    items(uiState.fileVersions) { version ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Version ${version.versionNumber}", modifier = Modifier.weight(1f))
                            TextButton(onClick = { viewModel.restoreVersion(fileId, version.versionNumber) }) { Text("Restore") }
                        }
                    }
                }
                2 -> SharingTab(uiState, viewModel, fileId)
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) { items(uiState.activities) { CloudActivityRow(it) } }
            }
        }
    }

    val lock = conflictLock.value
    if (showConflictDialog.value && lock != null) {
        AlertDialog(
            onDismissRequest = { showConflictDialog.value = false },
            title = { Text("File is locked") },
            text = { Text("User #${lock.lockHolderId} holds a ${lock.lockType} lock until ${lock.lockExpiresAt}. Take the lock over? Their unsaved changes may be lost.") },
            confirmButton = {
                TextButton(onClick = { showConflictDialog.value = false; viewModel.forceAcquireLock(fileId) }) { Text("Take over") }
            },
            dismissButton = { TextButton(onClick = { showConflictDialog.value = false }) { Text("Cancel") } }
        )
    }
}

@Composable
private fun InfoTab(
    uiState: CloudUiState,
    viewModel: CloudViewModel,
    file: CloudFile,
    conflictLock: androidx.compose.runtime.MutableState<CloudLockInfo?>,
    showConflictDialog: androidx.compose.runtime.MutableState<Boolean>,
    onTrashed: () -> Unit
) {
    var dialog by remember { mutableStateOf<String?>(null) }
    // The file's tags as last known here: tagging changes no file in the view model.
    var tagged by remember(file.id) { mutableStateOf(file.tags.map { it.id }.toSet()) }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(file.filename, style = MaterialTheme.typography.titleMedium)
            Text("${file.mimeType} · ${file.fileSize} B", style = MaterialTheme.typography.bodySmall)
        }
        Row(modifier = Modifier.padding(horizontal = 8.dp)) {
            TextButton(onClick = { dialog = "Rename file" }) { Text("Rename") }
            TextButton(onClick = {
                viewModel.acquireLockForEdit(file.id) { lock -> conflictLock.value = lock; showConflictDialog.value = true }
            }) { Text("Edit") }
            TextButton(onClick = { viewModel.trashFile(file.id); onTrashed() }) { Text("Move to trash") }
        }
        InfoTabLockContent(uiState, viewModel, file)
        val lock = uiState.currentFileLock
        if (lock != null && lock.isLocked && !uiState.isLockHolder) LockRow(lock, conflictLock, showConflictDialog)
        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Tags", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            TextButton(onClick = { dialog = "New tag" }) { Text("New tag") }
        }
        uiState.tags.forEach { tag ->
            Row(modifier = Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = tag.id in tagged, onCheckedChange = { on ->
                    if (on) viewModel.tagFile(file.id, tag.id) else viewModel.untagFile(file.id, tag.id)
                    tagged = if (on) tagged + tag.id else tagged - tag.id
                })
                Text(tag.tagName, modifier = Modifier.weight(1f))
                TextButton(onClick = { viewModel.deleteTag(tag.id) }) { Text("Delete tag") }
            }
        }
    }
    when (dialog) {
        "Rename file" -> CloudNameDialog("Rename file", onDismiss = { dialog = null }) { viewModel.renameFile(file.id, it); dialog = null }
        "New tag" -> CloudNameDialog("New tag", onDismiss = { dialog = null }) { viewModel.createTag(CreateTagRequest(tagName = it)); dialog = null }
    }
}

@Composable
private fun SharingTab(uiState: CloudUiState, viewModel: CloudViewModel, fileId: Long) {
    var sharing by remember { mutableStateOf(false) }
    Column(modifier = Modifier.padding(8.dp)) {
        Row {
            TextButton(onClick = { sharing = true }) { Text("Share with user") }
            TextButton(onClick = { viewModel.createSharing(CreateSharingRequest(fileId = fileId)) }) { Text("Create link") }
        }
        LazyColumn(contentPadding = PaddingValues(8.dp)) {
            items(uiState.currentFileShares) { share ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        (share.sharedWithUserId?.let { "User #$it" } ?: "Link ${share.shareUrl.orEmpty()}") + " (${share.permission})",
                        modifier = Modifier.weight(1f)
                    )
                    TextButton(onClick = { viewModel.deleteSharing(share.id) }) { Text("Revoke") }
                }
            }
        }
    }
    if (sharing) {
        var userId by remember { mutableStateOf("") }
        var canEdit by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { sharing = false },
            title = { Text("Share with user") },
            text = {
                Column {
                    OutlinedTextField(value = userId, onValueChange = { userId = it.filter(Char::isDigit) }, label = { Text("User id") }, singleLine = true)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = canEdit, onCheckedChange = { canEdit = it })
                        Text("Can edit")
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.createSharing(CreateSharingRequest(fileId, userId.toLong(), if (canEdit) "write" else "read"))
                    sharing = false
                }, enabled = userId.toLongOrNull() != null) { Text("Share") }
            },
            dismissButton = { TextButton(onClick = { sharing = false }) { Text("Cancel") } }
        )
    }
}
