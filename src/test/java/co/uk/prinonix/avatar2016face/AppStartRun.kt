package co.uk.prinonix.avatar2016face

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command (build/start.sh): launches the app through the manifest's launcher
 * intent, taps "agree" in the privacy dialog, follows the app into the avatar editor and writes a
 * screenshot of each screen it reaches. Not part of the test suite (its name is no test's name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartRun {
    private val dir = File("target/screens").apply { mkdirs() }

    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    private fun shot(name: String, view: View) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        settle(1)
        val dialog = (launcher as MainActivity).supportFragmentManager
            .findFragmentByTag(PrivacypolicyDialogFragment::class.java.simpleName) as PrivacypolicyDialogFragment
        shot("1-privacy-dialog", dialog.dialog!!.window!!.decorView)
        dialog.requireView().findViewById<Button>(R.id.confirmBtn).performClick()
        settle(1)
        val editor = start(shadowOf(launcher).nextStartedActivity)
        settle(3)
        shot("2-avatar-editor", editor.window.decorView)
    }
}
