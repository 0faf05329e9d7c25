/*
 * Draws an icon button that pops the navigation back stack to return to the previous destination;
 * the auto-mirrored arrow flips in right-to-left layouts.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun BackButton(navController: NavController) {
    androidx.compose.material3.IconButton(onClick = { navController.popBackStack() }) {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }
}
