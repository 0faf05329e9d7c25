package info.garteria.app2

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import info.garteria.app2.stubs.DeviceKeyStore
import info.garteria.app2.stubs.StubServer
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs YpitApplication and MainActivity in Robolectric, the app's host
 * here, with the stub server up, and writes a screenshot of the first screen to
 * target/start-screenshot.png. Its name keeps it out of the test suite; run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = YpitApplication::class, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        private val stub = StubServer()

        @JvmStatic
        @BeforeClass
        fun serverUp() {
            DeviceKeyStore.install()
            stub.addUser("demo", "demo", "demo@example.org")
            stub.start()
        }

        @JvmStatic
        @AfterClass
        fun serverDown() = stub.shutdown()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        val file = File("target/start-screenshot.png")
        file.parentFile?.mkdirs()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start: first screen written to ${file.absolutePath}")
    }
}
