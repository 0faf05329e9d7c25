/*
 * Renders an icon button that pops the navigation back stack when clicked.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun BackButtonContent(navController: NavController) {
    IconButton(onClick = { navController.popBackStack() }) {
    }
}
