/*
 * Tests pin reordering in HomeBoardViewModel over a real HomeRepository. The routed fake server
 * keeps its pin order in serverOrder. The PUT handler records the request in sentOrder and adopts
 * the new order only when reorderStatus is 200. pinFetches counts pin GETs, so 2 means one refetch
 * after a save. shown() reads the view model's pins and cached() reads the repository's stored
 * pins, so comparing the two separates the order shown at once from the saved one. The user u1 is
 * stored before vm is first read.
 */
package info.garteria.app2.viewmodels

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import info.garteria.app2.data.model.PinOrder
import info.garteria.app2.data.model.ReorderPinsRequest
import info.garteria.app2.data.model.User
import info.garteria.app2.repository.AppWiring
import info.garteria.app2.repository.HomeRepository
import info.garteria.app2.util.AppError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Pin reordering in HomeBoardViewModel: shown at once, saved on the server, cache refreshed from it. */
@RunWith(RobolectricTestRunner::class)
class HomeBoardViewModelTest {
    private val app = AppWiring()
    private val vms = ViewModels()
    private val home by lazy { HomeRepository(app.api, app.db.homeBoardDao(), app.db.homePinDao(), app.session) }
    private val vm by lazy { vms.keep(HomeBoardViewModel(home, app.session, SavedStateHandle())) }

    // the fake server's pins, in its order; what it was sent to reorder; how often pins were fetched
    @Volatile private var serverOrder = listOf("p1", "p2", "p3")
    @Volatile private var sentOrder: List<PinOrder>? = null
    @Volatile private var pinFetches = 0
    @Volatile private var reorderStatus = 200

    /**
     * Each pin's sortOrder is its index in serverOrder.
     */
    private fun pin(id: String, order: Int) =
        """{"id":"$id","userId":"u1","pinType":"note","tileSize":"medium","snapshotTitle":"pin $id","sortOrder":$order,"pinnedAt":1}"""

    private fun shown() = vm.uiState.value.pins.map { it.id }
    /**
     * first() takes the current cached list once instead of collecting the flow.
     */
    private fun cached() = runBlocking { home.getPins().first().map { it.id } }

    @Before
    fun signInAndServe() {
        // u1 matches the userId of every pin the server returns.
        runBlocking { app.session.saveUser(User(id = "u1", username = "ann", email = "ann@example.org")) }
        app.route { r ->
            when (r.call) {
                "GET /api/home/boards" -> json(200, """{"success":true,"data":[]}""")
                "GET /api/home/pins" -> {
                    pinFetches++
                    json(200, """{"success":true,"data":[${serverOrder.mapIndexed { i, id -> pin(id, i) }.joinToString(",")}]}""")
                }
                "PUT /api/home/pins/reorder" -> {
                    val pins = app.gson.fromJson(r.body.readUtf8(), ReorderPinsRequest::class.java).pins
                    sentOrder = pins
                    // Sorting by sortOrder turns [p3→0, p1→1, p2→2] back into the list p3, p1, p2
                    // for later GETs.
                    if (reorderStatus == 200) serverOrder = pins.sortedBy { it.sortOrder }.map { it.pinId }
                    json(reorderStatus, """{"success":${reorderStatus == 200}}""")
                }
                else -> null
            }
        }
    }

    @After
    fun close() = listOf(vms, app).forEach { it.close() }

    private fun dragThirdToTop() {
        // Waits for the first load before dragging.
        awaitMain("pins loaded") { shown() == listOf("p1", "p2", "p3") }
        val (p1, p2, p3) = vm.uiState.value.pins
        // The optimistic update is checked right after this call, with no looper run in between.
        vm.reorderPins(listOf(p3, p1, p2))
        assertEquals("shown at once, before the server answers", listOf("p3", "p1", "p2"), shown())
    }

    @Test
    fun reorderIsShownAtOnceSavedOnTheServerAndKeptInTheCache() {
        dragThirdToTop()
        // A second fetch means the pins were reloaded after the save, and the cache must hold the
        // new order.
        awaitMain("order saved and pins refetched") { pinFetches == 2 && cached() == listOf("p3", "p1", "p2") }
        // The new positions are sent as sortOrder values counted from 0.
        assertEquals(listOf(PinOrder("p3", 0), PinOrder("p1", 1), PinOrder("p2", 2)), sentOrder)
        awaitMain("cache re-emitted") { shown() == listOf("p3", "p1", "p2") }
        assertNull(vm.uiState.value.error)
    }

    @Test
    fun refusedReorderShowsTheErrorAndLeavesTheSavedOrder() {
        // Set before vm is first read. The handler reads it only when the PUT arrives.
        reorderStatus = 500
        dragThirdToTop()
        awaitMain("error shown") { vm.uiState.value.error != null }
        assertEquals(AppError.Server.InternalError().userMessage, vm.uiState.value.error)
        assertEquals(listOf("p1", "p2", "p3"), cached())
        // After the refused save there was no refetch, only the initial load.
        assertEquals(1, pinFetches)
        // Clearing a search brings back the saved order, from allPins.
        vm.toggleSearch()
        vm.toggleSearch()
        // The saved order is shown, not the optimistic one that failed.
        assertEquals(listOf("p1", "p2", "p3"), shown())
    }

    // the search filter waits for the query to stay unchanged for 300 ms
    private fun searchSettlesOn(vararg ids: String) = awaitMain("search shows ${ids.toList()}") {
        // Each check advances the main looper's clock by 300 ms, so the pending search filter can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        shown() == ids.toList()
    }

    @Test
    fun reorderingSearchResultsKeepsTheOtherPinsInTheirPlaces() {
        // "a" matches a1 and a3 but not b2.
        serverOrder = listOf("a1", "b2", "a3")
        awaitMain("pins loaded") { shown() == listOf("a1", "b2", "a3") }
        vm.toggleSearch()
        vm.searchPins("a")
        searchSettlesOn("a1", "a3")
        val (a1, a3) = vm.uiState.value.pins
        vm.reorderPins(listOf(a3, a1))
        awaitMain("order saved and pins refetched") { pinFetches == 2 }
        // The two results keep the slots the filtered pins held, 0 and 2, in their new order: a3
        // takes 0 and a1 takes 2, while b2 stays at 1.
        assertEquals(listOf(PinOrder("a3", 0), PinOrder("b2", 1), PinOrder("a1", 2)), sentOrder)
        vm.toggleSearch()
        // Closing the search shows the full list in the order the server saved.
        searchSettlesOn("a3", "b2", "a1")
    }
}
