/*
 * Hosts the Compose UI and keeps the splash screen up until MainApp calls onAppReady. Notification
 * intents, whether at launch or while running, are turned into a destination plus an extras map
 * held in Compose state, so MainApp recomposes with them. Gamepad key and motion events go to
 * GamepadManager before normal dispatch. On Android 13 and later, notification permission is
 * requested at startup.
 */
package info.garteria.app2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import dagger.hilt.android.AndroidEntryPoint
import info.garteria.app2.ui.theme.YpitApp2Theme
import info.garteria.app2.util.GamepadManager

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * A plain field, not Compose state; only the splash keep-on-screen condition reads it.
     */
    private var isAppReady = false
    // Compose state, so that a notification tapped while the app runs (onNewIntent) reaches MainApp.
    private var pendingDestination: String? by mutableStateOf(null)
    /**
     * Always replaced as a whole map, never mutated in place, so each new intent triggers
     * recomposition.
     */
    private var pendingExtras: Map<String, Any> by mutableStateOf(emptyMap())
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The condition is checked repeatedly, so the splash screen hides once onAppReady sets
        // isAppReady.
        splashScreen.setKeepOnScreenCondition { !isAppReady }
        requestNotificationPermission()
        // Handles the launch intent; later intents arrive through onNewIntent.
        handleNotificationIntent(intent)
        setContent {
            YpitApp2Theme {
                MainApp(
                    onAppReady = { isAppReady = true },
                    pendingDestination = pendingDestination,
                    pendingExtras = pendingExtras
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(intent: Intent?) {
        if (intent == null) return

        // Handle navigation destination
        val destination = intent.getStringExtra("destination") ?: return
        // Without a destination extra the method returns early, so the previous destination and
        // extras stay as they were.
        pendingDestination = destination

        // Collect all extras
        val extras = mutableMapOf<String, Any>()
        // Absent string extras are skipped, so an intent carrying only destination and postId
        // produces the map {postId}.
        intent.getStringExtra("conversationId")?.let { extras["conversationId"] = it }
        intent.getStringExtra("messageId")?.let { extras["messageId"] = it }
        intent.getStringExtra("postId")?.let { extras["postId"] = it }
        intent.getStringExtra("commentId")?.let { extras["commentId"] = it }
        intent.getStringExtra("userId")?.let { extras["userId"] = it }

        // Update extras
        if (intent.hasExtra("versionCode")) {
            // The hasExtra check keeps a missing version code from being stored as 0; sizeBytes
            // below follows the same rule.
            extras["versionCode"] = intent.getIntExtra("versionCode", 0)
        }
        intent.getStringExtra("versionName")?.let { extras["versionName"] = it }
        intent.getStringExtra("changelog")?.let { extras["changelog"] = it }
        intent.getStringExtra("downloadUrl")?.let { extras["downloadUrl"] = it }
        intent.getStringExtra("sha256")?.let { extras["sha256"] = it }
        if (intent.hasExtra("sizeBytes")) {
            extras["sizeBytes"] = intent.getLongExtra("sizeBytes", 0L)
        }
        pendingExtras = extras
    }

    /**
     * If GamepadManager returns true, the event counts as consumed and the framework never sees
     * it.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean =
        GamepadManager.handleMotionEvent(event) ||
                super.dispatchGenericMotionEvent(event)


    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        GamepadManager.handleKeyEvent(event) ||
                super.dispatchKeyEvent(event)

    private fun requestNotificationPermission() {
        // Runtime notification permission exists only from API 33 (TIRAMISU); on older versions
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // Permission already granted
                }
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                else -> {
                    // Request the permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }
}
