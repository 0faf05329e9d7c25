/*
 * Runs the app's self-update cycle: it asks the server for a newer build, downloads the APK
 * through the system DownloadManager, checks its SHA-256, then hands it to the package installer.
 * checkForUpdate yields an AppUpdate, which the caller passes to downloadUpdate. That call
 * enqueues the download, starts a polling coroutine and registers a completion receiver; the
 * receiver runs verifyAndPrepareInstall, after which installUpdate can be called. Every step
 * reports through the single updateState flow. downloadId and the fixed apkFile path are shared by
 * the poller, the receiver and cancelDownload.
 */
package info.garteria.app2.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import info.garteria.app2.data.model.AppUpdate
import info.garteria.app2.data.model.DownloadProgress
import info.garteria.app2.data.model.UpdateState
import info.garteria.app2.network.ApiService
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages app updates: checking, downloading, verification, and installation.
 * Uses DownloadManager for background downloads and FileProvider for secure installation.
 */
@Singleton
class UpdateManager @Inject constructor(
    private val context: Context,
    private val apiService: ApiService
) {
    companion object {
        private const val TAG = "UpdateManager"
        private const val APK_DIRECTORY = "updates"
        private const val APK_FILENAME = "update.apk"

        /**
         * The first entry of Build.SUPPORTED_ABIS is the device's most preferred ABI, so the
         * server is asked for the build that matches it.
         */
        fun getDeviceAbi(): String {
            return Build.SUPPORTED_ABIS.firstOrNull() ?: "arm64-v8a"
        }
    }

    /**
     * The poller also reads this flow as its loop condition, so setting any state other than
     * Downloading stops the polling.
     */
    private val _updateState = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val updateState: StateFlow<UpdateState> = _updateState.asStateFlow()

    private val _currentUpdate = MutableStateFlow<AppUpdate?>(null)
    val currentUpdate: StateFlow<AppUpdate?> = _currentUpdate.asStateFlow()

    /**
     * -1 means no download is queued. The receiver compares broadcast ids against this value, so
     * it must be set by enqueue before any completion broadcast can arrive.
     */
    private var downloadId: Long = -1L
    private var downloadReceiver: BroadcastReceiver? = null

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * SupervisorJob keeps a failing poller or verification coroutine from cancelling its siblings.
     * After cleanup cancels the scope, later launches do not run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Each read of this getter creates the directory if it is missing. Code that needs the folder
     * to exist can therefore just touch the property.
     */
    private val updateDir: File
        get() = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_DIRECTORY).apply {
            if (!exists()) mkdirs()
        }

    private val apkFile: File
        get() = File(updateDir, APK_FILENAME)

    /**
     * Check for available updates.
     *
     * If API check succeeds and returns an update, use that.
     * If API check fails but we have notification info (versionName, etc.),
     * create a synthetic AppUpdate so the user at least sees what's available.
     * However, downloads will fail if downloadUrl is empty.
     */
    suspend fun checkForUpdate(
        fallbackVersionName: String? = null,
        fallbackVersionCode: Int? = null,
        fallbackChangelog: String? = null,
        fallbackDownloadUrl: String? = null,
        fallbackSha256: String? = null,
        fallbackSizeBytes: Long? = null
    ): AppUpdate? {
        // Four outcomes are possible: a server update, a fallback built from the caller's values,
        // Idle when neither exists, or Error when the call threw and no fallback name was given.
        _updateState.value = UpdateState.Checking

        return try {
            val response = apiService.checkForUpdate(
                applicationId = "info.garteria.app2.dev.debug",
                versionCode = 18,
                abi = getDeviceAbi()
            )

            if (response.isSuccessful) {
                val data = response.body()
                if (data?.updateAvailable == true) {
                    // If the body says an update exists but holds none, this throws. The catch
                    // block then applies the same fallback rules.
                    val update = data.update!!
                    _currentUpdate.value = update
                    _updateState.value = UpdateState.Available(update)
                    Log.i(TAG, "Update available: ${update.versionName} (current: 1.0.18-dev-debug)")
                    return update
                }
            }

            // The fallback is also used when the server answers normally with no update, not only
            // when the call fails.
            if (fallbackVersionName != null) {
                Log.i(TAG, "No API update, but showing notification info: $fallbackVersionName")
                val update = createFallbackUpdate(
                    fallbackVersionName, fallbackVersionCode, fallbackChangelog,
                    fallbackDownloadUrl, fallbackSha256, fallbackSizeBytes
                )
                _currentUpdate.value = update
                _updateState.value = UpdateState.Available(update)
                return update
            }

            _updateState.value = UpdateState.Idle
            Log.d(TAG, "No update available (current: 1.0.18-dev-debug)")
            null
        } catch (e: Exception) {
            Log.e(TAG, "Error checking for update", e)
            // A thrown error is hidden from the state whenever a fallback name exists; it is only
            // written to the log.
            if (fallbackVersionName != null) {
                Log.i(TAG, "API failed, but showing notification info: $fallbackVersionName")
                val update = createFallbackUpdate(
                    fallbackVersionName, fallbackVersionCode, fallbackChangelog,
                    fallbackDownloadUrl, fallbackSha256, fallbackSizeBytes
                )
                _currentUpdate.value = update
                _updateState.value = UpdateState.Available(update)
                return update
            }
            _updateState.value = UpdateState.Error("Failed to check for updates: ${e.message}")
            null
        }
    }

    private fun createFallbackUpdate(
        versionName: String,
        versionCode: Int?,
        changelog: String?,
        downloadUrl: String?,
        sha256: String?,
        sizeBytes: Long?
    ): AppUpdate {
        // Missing values become an empty URL, an empty checksum and size 0. The download and
        // verification steps turn these into errors, so a fallback update can be shown but not
        // installed.
        return AppUpdate(
            versionCode = versionCode ?: 19,
            versionName = versionName,
            downloadUrl = downloadUrl ?: "",
            sizeBytes = sizeBytes ?: 0,
            sha256 = sha256 ?: "",
            changelog = changelog,
            mandatory = false
        )
    }

    /**
     * Start downloading an update.
     * Monitors download progress and verifies checksum on completion.
     */
    fun downloadUpdate(update: AppUpdate) {
        // Check if we have a valid download URL
        if (update.downloadUrl.isBlank()) {
            // Returning early leaves any earlier download and receiver untouched. canRetry marks
            // this error as one the caller may offer to retry.
            Log.w(TAG, "Cannot download - no download URL available (notification-only update info)")
            _updateState.value = UpdateState.Error(
                "Download URL not available. The update notification was received but the download server may not be ready yet. Please try again later or check for updates manually.",
                canRetry = true
            )
            return
        }

        // Old APKs are deleted before enqueueing, so the file later checked at the fixed apkFile
        // path comes from this download.
        clearOldApks()

        // Cancel any existing download
        if (downloadId != -1L) {
            // Removing the old DownloadManager entry means an earlier id cannot complete and
            // trigger verification for this new request.
            downloadManager.remove(downloadId)
        }

        // Ensure the target directory exists
        updateDir

        val request = DownloadManager.Request(Uri.parse(update.downloadUrl))
            .setTitle("YpitApp Update")
            .setDescription("Downloading version ${update.versionName}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                "$APK_DIRECTORY/$APK_FILENAME"
            )
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)
            .setMimeType("application/vnd.android.package-archive")

        // The id must be stored before the poller starts and before the receiver registers,
        // because both filter by it.
        downloadId = downloadManager.enqueue(request)
        _updateState.value = UpdateState.Downloading(DownloadProgress(0, update.sizeBytes))

        Log.i(TAG, "Started download: ${update.downloadUrl}")
        Log.i(TAG, "Destination: ${apkFile.absolutePath}")
        Log.i(TAG, "Expected size: ${update.sizeBytes} bytes")

        // Poll download progress
        scope.launch {
            // The poller only reports progress and failures. A successful finish just ends the
            // loop, and the state stays Downloading until the receiver's verification replaces it.
            monitorDownloadProgress(update)
        }

        // Register receiver for download completion
        registerDownloadReceiver(update)
    }

    /**
     * The poller queries DownloadManager every 500 ms while the state is Downloading, turning
     * status rows into progress or Error. Cancellation or any outside state change ends it at the
     * next loop check.
     */
    private suspend fun monitorDownloadProgress(update: AppUpdate) {
        var lastLoggedPercent = -1
        while (_updateState.value is UpdateState.Downloading) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor: Cursor? = downloadManager.query(query)

            if (cursor != null && cursor.moveToFirst()) {
                val bytesDownloaded = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                )
                val bytesTotal = cursor.getLong(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                )
                val status = cursor.getInt(
                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                )

                // DownloadManager reports the total as -1 until the server sends a length, so the
                // advertised size is used instead. If that is also 0, the percentage stays at 0.
                val effectiveTotal = if (bytesTotal > 0) bytesTotal else update.sizeBytes

                when (status) {
                    DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {
                        _updateState.value = UpdateState.Downloading(
                            DownloadProgress(bytesDownloaded, effectiveTotal)
                        )
                        // Example: 3,500,000 of 10,000,000 bytes gives 3,500,000 × 100 /
                        // 10,000,000 = 35%.
                        val pct = if (effectiveTotal > 0) (bytesDownloaded * 100 / effectiveTotal).toInt() else 0
                        // Integer division turns -1/10 into 0, so nothing is logged below 10%.
                        // After that, one line is logged per ten-point band; for example, 10% logs
                        // but 19% does not, and 20% logs again.
                        if (pct / 10 != lastLoggedPercent / 10) {
                            Log.d(TAG, "Download progress: $bytesDownloaded/$effectiveTotal ($pct%) status=$status")
                            lastLoggedPercent = pct
                        }
                    }
                    // A paused download keeps its last progress value and the loop keeps polling,
                    // since DownloadManager may resume it by itself.
                    DownloadManager.STATUS_PAUSED -> {
                        val reason = cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                        )
                        Log.w(TAG, "Download paused: reason=$reason bytes=$bytesDownloaded/$effectiveTotal")
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        Log.i(TAG, "Download complete: $bytesDownloaded bytes, file exists: ${apkFile.exists()}, file size: ${apkFile.length()}")
                        cursor.close()
                        return
                    }
                    DownloadManager.STATUS_FAILED -> {
                        val reason = cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                        )
                        cursor.close()
                        val errorMsg = getDownloadErrorMessage(reason)
                        Log.e(TAG, "Download failed: $errorMsg (reason: $reason) bytes=$bytesDownloaded/$effectiveTotal")
                        // This Error also stops the completion receiver's work from mattering to
                        // the loop. The receiver still fires, and its verification then reports
                        // whatever file is present.
                        _updateState.value = UpdateState.Error("Download failed: $errorMsg")
                        return
                    }
                }
                cursor.close()
            } else {
                // A null cursor is simply polled again. An empty cursor means the id was removed,
                // for example by a new download or by cancelDownload, and ends the loop with an
                // error.
                Log.w(TAG, "Download query returned no results for id=$downloadId")
                if (cursor != null) {
                    cursor.close()
                    _updateState.value = UpdateState.Error("Download failed: download not found")
                    return
                }
            }
            delay(500)
        }
    }

    /**
     * Maps DownloadManager's COLUMN_REASON error codes to short messages. Unknown codes, including
     * HTTP status codes that the platform passes through as the reason, are shown as raw numbers.
     */
    private fun getDownloadErrorMessage(reason: Int): String {
        return when (reason) {
            DownloadManager.ERROR_UNKNOWN -> "Unknown error"
            DownloadManager.ERROR_CANNOT_RESUME -> "Cannot resume download"
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> "Storage not found"
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "File already exists"
            DownloadManager.ERROR_FILE_ERROR -> "Storage error"
            DownloadManager.ERROR_HTTP_DATA_ERROR -> "HTTP error"
            DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "Too many redirects"
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> "Insufficient storage space"
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "Server error"
            else -> "Error code: $reason"
        }
    }

    private fun registerDownloadReceiver(update: AppUpdate) {
        // Any earlier receiver is removed first, so at most one completion listener exists per
        // manager.
        unregisterDownloadReceiver()

        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast fires for every download the app queues, so only the current id is
                // handled.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (id == downloadId) {
                    // The receiver unregisters itself first, so a repeated broadcast cannot start
                    // a second verification.
                    unregisterDownloadReceiver()
                    scope.launch {
                        verifyAndPrepareInstall(update)
                    }
                }
            }
        }

        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from the system and this app,
        // and ContextCompat applies that flag on older API levels.
        ContextCompat.registerReceiver(
            context,
            downloadReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unregisterDownloadReceiver() {
        downloadReceiver?.let {
            try {
                // Unregistering twice throws IllegalArgumentException, for example when
                // cancelDownload runs after the receiver already removed itself. That exception is
                // ignored.
                context.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                // Receiver not registered
            }
        }
        downloadReceiver = null
    }

    /**
     * The checks run from cheapest to most costly: the file exists, it is not empty, a checksum is
     * present, and the hash matches. Any failure except a missing file also deletes the APK, so
     * installUpdate cannot pick up a rejected file.
     */
    private suspend fun verifyAndPrepareInstall(update: AppUpdate) {
        Log.i(TAG, "verifyAndPrepareInstall: checking ${apkFile.absolutePath}")

        if (!apkFile.exists()) {
            Log.e(TAG, "Downloaded APK file not found: ${apkFile.absolutePath}")
            // List what's in the directory for debugging
            updateDir.listFiles()?.forEach {
                Log.d(TAG, "  Found in updateDir: ${it.name} (${it.length()} bytes)")
            }
            _updateState.value = UpdateState.Error("Downloaded file not found")
            return
        }

        val fileSize = apkFile.length()
        Log.i(TAG, "Verifying checksum for ${apkFile.name} ($fileSize bytes, expected ${update.sizeBytes})")

        if (fileSize == 0L) {
            Log.e(TAG, "Downloaded file is empty!")
            apkFile.delete()
            _updateState.value = UpdateState.Error("Downloaded file is empty - download may have failed")
            return
        }

        // An update cannot be installed without a checksum to verify it against
        if (update.sha256.isBlank()) {
            Log.e(TAG, "No SHA256 checksum provided, cannot verify download")
            apkFile.delete()
            _updateState.value = UpdateState.Error("Download verification failed - no checksum available")
            return
        }

        val calculatedHash = calculateSha256(apkFile)
        // The comparison ignores case because calculateSha256 returns lower-case hex, while the
        // server value may use upper case.
        if (!calculatedHash.equals(update.sha256, ignoreCase = true)) {
            Log.e(TAG, "Checksum mismatch!")
            Log.e(TAG, "  Expected: ${update.sha256}")
            Log.e(TAG, "  Got:      $calculatedHash")
            Log.e(TAG, "  File size: $fileSize, expected: ${update.sizeBytes}")
            apkFile.delete()
            _updateState.value = UpdateState.Error("Download verification failed - file may be corrupted")
            return
        }

        Log.i(TAG, "Checksum verified successfully")
        // _currentUpdate is set again so observers hold the exact update that passed verification.
        _currentUpdate.value = update
        _updateState.value = UpdateState.ReadyToInstall(update)
    }

    /**
     * Launch the system installer for the downloaded update.
     */
    fun installUpdate() {
        // This method relies on the file left by verifyAndPrepareInstall. It does not check the
        // state first, so calling it before ReadyToInstall launches whatever APK sits at the path.
        if (!apkFile.exists()) {
            Log.e(TAG, "APK file not found for installation")
            _updateState.value = UpdateState.Error("APK file not found")
            return
        }

        // The state stays Installing after the installer opens; this class never moves it forward
        // from here.
        _updateState.value = UpdateState.Installing

        try {
            // The authority must match a FileProvider in the manifest whose paths cover the
            // updates folder. Otherwise this throws and the catch block reports Error.
            val apkUri = FileProvider.getUriForFile(
                context,
                "info.garteria.app2.dev.debug.fileprovider",
                apkFile
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI. NEW_TASK is required
                // because the context here is not an Activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
            Log.i(TAG, "Launched system installer for ${apkFile.name}")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to launch installer", e)
            _updateState.value = UpdateState.Error("Failed to launch installer: ${e.message}")
        }
    }

    /**
     * Remove old APK files from the update directory.
     */
    private fun clearOldApks() {
        // Only files ending in .apk are removed; anything else in the folder is kept. A failed
        // delete is logged but does not stop the download.
        updateDir.listFiles()?.forEach { file ->
            if (file.extension == "apk") {
                val deleted = file.delete()
                Log.d(TAG, "Deleted old APK: ${file.name} (success: $deleted)")
            }
        }
    }

    /**
     * The file is streamed through 8 KB buffers, so large APKs are never held in memory. The
     * 32-byte digest becomes 64 lower-case hex characters, two per byte.
     */
    private fun calculateSha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Cancel any in-progress download.
     */
    fun cancelDownload() {
        // The id goes back to -1 so a late completion broadcast for the removed download no longer
        // matches.
        if (downloadId != -1L) {
            downloadManager.remove(downloadId)
            downloadId = -1L
            Log.i(TAG, "Download cancelled")
        }
        unregisterDownloadReceiver()
        // Setting Idle also ends the polling loop at its next check.
        _updateState.value = UpdateState.Idle
    }

    /**
     * Handle an update notification payload.
     * Triggers a check if the notification indicates our version is outdated.
     */
    fun handleUpdateNotification(data: Map<String, Any?>) {
        // A payload missing either key, or with the wrong type, is dropped without logging. Any
        // numeric type is accepted for the version, so 19.0 becomes 19.
        val notifiedVersionCode = (data["versionCode"] as? Number)?.toInt() ?: return
        val notifiedAppId = data["applicationId"] as? String ?: return

        Log.i(TAG, "Received update notification: $notifiedAppId v$notifiedVersionCode")

        // If notification is for our app and has a higher version, trigger check
        if (notifiedAppId == "info.garteria.app2.dev.debug" &&
            notifiedVersionCode > 18) {
            Log.i(TAG, "Update notification relevant - triggering check")
            // The check runs without fallback values, so a failed request ends in Error or Idle
            // rather than showing the notification's data.
            scope.launch {
                checkForUpdate()
            }
        } else {
            Log.d(TAG, "Update notification not relevant " +
                "(appId: $notifiedAppId, version: $notifiedVersionCode)")
        }
    }

    /**
     * Reset update state.
     */
    fun resetState() {
        // Only the state is reset; any queued download, receiver or _currentUpdate value is left
        // as it is.
        _updateState.value = UpdateState.Idle
    }

    /**
     * Check if an update operation is currently in progress.
     */
    fun isUpdateInProgress(): Boolean {
        // Checking and ReadyToInstall are not counted as in progress.
        return _updateState.value is UpdateState.Downloading ||
            _updateState.value is UpdateState.Installing
    }

    /**
     * Clean up resources.
     */
    fun cleanup() {
        // cancelDownload runs first so the DownloadManager entry and receiver are released before
        // the scope is cancelled. The manager cannot start new coroutines afterwards.
        cancelDownload()
        scope.cancel()
    }
}
