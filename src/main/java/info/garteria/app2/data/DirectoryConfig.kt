package info.garteria.app2.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Centralized directory configuration for all storage locations.
 * Single source of truth for file paths used throughout the app.
 */
@Singleton
class DirectoryConfig @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // ========================================
    // Internal Directories (App-Private, Protected)
    // ========================================

    /**
     * Main app cache directory - cleared on app uninstall
     */
    val cacheDir: File get() = context.cacheDir

    /**
     * Files directory - persists across app updates, cleared on uninstall
     */
    val filesDir: File get() = context.filesDir

    /**
     * External cache directory (if available)
     */
    val externalCacheDir: File? get() = context.externalCacheDir

    // ========================================
    // Cache Subdirectories
    // ========================================

    /**
     * Image cache directory
     */
    val imageCacheDir: File
        get() = File(cacheDir, DIR_IMAGE_CACHE).apply { mkdirs() }

    /**
     * Media cache directory
     */
    val mediaCacheDir: File
        get() = File(cacheDir, DIR_MEDIA_CACHE).apply { mkdirs() }

    /**
     * HTTP response cache directory
     */
    val httpCacheDir: File
        get() = File(cacheDir, DIR_HTTP_CACHE).apply { mkdirs() }

    /**
     * Temporary files directory
     */
    val tempDir: File
        get() = File(cacheDir, DIR_TEMP).apply { mkdirs() }

    // ========================================
    // File Directories (Persistent)
    // ========================================

    /**
     * Offline maps directory
     */
    val offlineMapsDir: File
        get() = File(filesDir, DIR_OFFLINE_MAPS).apply { mkdirs() }

    /**
     * Downloads directory
     */
    val downloadsDir: File
        get() = File(filesDir, DIR_DOWNLOADS).apply { mkdirs() }

    /**
     * VoIP recordings directory
     */
    val voipRecordingsDir: File
        get() = File(filesDir, DIR_VOIP_RECORDINGS).apply { mkdirs() }

    /**
     * Exports directory
     */
    val exportsDir: File
        get() = File(filesDir, DIR_EXPORTS).apply { mkdirs() }

    // ========================================
    // Database Directory
    // ========================================

    /**
     * Database file
     */
    val databaseFile: File
        get() = context.getDatabasePath(DATABASE_NAME)

    // ========================================
    // Utility Methods
    // ========================================

    /**
     * Get size of a directory in bytes
     */
    fun getDirectorySize(dir: File): Long {
        // A missing directory counts as zero bytes instead of failing.
        return if (dir.exists()) {
            // The walk is recursive, but only regular files add their length. Files of 100 and 250
            // bytes, one of them in a subfolder, give 350.
            dir.walkTopDown()
                .filter { it.isFile }
                .map { it.length() }
                .sum()
        } else 0L
    }

    /**
     * Clear all files in a directory
     */
    fun clearDirectory(dir: File): Boolean {
        return try {
            // listFiles returns null when the directory is missing or is not a directory, so
            // nothing happens and the result is still true. The directory itself is kept and only
            // its contents go. true means no exception was thrown, not that every entry was
            // removed.
            dir.listFiles()?.forEach { it.deleteRecursively() }
            true
        } catch (e: Exception) {
            // Only a thrown exception, such as a SecurityException, gives false.
            false
        }
    }

    /**
     * Get total cache size across all cache directories
     */
    fun getTotalCacheSize(): Long {
        // The external cache is a separate root, so it is added on its own. Without external
        // storage it counts as zero. The image, media, HTTP and temp subdirectories sit inside
        // cacheDir and are counted only once.
        return getDirectorySize(cacheDir) +
               (externalCacheDir?.let { getDirectorySize(it) } ?: 0L)
    }

    /**
     * These names are relative to cacheDir or filesDir. Renaming one points its getter at a new
     * empty directory, and the old files stay where they were. Each subdirectory getter calls
     * mkdirs on every read, so callers need no separate create step.
     */
    companion object {
        // Internal directory names
        const val DIR_IMAGE_CACHE = "image_cache"
        const val DIR_MEDIA_CACHE = "media_cache"
        const val DIR_HTTP_CACHE = "http_cache"
        const val DIR_TEMP = "temp"
        const val DIR_OFFLINE_MAPS = "offline_maps"
        const val DIR_DOWNLOADS = "downloads"
        const val DIR_VOIP_RECORDINGS = "voip_recordings"
        const val DIR_EXPORTS = "exports"

        // Database
        const val DATABASE_NAME = "ypit_database"

        // Server paths (relative to server root)
        const val SERVER_USER_PATH = "/files/{username}"

        @Deprecated("Content-addressable storage uses v/{shard}/{uuid} paths from API")
        const val SERVER_MEDIA_PATH = "/files/{username}/playlists"
    }

    /**
     * Build a server path for user files
     */
    fun buildServerUserPath(username: String): String {
        // Every "{username}" is replaced by the name exactly as given: "alice" gives
        // "/files/alice".
        return SERVER_USER_PATH.replace("{username}", username)
    }

    /**
     * Build a server path for media files
     */
    fun buildServerMediaPath(username: String): String {
        // "alice" gives "/files/alice/playlists".
        return SERVER_MEDIA_PATH.replace("{username}", username)
    }

    /**
     * Create a temporary file in the temp directory
     */
    fun createTempFile(prefix: String, suffix: String = ".tmp"): File {
        // Reading tempDir runs mkdirs before the file is created. The name gets a random part
        // between prefix and suffix. A prefix shorter than three characters makes createTempFile
        // throw IllegalArgumentException.
        return File.createTempFile(prefix, suffix, tempDir)
    }
}
