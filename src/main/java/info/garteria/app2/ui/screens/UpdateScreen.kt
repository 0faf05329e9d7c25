/*
 * Shows the app update flow on one screen, driven by the view model's update state: each
 * UpdateState case decides what is shown and which view-model call its button makes. A single
 * check lambda runs on entry, whenever the extras change, and from the Check and Retry buttons, so
 * all three send the same fallback values. Download progress comes from the state, while the
 * update being downloaded comes from a second flow collected alongside it.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.BuildConfig
import info.garteria.app2.data.model.AppUpdate
import info.garteria.app2.data.model.UpdateState
import info.garteria.app2.viewmodels.UpdateViewModel

/**
 * App update: checks the server (an update notification's values stand in when the server offers
 * none), then download with progress, the checksum check, and the installer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateScreen(
    navController: NavController,
    extras: Map<String, String?> = emptyMap(),
    viewModel: UpdateViewModel = hiltViewModel()
) {
    val state by viewModel.updateState.collectAsState()
    // Read only in the Downloading branch; if it is null there, only the progress bar and text are
    // shown.
    val current by viewModel.currentUpdate.collectAsState()
    // Extras arrive as strings, so the numeric ones are parsed; a missing or non-numeric value
    // such as "abc" becomes null instead of throwing.
    val check = {
        viewModel.checkForUpdate(
            fallbackVersionName = extras["versionName"],
            fallbackVersionCode = extras["versionCode"]?.toIntOrNull(),
            fallbackChangelog = extras["changelog"],
            fallbackDownloadUrl = extras["downloadUrl"],
            fallbackSha256 = extras["sha256"],
            fallbackSizeBytes = extras["sizeBytes"]?.toLongOrNull()
        )
    }
    // Keyed on the extras map, so a new map reruns it. The check is skipped while a download is
    // running, so returning to the screen mid-download does not replace the progress with a fresh
    // check.
    LaunchedEffect(extras) { if (state !is UpdateState.Downloading) check() }

    Scaffold(topBar = { TopAppBar(title = { Text("App update") }, navigationIcon = { BackButton(navController) }) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Installed: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
            // Binding the state to s lets each branch smart-cast, which the delegated property
            // itself does not allow.
            when (val s = state) {
                UpdateState.Idle -> {
                    Text("No update available")
                    OutlinedButton(onClick = check) { Text("Check for updates") }
                }
                // No buttons while checking, so a second check cannot be started from here.
                UpdateState.Checking -> CircularProgressIndicator()
                is UpdateState.Available -> {
                    UpdateDetails(s.update)
                    Button(onClick = { viewModel.downloadUpdate(s.update) }) { Text("Download") }
                }
                is UpdateState.Downloading -> {
                    current?.let { UpdateDetails(it) }
                    // The fraction is percentage / 100f, so 42 gives 0.42. The float divisor
                    // matters, because integer division would give 0 for anything below 100.
                    LinearProgressIndicator(progress = { s.progress.percentage / 100f }, modifier = Modifier.fillMaxWidth())
                    Text("${s.progress.formattedProgress} (${s.progress.percentage}%)")
                    OutlinedButton(onClick = viewModel::cancelDownload) { Text("Cancel") }
                }
                is UpdateState.ReadyToInstall -> {
                    UpdateDetails(s.update)
                    Text("Download verified")
                    // Install takes no argument; it acts on whatever the view model holds after
                    // verification.
                    Button(onClick = viewModel::installUpdate) { Text("Install") }
                }
                UpdateState.Installing -> Text("Installing…")
                is UpdateState.Error -> {
                    Text(s.message, color = MaterialTheme.colorScheme.error)
                    // When canRetry is false, only the message is shown and the back button is the
                    // only way out.
                    if (s.canRetry) OutlinedButton(onClick = check) { Text("Retry") }
                }
            }
        }
    }
}

@Composable
private fun UpdateDetails(update: AppUpdate) {
    Text("Version ${update.versionName} (${update.versionCode})", style = MaterialTheme.typography.titleMedium)
    // A null changelog shows no text at all.
    update.changelog?.let { Text(it) }
}
