/*
 * Exposes cloud shares, folders and files to the Storage Access Framework as a DocumentsProvider.
 * Document IDs carry their kind as a prefix: "root:0" is the single provider root,
 * "root:<shareId>" a share, and "folder:<id>" and "file:<id>" the items inside. Each query parses
 * that prefix, calls the cloud API inside runBlocking and fills a MatrixCursor. Every API call
 * goes through getApiService, which looks the service up lazily and caches it. openDocument
 * downloads into the cache directory, and a write-mode open uploads the changed content when the
 * caller closes it; network failures are swallowed, leaving empty cursors or null results.
 */
package info.garteria.app2.provider

import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import dagger.hilt.android.EntryPointAccessors
import info.garteria.app2.R
import info.garteria.app2.data.model.CloudFile
import info.garteria.app2.data.model.CreateFolderRequest
import info.garteria.app2.network.CloudApiService
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * DocumentsProvider exposing YPIT Cloud shares to Android's file picker.
 * Documents are fetched from the cloud API and downloaded files are cached locally.
 */
class YpitDocumentsProvider : DocumentsProvider() {

    /**
     * Default projections are used whenever the framework passes a null projection.
     */
    companion object {
        const val AUTHORITY = "info.garteria.app2.documents"
        /**
         * MatrixCursor rows are filled by column name, so if a caller's projection is narrower,
         * the values for missing columns are simply dropped.
         */
        private val DEFAULT_ROOT_PROJECTION = arrayOf(
            DocumentsContract.Root.COLUMN_ROOT_ID,
            DocumentsContract.Root.COLUMN_MIME_TYPES,
            DocumentsContract.Root.COLUMN_FLAGS,
            DocumentsContract.Root.COLUMN_ICON,
            DocumentsContract.Root.COLUMN_TITLE,
            DocumentsContract.Root.COLUMN_SUMMARY,
            DocumentsContract.Root.COLUMN_DOCUMENT_ID
        )
        /**
         * No row ever adds COLUMN_LAST_MODIFIED, so that column stays null in every document row.
         */
        private val DEFAULT_DOCUMENT_PROJECTION = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
            DocumentsContract.Document.COLUMN_FLAGS,
            DocumentsContract.Document.COLUMN_SIZE
        )
    }

    /**
     * Null until getApiService resolves the service; while it stays null, each later call tries
     * the lookup again.
     */
    private var apiService: CloudApiService? = null

    /**
     * Nothing is set up here; the API service is resolved on first use by getApiService.
     */
    override fun onCreate(): Boolean = true

    // ── Roots ─────────────────────────────────────────────────────────────────

    override fun queryRoots(projection: Array<out String>?): Cursor {
        val cursor = MatrixCursor(projection ?: DEFAULT_ROOT_PROJECTION)
        // Exactly one root is advertised; FLAG_SUPPORTS_SEARCH makes the picker send search
        // queries to querySearchDocuments.
        cursor.newRow().apply {
            add(DocumentsContract.Root.COLUMN_ROOT_ID, "ypit_cloud")
            add(DocumentsContract.Root.COLUMN_MIME_TYPES, "*/*")
            add(DocumentsContract.Root.COLUMN_FLAGS,
                DocumentsContract.Root.FLAG_SUPPORTS_CREATE or DocumentsContract.Root.FLAG_SUPPORTS_SEARCH)
            add(DocumentsContract.Root.COLUMN_ICON, R.drawable.ic_launcher_foreground)
            add(DocumentsContract.Root.COLUMN_TITLE, "YPIT Cloud")
            add(DocumentsContract.Root.COLUMN_SUMMARY, "Cloud file shares")
            // "root:0" is the ID that queryChildDocuments matches exactly in order to list the
            // shares.
            add(DocumentsContract.Root.COLUMN_DOCUMENT_ID, "root:0")
        }
        return cursor
    }

    // ── Documents ────────────────────────────────────────────────────────────

    override fun queryDocument(documentId: String?, projection: Array<out String>?): Cursor {
        val cursor = MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION)
        // A null ID yields a cursor with columns but no rows.
        documentId ?: return cursor

        when {
            // Every "root:" ID, whether the provider root or a share such as "root:7", gets this
            // same fixed row without any API call.
            documentId.startsWith("root:") -> {
                cursor.newRow().apply {
                    add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, documentId)
                    add(DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.MIME_TYPE_DIR)
                    add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, "YPIT Cloud")
                    add(DocumentsContract.Document.COLUMN_FLAGS, DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)
                    add(DocumentsContract.Document.COLUMN_SIZE, 0L)
                }
            }
            documentId.startsWith("folder:") -> {
                // A suffix that is not a number, such as "folder:abc", returns an empty cursor.
                val folderId = documentId.removePrefix("folder:").toLongOrNull() ?: return cursor
                // runBlocking holds the calling thread until the API answers; any exception,
                // missing service or null body leaves the cursor empty.
                runBlocking {
                    try {
                        val api = getApiService() ?: return@runBlocking
                        val folder = api.getFolder(folderId).body()?.data ?: return@runBlocking
                        cursor.newRow().apply {
                            add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, documentId)
                            add(DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.MIME_TYPE_DIR)
                            add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, folder.folderName)
                            add(DocumentsContract.Document.COLUMN_FLAGS, DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)
                            add(DocumentsContract.Document.COLUMN_SIZE, folder.totalSizeBytes)
                        }
                    } catch (e: Exception) {}
                }
            }
            documentId.startsWith("file:") -> {
                val fileId = documentId.removePrefix("file:").toLongOrNull() ?: return cursor
                runBlocking {
                    try {
                        val api = getApiService() ?: return@runBlocking
                        val file = api.getFile(fileId).body()?.data ?: return@runBlocking
                        // The requested ID is passed through so that the row's ID matches the ID
                        // the framework asked about.
                        addFileRow(cursor, file, documentId)
                    } catch (e: Exception) {}
                }
            }
        }
        return cursor
    }

    override fun queryChildDocuments(parentDocumentId: String?, projection: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION)
        // A null parent yields an empty cursor.
        parentDocumentId ?: return cursor

        runBlocking {
            try {
                val api = getApiService() ?: return@runBlocking

                // Each share becomes a "root:<shareId>" directory; read-only shares get flags 0,
                // so no create is offered inside them.
                if (parentDocumentId == "root:0") {
                    // Root: list shares
                    val shares = api.listShares().body()?.data ?: emptyList()
                    for (share in shares) {
                        cursor.newRow().apply {
                            add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, "root:${share.id}")
                            add(DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.MIME_TYPE_DIR)
                            add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, share.shareName)
                            add(DocumentsContract.Document.COLUMN_FLAGS,
                                if (share.isReadOnly) 0 else DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)
                            add(DocumentsContract.Document.COLUMN_SIZE, 0L)
                        }
                    }
                } else {
                    // Share or folder: list sub-folders and files
                    if (!parentDocumentId.startsWith("folder:") && !Regex("root:\\d+").matches(parentDocumentId)) {
                        return@runBlocking
                    }
                    // Exactly one of shareId and parentFolderId is set: "root:7" gives shareId 7
                    // with no parent folder, while "folder:12" gives parent folder 12 with no
                    // shareId.
                    val shareId = if (parentDocumentId.startsWith("root:")) {
                        parentDocumentId.removePrefix("root:").toLongOrNull()
                    } else null
                    val parentFolderId = if (parentDocumentId.startsWith("folder:")) {
                        parentDocumentId.removePrefix("folder:").toLongOrNull()
                    } else null

                    // Sub-folders are added first and files after them, so directories come before
                    // files in the listing.
                    val folders = api.listFolders(shareId = shareId, parentId = parentFolderId).body()?.data ?: emptyList()
                    for (folder in folders) {
                        cursor.newRow().apply {
                            add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, "folder:${folder.id}")
                            add(DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.MIME_TYPE_DIR)
                            add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, folder.folderName)
                            add(DocumentsContract.Document.COLUMN_FLAGS, DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)
                            add(DocumentsContract.Document.COLUMN_SIZE, folder.totalSizeBytes)
                        }
                    }

                    // Only page 1 with a limit of 200 is fetched, so a folder holding 250 files
                    // lists just the first 200 by filename.
                    val files = api.listFiles(shareId = shareId, folderId = parentFolderId, page = 1, limit = 200, sort = "filename").body()?.data ?: emptyList()
                    for (file in files) addFileRow(cursor, file)
                }
            } catch (e: Exception) {}
        }
        return cursor
    }

    /**
     * The one root spans every share, so the search covers them all. Only the first page of up to
     * 50 matching files is listed.
     */
    override fun querySearchDocuments(rootId: String?, query: String?, projection: Array<out String>?): Cursor {
        // rootId is not used; every search goes to the same API call.
        val cursor = MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION)
        // A null query returns an empty cursor without calling the API.
        query ?: return cursor

        runBlocking {
            try {
                val api = getApiService() ?: return@runBlocking
                val files = api.searchFiles(query).body()?.data ?: emptyList()
                for (file in files) addFileRow(cursor, file)
            } catch (e: Exception) {}
        }
        return cursor
    }

    @Throws(FileNotFoundException::class)
    override fun openDocument(documentId: String?, mode: String?, signal: CancellationSignal?): ParcelFileDescriptor? {
        documentId ?: return null
        // Only "file:<n>" IDs can be opened; folders, shares and malformed IDs give null.
        if (!documentId.startsWith("file:")) return null
        val fileId = documentId.removePrefix("file:").toLongOrNull() ?: return null

        // The !! throws if the provider has no context.
        val cacheDir = context!!.cacheDir
        // The cache name depends only on the file ID, so later opens of the same file reuse this
        // path.
        val cacheFile = File(cacheDir, "saf_$fileId")

        runBlocking {
            try {
                val api = getApiService() ?: return@runBlocking
                val response = api.downloadFile(fileId)
                // A failed response leaves any earlier cache file in place, and that older content
                // is what gets opened below.
                if (response.isSuccessful) {
                    // The body goes to a temporary file that replaces the cache file only once it is
                    // complete. If the body is null or the request fails or breaks off, the cache
                    // file is left as it was.
                    response.body()?.byteStream()?.use { input ->
                        val partFile = File(cacheDir, "saf_$fileId.part")
                        FileOutputStream(partFile).use { output ->
                            input.copyTo(output)
                        }
                        // The rename puts the fully written content under the cache name.
                        partFile.renameTo(cacheFile)
                    }
                }
            } catch (e: Exception) {}
        }

        // This is reached only when neither this download nor an earlier one left a cache file.
        if (!cacheFile.exists()) return null
        // A null mode is treated as read-only "r".
        val accessMode = ParcelFileDescriptor.parseMode(mode ?: "r")
        // Any mode containing 'w', including "rw" and "wt", skips this plain open and takes the
        // upload path below.
        if (mode?.contains('w') != true) return ParcelFileDescriptor.open(cacheFile, accessMode)
        // A write-mode open uploads the new content into the file's share and folder once the caller
        // closes it cleanly; the server keeps it as the file's next version. The close is reported
        // on the main thread, so the upload runs on a thread of its own.
        return ParcelFileDescriptor.open(cacheFile, accessMode, Handler(context!!.mainLooper)) { error ->
            if (error == null) thread {
                // The file record is fetched again to learn its share, folder and filename, and
                // the cached content is then uploaded under that name.
                runBlocking {
                    try {
                        val api = getApiService() ?: return@runBlocking
                        val file = api.getFile(fileId).body()?.data ?: return@runBlocking
                        api.upload(file.shareId, file.folderId, file.filename, cacheFile.asRequestBody())
                    } catch (e: Exception) {}
                }
            }
        }
    }

    /**
     * Creates a folder, or an empty file whose content comes with a later write, in a share's root
     * ("root:<shareId>") or in a folder. The provider root "root:0" names no share, so the server
     * refuses it.
     */
    @Throws(FileNotFoundException::class)
    override fun createDocument(parentDocumentId: String?, mimeType: String?, displayName: String?): String {
        // A null name fails at once, before any network call.
        val name = displayName ?: throw FileNotFoundException("No name for the new document")
        val created = runBlocking {
            try {
                val api = getApiService() ?: return@runBlocking null
                // folderId is set only for a "folder:<n>" parent; for "root:" parents it stays
                // null, so the item is created at the share's top level.
                val folderId = parentDocumentId?.takeIf { it.startsWith("folder:") }?.removePrefix("folder:")?.toLongOrNull()
                // For a folder parent the share comes from the folder's own record; for "root:7"
                // it is 7, and "root:0" gives 0.
                val shareId = if (folderId != null) api.getFolder(folderId).body()?.data?.shareId
                    else parentDocumentId?.takeIf { it.startsWith("root:") }?.removePrefix("root:")?.toLongOrNull()
                // A parent that is neither kind, or a folder lookup that fails, ends with null and
                // so with the exception below.
                shareId ?: return@runBlocking null
                // Only the directory MIME type creates a folder; any other type, including null,
                // creates a file.
                if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) {
                    api.createFolder(CreateFolderRequest(shareId = shareId, parentId = folderId, folderName = name))
                        .body()?.data?.let { "folder:${it.id}" }
                } else {
                    // A zero-byte upload creates the file entry, and its ID becomes the new
                    // document ID.
                    api.upload(shareId, folderId, name, ByteArray(0).toRequestBody()).body()?.data?.let { "file:${it.id}" }
                }
            } catch (e: Exception) { null }
        }
        // Every failure path, including swallowed exceptions, surfaces here as a
        // FileNotFoundException.
        return created ?: throw FileNotFoundException("Could not create $displayName in $parentDocumentId")
    }

    /**
     * Only files advertise delete. As the app's own delete does, this moves the file to the trash.
     */
    @Throws(FileNotFoundException::class)
    override fun deleteDocument(documentId: String?) {
        // Folders, shares and malformed IDs throw before any network call.
        val fileId = documentId?.takeIf { it.startsWith("file:") }?.removePrefix("file:")?.toLongOrNull()
            ?: throw FileNotFoundException("No such file: $documentId")
        val trashed = runBlocking {
            try {
                // Only a successful HTTP response counts; a missing service or an exception counts
                // as failure.
                getApiService()?.trashFile(fileId)?.isSuccessful == true
            } catch (e: Exception) { false }
        }
        if (!trashed) throw FileNotFoundException("Could not delete $documentId")
    }

    /** One file's row, as a listing, a search and the file's own query give it. */
    private fun addFileRow(cursor: MatrixCursor, file: CloudFile, documentId: String = "file:${file.id}") {
        cursor.newRow().apply {
            add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, documentId)
            // A blank server MIME type falls back to application/octet-stream, so the picker
            // always gets a type.
            add(DocumentsContract.Document.COLUMN_MIME_TYPE, file.mimeType.ifBlank { "application/octet-stream" })
            add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, file.filename)
            add(DocumentsContract.Document.COLUMN_SIZE, file.fileSize)
            // Every file row advertises both write and delete, whatever the share's read-only
            // setting.
            add(DocumentsContract.Document.COLUMN_FLAGS, DocumentsContract.Document.FLAG_SUPPORTS_WRITE or DocumentsContract.Document.FLAG_SUPPORTS_DELETE)
        }
    }

    /** Uploads the content as the named file into a share's folder, or its top level when folderId is null. */
    private suspend fun CloudApiService.upload(shareId: Long, folderId: Long?, name: String, content: RequestBody) = uploadFile(
        shareId.toString().toRequestBody(),
        (folderId ?: 0L).toString().toRequestBody(),
        MultipartBody.Part.createFormData("file", name, content)
    )

    private fun getApiService(): CloudApiService? {
        // Once resolved, the cached service is reused for the provider's lifetime.
        if (apiService != null) return apiService
        // Without a context there is no lookup, and callers bail out on the null.
        val ctx = context ?: return null
        try {
            // The service comes from the application's Hilt component through the entry point,
            // since the provider is not injected directly.
            val entryPoint = EntryPointAccessors.fromApplication(
                ctx.applicationContext,
                CloudApiServiceEntryPoint::class.java
            )
            apiService = entryPoint.cloudApiService()
        } catch (e: Exception) {}
        // This is still null if the lookup threw; the exception is dropped and the next call
        // retries.
        return apiService
    }
}
