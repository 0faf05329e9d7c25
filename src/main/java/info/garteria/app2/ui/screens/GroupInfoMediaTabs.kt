/*
 * Draws three tabs, Media, Files and Links, bound to one shared integer state. It is wrapped as a
 * Function2 so it fits where a composable taking only a composer and change flags is expected.
 * Clicking a tab writes its index (0, 1 or 2), and the tab whose index matches is drawn as
 * selected.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

/**
 * Any value other than 0, 1 or 2 leaves every tab unselected.
 */
class GroupInfoMediaTabs(private val selectedMediaTab: MutableIntState) : Function2<Composer, Int, Unit> {

    // One tab per media category; selecting a tab stores its index.
    private val content: @Composable () -> Unit = {
        Tab(selected = selectedMediaTab.intValue == 0, onClick = remember {
            { selectedMediaTab.intValue = 0 }
        }) {
            Text("Media")
        }
        Tab(selected = selectedMediaTab.intValue == 1, onClick = remember {
            { selectedMediaTab.intValue = 1 }
        }) {
            Text("Files")
        }
        Tab(selected = selectedMediaTab.intValue == 2, onClick = remember {
            { selectedMediaTab.intValue = 2 }
        }) {
            Text("Links")
        }
    }

    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // A compiled composable lambda takes the composer and change flags as trailing parameters.
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }
}
