/*
 * Drives the cloud file features through the app UI, the system documents API and WorkManager
 * against the stub's cloud store. Tests sign in, seed shares, files and locks in the stub, then
 * act through the Compose screens, activity results, share intents or the content resolver. They
 * assert on the stub's stored rows and bytes. Uploads and downloads run as background work, so
 * helpers poll the main looper and WorkManager until a tagged work item finishes or a text
 * appears. A stub media store is registered before each test so that downloads have somewhere to
 * write.
 */
package info.garteria.app2.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import info.garteria.app2.AppUiTest
import info.garteria.app2.provider.YpitDocumentsProvider
import info.garteria.app2.stubs.DeviceMediaStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import kotlin.random.Random

/** Cloud files: browser, chunked upload, downloads and the share target through the workers, documents provider, locks. */
class CloudTest : AppUiTest() {
    /**
     * Read on each use, so it always returns the current test's application context.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /** The device has a media store (AppUiTest builds WorkManager anew for each test's application). */
    @Before
    fun mediaStore() {
        // Registers the stub media store under the real MediaStore authority, so MediaStore writes
        // such as a finished download reach it through the content resolver.
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** A content Uri another app would hand over, serving bytes. */
    private fun sharedUri(name: String, bytes: ByteArray): Uri = Uri.parse("content://other.app.files/$name").also { uri ->
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
    }

    /**
     * Waits up to 20 s for work with this tag to finish. Each poll idles the main looper and
     * sleeps 20 ms so that worker threads and posted callbacks can progress.
     */
    private fun finishedWork(tag: String): WorkInfo {
        compose.waitUntil(20_000) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
            WorkManager.getInstance(context).getWorkInfosByTag(tag).get().any { it.state.isFinished }
        }
        // single() fails the test unless exactly one work item carries the tag.
        return WorkManager.getInstance(context).getWorkInfosByTag(tag).get().single()
    }

    /**
     * hasText matches the whole text by default, so a label like Sharing does not also match
     * longer texts that contain it.
     */
    private fun waitForExact(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Finds the stub's file row by name; single fails if there is none or there are several.
     */
    private fun storedFile(name: String) = stub.cloud.files().single { it["filename"].asString == name }

    /**
     * Opens a share from the browser's list; New folder appearing shows the share's contents are
     * on screen.
     */
    private fun openShare(name: String) {
        openFromDrawer("Cloud files")
        waitFor(name)
        click(name)
        waitFor("New folder")
    }

    @Test
    fun createAFolderUploadAFileIntoItInChunksAndDownloadTheSameBytes() {
        signIn("cleo")
        openFromDrawer("Cloud files")
        click("Add share")
        compose.onNodeWithText("Share name").performTextInput("Docs")
        click("Save")
        waitFor("Docs")
        stub.cloud.listingDelaySeconds = 1 // the share's listing answers after the new folder is made
        click("Docs")
        click("New folder")
        compose.onNodeWithText("Name").performTextInput("Reports")
        click("OK")
        Thread.sleep(1_500) // past that answer
        waitFor("Reports")
        click("Reports")
        waitFor("This folder is empty")

        click("Upload") // a picked file that can't be read is refused with a message
        // The picker returns a file uri in the cache directory that was never written, so reading
        // it fails.
        shadowOf(compose.activity).receiveResult(shadowOf(compose.activity).nextStartedActivityForResult.intent,
            Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(context.cacheDir, "gone.bin"))))
        // The failure shows only as a toast, so the loop idles the looper until the latest toast
        // starts with Upload failed.
        compose.waitUntil(10_000) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            ShadowToast.getTextOfLatestToast()?.startsWith("Upload failed") == true
        }
        // A fixed seed gives the same bytes on every run.
        val bytes = Random(7).nextBytes(1_200_000) // three chunks
        click("Upload")
        val pick = shadowOf(compose.activity).nextStartedActivityForResult
        // The upload button must open the system picker with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(compose.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(sharedUri("report.bin", bytes)))
        // The size in bytes is listed once the upload has completed; the 20 s limit allows for all
        // chunks to arrive.
        waitFor("1200000 B", 20_000)
        val stored = storedFile("report.bin")
        // The folder made in the UI is the only folder row, and the file must have been stored
        // inside it.
        val folder = stub.store.list("cloud_folders").single()
        assertEquals(folder["id"], stored["folder_id"])
        // The chunks reassemble into exactly the uploaded bytes.
        assertArrayEquals(bytes, stub.cloud.bytes(stored["id"].asLong))

        clickDescription("More: report.bin")
        click("Download")
        // The download runs as work tagged cloud_download; its output file_uri points into the
        // stub media store, where the saved bytes are read back.
        val download = finishedWork("cloud_download")
        assertEquals(WorkInfo.State.SUCCEEDED, download.state)
        val saved = Uri.parse(download.outputData.getString("file_uri"))
        assertArrayEquals(bytes, context.contentResolver.openInputStream(saved)!!.use { it.readBytes() })
    }

    @Test
    fun aChunkedUploadGoesOnAfterTheUserSwitchesTabAndOpensAFileMidway() {
        signIn("ivy")
        val share = stub.cloud.addShare("ivy", "Media", false)
        stub.cloud.addFile("ivy", share, "notes.txt", "n".toByteArray())
        openShare("Media")
        waitFor("notes.txt")

        val bytes = Random(9).nextBytes(2_500_000) // five chunks
        click("Upload")
        val pick = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(sharedUri("clip.bin", bytes)))
        // Waits for the first progress step so that navigation starts while chunks remain to be
        // sent.
        waitFor("Uploading clip.bin 20%")
        synchronized(stub) { // the server answers no chunk while the user leaves the browser
            // Switches tab, returns to Files and opens a file's detail screen, which shows
            // Sharing; the upload has to keep running through all of this.
            click("Favorites")
            click("Files")
            click("notes.txt")
            waitForExact("Sharing")
        }
        clickDescription("Back")
        // After the stub is released the remaining chunks arrive and the full size appears.
        waitFor("2500000 B", 20_000)
        assertArrayEquals(bytes, stub.cloud.bytes(storedFile("clip.bin")["id"].asLong))
    }

    @Test
    fun aFileSharedToTheAppLandsInTheFirstWritableShareAndTheDocumentsProviderOpensIt() {
        signIn("dora")
        // Archive is created before Inbox, yet the shared file must not land in it.
        stub.cloud.addShare("dora", "Archive", true)
        val inbox = stub.cloud.addShare("dora", "Inbox", false)
        val bytes = "minutes of the meeting".toByteArray()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, sharedUri("minutes.txt", bytes))
        // Starting the receiver with an ACTION_SEND intent and a stream extra queues an upload
        // tagged cloud_upload.
        Robolectric.buildActivity(CloudShareReceiverActivity::class.java, send).setup()

        assertEquals(WorkInfo.State.SUCCEEDED, finishedWork("cloud_upload").state)
        // The file landed in Inbox, the first share that is not skipped.
        assertEquals(inbox, storedFile("minutes.txt")["share_id"].asLong)
        openShare("Inbox")
        waitFor("minutes.txt")

        val resolver = context.contentResolver
        val authority = YpitDocumentsProvider.AUTHORITY
        // Lists a document's children as pairs of display name and document id.
        fun children(parent: String) = resolver.query(DocumentsContract.buildChildDocumentsUri(authority, parent), null, null, null)!!.use { c ->
            List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)) to c.getString(c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)) }
        }
        // The provider's root; its document id is the parent of the share list.
        val root = resolver.query(DocumentsContract.buildRootsUri(authority), null, null, null)!!.use { c ->
            c.moveToFirst()
            c.getString(c.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_DOCUMENT_ID))
        }
        // The provider lists both shares as the root's children, Archive first.
        assertEquals(listOf("Archive", "Inbox"), children(root).map { it.first })
        // A share's document id is "root:" followed by the share id.
        val (name, documentId) = children("root:$inbox").single()
        assertEquals("minutes.txt", name)
        // Opening the document through the provider streams the cloud file's bytes.
        val read = resolver.openInputStream(DocumentsContract.buildDocumentUri(authority, documentId))!!.use { it.readBytes() }
        assertArrayEquals(bytes, read)
    }

    @Test
    fun theDocumentsProviderUploadsWritesAndCreatesSearchesAndTrashesInTheCloud() {
        signIn("ivy")
        val share = stub.cloud.addShare("ivy", "Papers", false)
        val file = stub.cloud.addFile("ivy", share, "notes.txt", "first draft".toByteArray())
        val resolver = context.contentResolver
        val authority = YpitDocumentsProvider.AUTHORITY
        fun uri(documentId: String) = DocumentsContract.buildDocumentUri(authority, documentId)

        val edited = "second draft".toByteArray()
        // Mode wt truncates before writing; the provider sends the new content to the cloud in the
        // background, hence the wait on the server's bytes.
        resolver.openOutputStream(uri("file:$file"), "wt")!!.use { it.write(edited) }
        waitForServer(10_000) { stub.cloud.bytes(file).contentEquals(edited) }

        // A directory made under the share, then a text file made inside it; the new file row must
        // point at the new folder row.
        val folder = DocumentsContract.createDocument(resolver, uri("root:$share"), DocumentsContract.Document.MIME_TYPE_DIR, "Drafts")!!
        val created = DocumentsContract.createDocument(resolver, folder, "text/plain", "outline.txt")!!
        assertEquals(stub.store.list("cloud_folders").single()["id"], storedFile("outline.txt")["folder_id"])

        val search = DocumentsContract.buildSearchDocumentsUri(authority, "ypit_cloud", "outline")
        // The search runs under the root id ypit_cloud with the display-name query argument set,
        // and only the new outline.txt may match.
        val found = resolver.query(search, null, Bundle().apply { putString(DocumentsContract.QUERY_ARG_DISPLAY_NAME, "outline") }, null)!!.use { c ->
            List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)) }
        }
        assertEquals(listOf(DocumentsContract.getDocumentId(created)), found)

        // Deleting through the provider moves the file to the trash: the row remains with
        // is_trashed set.
        assertTrue(DocumentsContract.deleteDocument(resolver, uri("file:$file")))
        assertTrue(storedFile("notes.txt")["is_trashed"].asBoolean)
    }

    @Test
    fun aLockHeldByAnotherUserShowsTheConflictAndTakingItOverMakesTheUserTheHolder() {
        signIn("eve")
        val share = stub.cloud.addShare("eve", "Team", false)
        val file = stub.cloud.addFile("eve", share, "plan.txt", "draft".toByteArray())
        // Another user holds the lock, so the signed-in user sees a conflict.
        stub.cloud.lockAs("finn", file, 600)
        val finn = stub.cloud.userNumber("finn")
        openShare("Team")
        waitFor("plan.txt")
        click("plan.txt")
        // The holder is shown by user number, not by name.
        waitFor("Locked by user #$finn")

        click("Edit")
        // Editing a locked file shows the holder and the lock type instead of opening the editor.
        waitFor("User #$finn holds a exclusive lock")
        compose.onNodeWithText("Take over").performSemanticsAction(SemanticsActions.OnClick)
        waitForExact("Unlock")
        // After the takeover the stored lock names the signed-in user as holder, and the screen
        // offers Unlock.
        assertEquals(stub.cloud.userNumber("eve"), storedFile("plan.txt")["lock"].asJsonObject["lock_holder_id"].asLong)
        // The takeover button is not offered once the user holds the lock.
        compose.onNodeWithText("Force Takeover").assertDoesNotExist()
    }

    @Test
    fun sharingWithAUserTakesTheirIdAndRefusesOneTooLongForANumber() {
        signIn("gus")
        val hal = stub.cloud.userNumber("hal")
        val share = stub.cloud.addShare("gus", "Notes", false)
        stub.cloud.addFile("gus", share, "memo.txt", "hi".toByteArray())
        openShare("Notes")
        waitFor("memo.txt")
        click("memo.txt")
        waitForExact("Sharing")
        click("Sharing")
        click("Share with user")
        // The other user's number, typed into the share dialog as the id.
        compose.onNodeWithText("User id").performTextInput("$hal")
        click("Share")
        waitFor("User #$hal")
        click("Share with user")
        // Twenty digits is larger than the largest Long (19 digits), so the id can't be parsed and
        // Share stays disabled.
        compose.onNodeWithText("User id").performTextInput("99999999999999999999")
        compose.onNodeWithText("Share").assertIsNotEnabled()
    }
}
