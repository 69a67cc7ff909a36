/*
 * Drives MainActivity, ShowTxtActivity and SettingActivity under Robolectric by clicks, synthetic
 * touches and broadcasts, then checks the intents they start, the LocalShared flags, log entries
 * and toasts. idleUntil and ShadowLooper.idleMainLooper let posted and background work finish
 * before each check. dialogOf finds the first-run dialog by its fragment tag. started() drains
 * each activity's queue of started intents, so a second call sees only intents started after the
 * first. Splash requests are counted as log entries under one tag; because those entries build up
 * during a test, the loop over the splash switch compares counts taken before and after each
 * launch.
 */
package co.uk.prinonix.avatar2016face

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.uk.prinonix.avatar2016face.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.isActive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

/**
 * Launch, first run, privacy pages, settings and logging. The editor is not built here: its
 * start asks the app's server, so these tests stop at the intent that opens it.
 * The home-key case itself (System.exit) would end the test JVM; it was checked by hand.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Polls done() until it holds or SystemClock uptime passes 5000 ms beyond the start. Each
     * round sleeps 50 ms so other threads can post work, then runs what the main looper has due.
     * It returns quietly on timeout, so the caller's next assertion is what reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = SystemClock.uptimeMillis() + 5000
        while (!done() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * The nullable cast gives null while no fragment with that tag is added, so callers can poll
     * with ?. before the dialog exists.
     */
    private fun dialogOf(c: ActivityController<MainActivity>) = c.get().supportFragmentManager
        .findFragmentByTag("PrivacypolicyDialogFragment") as PrivacypolicyDialogFragment?

    /** First run: MainActivity from the launcher, waited on until its privacy dialog shows. */
    private fun firstRun(): ActivityController<MainActivity> {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The fragment may not be added or showing yet when setup() returns, so this waits on its
        // dialog's isShowing rather than on the fragment alone.
        idleUntil { dialogOf(c)?.dialog?.isShowing == true }
        return c
    }

    /**
     * generateSequence stops at the first null, which ShadowActivity returns once every recorded
     * start has been taken.
     */
    private fun MainActivity.started(): List<Intent> =
        generateSequence { shadowOf(this).nextStartedActivity }.toList()

    /**
     * Passes only if exactly one activity was started and it names AvatarFaceActivity; an intent
     * without a component makes the !! throw.
     */
    private fun editorOnly(a: MainActivity) =
        assertEquals(listOf(AvatarFaceActivity::class.java.name), a.started().map { it.component!!.className })

    /**
     * Returns the running total for the tag, not a per-launch figure.
     */
    private val splashRequests get() = ShadowLog.getLogsForTag("cartoon_avatar").size

    @Test
    fun firstRunAgreeInitsSdksAndOpensEditor() {
        val c = firstRun()
        assertEquals(3, LocalShared.getFreeNum())
        dialogOf(c)!!.requireView().findViewById<Button>(R.id.confirmBtn).performClick()
        // Runs what the click posted, such as the finish and the editor start, before the checks
        // below.
        ShadowLooper.idleMainLooper()
        editorOnly(c.get())
        assertTrue(c.get().isFinishing)
        assertFalse(LocalShared.getFirstLogin())
        // One entry under the splash tag after agreeing. Test laterRun… shows the same entry
        // appears only with the splash switch on.
        assertEquals(1, splashRequests)
        // initConfig ran: the ad holder was initialised before its manager was asked for (it warns
        // otherwise), and the analytics init logged (it reports its missing asms library).
        assertTrue(ShadowLog.getLogsForTag("ttAd").isEmpty())
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty())
    }

    @Test
    fun firstRunCancelFinishesWithoutEditorAndAsksAgainNextTime() {
        val c = firstRun()
        dialogOf(c)!!.requireView().findViewById<Button>(R.id.cancelBtn).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(c.get().isFinishing)
        // Cancelling starts nothing at all, neither the editor nor a page.
        assertTrue(c.get().started().isEmpty())
        // The first-login flag stays set, so the next launch shows the dialog again.
        assertTrue(LocalShared.getFirstLogin())
    }

    @Test
    fun firstRunLeftWithinTheDialogDelayStopsItsWork() {
        // Unlike firstRun, this does not wait for the dialog, so the teardown comes before it
        // would show.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.pause().stop().destroy()
        // isActive here is the kotlinx.coroutines extension on a coroutine scope, so this checks
        // that destroy cancelled MainActivity's own scope.
        assertFalse(c.get().isActive)
    }

    /** Taps the content text where character [off] is drawn, as a finger would. */
    private fun tap(tv: TextView, off: Int) {
        // Uses the laid-out text's geometry. x is the left edge of character off, plus 3 px into
        // the glyph, plus the view's left padding. For an edge at 120 with padding 16, x is 139. y
        // is the middle of that line plus the top padding.
        val l = tv.layout
        val line = l.getLineForOffset(off)
        val x = l.getPrimaryHorizontal(off) + 3 + tv.totalPaddingLeft
        val y = ((l.getLineTop(line) + l.getLineBottom(line)) / 2 + tv.totalPaddingTop).toFloat()
        val t = SystemClock.uptimeMillis()
        // A DOWN and, 50 ms later, an UP at the same point, so the text's touch handling sees a
        // complete tap.
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measurement, so a tap lands on the link
    fun dialogLinkOpensTermsPageAndRestOfTextThePrivacyPage() {
        val c = firstRun()
        val tv = dialogOf(c)!!.requireView().findViewById<TextView>(R.id.content)
        val text = tv.text.toString()
        // The link alone: the text's own click must not open the privacy page as well.
        tap(tv, text.indexOf("用户协议"))
        // The drain leaves only what this tap started, and a one-element list proves the link
        // opened one page.
        val terms = c.get().started()
        // KEY_TYPE selects the page. 1 is the terms page and 0 the privacy page; -1 would mean the
        // extra is missing.
        assertEquals(listOf(1), terms.map { it.getIntExtra("KEY_TYPE", -1) })
        // Back from the page, the text takes taps again; off the link it opens the privacy page.
        c.pause().stop().restart().resume()
        tap(tv, text.indexOf("隐私协议"))
        val privacy = c.get().started()
        assertEquals(listOf(0), privacy.map { it.getIntExtra("KEY_TYPE", -1) })

        // Feeds each started intent to a real ShowTxtActivity. It checks the title, the asset URL
        // its WebView loads, and that the asset itself holds text.
        for ((intent, title, file) in listOf(
            Triple(terms[0], "服务条款", ShowTxtActivity.FLAG_AGREEMENT_NAME),
            Triple(privacy[0], "隐私政策", ShowTxtActivity.FLAG_PRIVACY_NAME))) {
            val page = Robolectric.buildActivity(ShowTxtActivity::class.java, intent).setup().get()
            val web = shadowOf(page.findViewById<WebView>(R.id.webView))
            // The URL can be loaded after setup() returns, so this polls the WebView shadow until
            // one is recorded.
            idleUntil { web.lastLoadedUrl != null }
            assertEquals(title, page.findViewById<TextView>(R.id.titleTv).text.toString())
            assertEquals("file:///android_asset/$file", web.lastLoadedUrl)
            // AssetManager.open throws if the file is missing, and isNotBlank rules out an empty
            // one.
            assertTrue(page.assets.open(file).bufferedReader().readText().isNotBlank())
        }
    }

    @Test
    fun laterRunOpensEditorThroughSplashRequestOnlyWithSwitchOn() {
        // With first login already done, no privacy dialog appears and MainActivity goes straight
        // on.
        LocalShared.setFirstLogin(false)
        // Both switch states run in one test, switch off first. This is why the splash count is
        // taken as a difference.
        for (on in listOf(false, true)) {
            LocalShared.setSplashAdSwitch(on)
            val before = splashRequests
            val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            editorOnly(a)
            assertTrue(a.isFinishing)
            // With the switch on the launch adds exactly one splash entry; with it off, none.
            assertEquals(if (on) 1 else 0, splashRequests - before)
        }
    }

    @Test
    fun homeKeyReceiverListensOnlyInFrontAndOtherReasonsDoNothing() {
        val c = firstRun()
        val app = shadowOf(c.get().application)
        // The receiver is registered on the application, so it is looked up among the application
        // shadow's receivers.
        fun listening() = app.registeredReceivers.any { it.broadcastReceiver is MainActivity.HomeKeyReceiver }
        assertTrue(listening())
        // Each broadcast carries a reason the receiver must ignore. The null case sends the action
        // with the reason extra set to null.
        for (reason in listOf("recentapps", "lock", "assist", null)) {
            c.get().sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason))
            ShadowLooper.idleMainLooper()
        }
        // Still here: System.exit would have ended this JVM.
        assertFalse(c.get().isFinishing)
        // pause() alone unregisters it, so the receiver listens only while the activity is
        // resumed.
        c.pause()
        assertFalse(listening())
    }

    /**
     * Reads the message view of the latest toast, or null when there is no toast or no such view.
     */
    private fun latestToast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun settingsEntries() {
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        fun click(id: Int) = s.findViewById<TextView>(id).performClick()
        // Clicks an entry and returns KEY_TYPE of the intent it started, taking that intent off
        // the queue.
        fun pageOf(id: Int) = click(id).let { shadowOf(s).nextStartedActivity.getIntExtra("KEY_TYPE", -1) }
        // The version label shows the app's version name with a leading v.
        assertEquals("v1.2.5", s.findViewById<TextView>(R.id.size1).text.toString())
        // tv2 opens the terms page (type 1) and tv3 the privacy page (type 0).
        assertEquals(1, pageOf(R.id.tv2))
        assertEquals(0, pageOf(R.id.tv3))

        click(R.id.tv5)
        // Right after the click, the latest dialog is the progress dialog of the update check.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // The dialog closes on work posted later, so the test polls until it is dismissed before
        // reading the result toast.
        idleUntil { !progress.isShowing }
        assertFalse(progress.isShowing)
        assertEquals("当前已是最新版本", latestToast())

        click(R.id.feedbackTv)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)

        click(R.id.footerTv)
        ShadowLooper.idleMainLooper()
        // The footer click copies its number into the primary clip. The !! fails if nothing was
        // copied.
        val clip = (s.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        assertEquals("已复制到剪切板", latestToast())

        s.findViewById<ImageView>(R.id.backIv).performClick()
        assertTrue(s.isFinishing)
    }

    @Test
    fun logTreeLogsOnlyInDebuggableBuild() {
        val info = RuntimeEnvironment.getApplication().applicationInfo
        // Clears only the debuggable bit of the live ApplicationInfo; `or` sets it again two lines
        // down.
        info.flags = info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        Timber.d("release probe")
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        Timber.d("debug probe")
        // The tree reads the flag at each log call, not once when it is planted. So the first
        // probe, made while the flag is clear, must leave no entry, and the second must log with a
        // "message: " prefix.
        val logged = ShadowLog.getLogsForTag("LogTree").map { it.msg }
        assertTrue(logged.none { "release probe" in it })
        assertTrue(logged.any { "message: debug probe" in it })
    }
}
