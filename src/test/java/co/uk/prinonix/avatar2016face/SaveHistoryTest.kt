/*
 * Exercises saving, sharing and reopening avatars in AvatarFaceActivity. The tests click its
 * buttons, grant or refuse storage permission, and send the broadcast a grid cell sends when
 * picked. They then check the PNG files in the app's game2015face folder, the layer lists kept in
 * MyPropertiesConfig_c.xml under each PNG's path, the LocalShared free-save counters, and the
 * toasts. HistoryActivity is opened from the editor's menu popup and built as a separate activity.
 * Its result is passed back to the editor by hand. Native graphics mode draws bitmaps for real, so
 * the sameAs checks compare actual pixels.
 */
package co.uk.prinonix.avatar2016face

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import co.uk.prinonix.avatar2016face.MainBaseActionActivity.Companion.TABSelectedColor
import co.uk.prinonix.avatar2016face.MainBaseActionActivity.Companion.TABSelectedPisitionValue
import co.uk.prinonix.avatar2016face.MainBaseActionActivity.Companion.mMyList
import co.uk.prinonix.avatar2016face.view.PicSaveTipsDialogFragment
import com.software.base.LoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Properties
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveHistoryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh folder per test, made in storage() and removed in clean().
     */
    private lateinit var ext: File
    private val files get() = app.getExternalFilesDir(null)!!
    /**
     * The layer-list store sits in the app's files folder, not in the game2015face folder with the
     * pictures.
     */
    private val config get() = File(files, "MyPropertiesConfig_c.xml")

    // HistoryActivity sorts by all the digits of a path; Robolectric's storage folder carries ~20
    // random ones (sometimes a minus) that swamp the time, so storage goes to a digit-free folder.
    @Before
    fun storage() {
        // Filtering with isLetter keeps only the UUID's hex letters and drops its digits and
        // dashes. For example, "3f2a-9b" becomes "fab".
        ext = File(System.getProperty("java.io.tmpdir"), "avatar" + UUID.randomUUID().toString().filter { it.isLetter() })
        ShadowEnvironment.setExternalStoragePublicDirectory(ext.toPath())
    }

    @After
    fun clean() { ext.deleteRecursively() }

    private fun editor() = Robolectric.buildActivity(AvatarFaceActivity::class.java).setup().get()
    /**
     * Granted on the application shadow, so the editor's permission check passes without a request
     * dialog.
     */
    private fun grant() = shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    private fun idle() = ShadowLooper.idleMainLooper()
    private fun click(v: View) { v.performClick(); idle() }
    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))
    /**
     * Without the pause, two saves in the same millisecond would get the same file name.
     */
    private fun save(a: Activity) { Thread.sleep(10); click(a, R.id.downloadBtnId3) } // names are the time in ms
    /**
     * The 13-digit names sort as text in time order, oldest first, so reversed() gives the newest
     * first.
     */
    private fun saved() = File(files, "game2015face").listFiles()!!.map { it.path }.sorted()
    private fun shown(a: MainBaseActionActivity) = (a.mImageMyShow!!.drawable as BitmapDrawable).bitmap
    /**
     * A frozen copy, so later drawing into the shown bitmap cannot change the snapshot.
     */
    private fun copy(b: Bitmap) = b.copy(Bitmap.Config.ARGB_8888, false)
    /**
     * Reduces each layer to its position and file name, sorted by position, so two lists compare
     * regardless of order.
     */
    private fun layers(list: List<*>) = list.map { (it as MyImageInfo).sencePos to it.Filename }.sortedBy { it.first }
    // utilcode's ToastUtils sets its text on a view of its own, so it is read from there
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The cell broadcast GridViewFragment sends when a cell of a tab is picked. */
    private fun pick(a: Activity, tab: Int, pos: Int, name: String) {
        a.sendBroadcast(Intent("TAB_IMG_CLICKED_ACTION_NAME").putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", tab)
            .putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", pos)
            .putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME", name))
        // Runs the editor's broadcast receiver before the next step.
        idle()
    }

    /** The user refuses the permission dialog (delivered the framework's way, which ends the request). */
    private fun deny(a: Activity) {
        val req = shadowOf(a).lastRequestedPermission
        // Every requested permission is answered as denied, and the results array is sized to
        // match the list of names.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }))
        idle()
    }

    /** Menu -> history, as the user opens it; the history screen and the request code it was started with. */
    private fun history(a: Activity): Pair<HistoryActivity, Int> {
        click(a, R.id.menuBtnId1)
        click(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.historyBtn))
        // Takes the intent the editor started for a result, along with its request code, off the
        // shadow's queue.
        val started = shadowOf(a).nextStartedActivityForResult
        return Robolectric.buildActivity(HistoryActivity::class.java, started.intent).setup().get() to started.requestCode
    }

    /**
     * The grid is the second child of LinearLayout01. The nullable cast gives null when that child
     * is missing, as on the empty screen, but throws if the child is some other view.
     */
    private fun grid(h: HistoryActivity) = (h.findViewById<ViewGroup>(R.id.LinearLayout01).getChildAt(1) as GridView?)

    /** Taps a saved picture and hands its result back to the editor as the framework does. */
    private fun reopen(a: Activity, pos: Int) {
        val (h, code) = history(a)
        // Tapping an item must finish the history screen; its result code and intent are then read
        // from its shadow.
        grid(h)!!.performItemClick(grid(h)!!.getChildAt(pos), pos, 0)
        assertTrue(h.isFinishing)
        shadowOf(a).callOnActivityResult(code, shadowOf(h).resultCode, shadowOf(h).resultIntent)
        idle()
    }

    private fun deleteFirst(h: HistoryActivity) {
        val g = grid(h)!!
        // A long press must return true, meaning it is handled, and open a confirm dialog. Its
        // positive button then deletes the entry.
        assertTrue(g.onItemLongClickListener.onItemLongClick(g, g.getChildAt(0), 0, 0))
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun saveWritesPictureAndLayerListUnderItsPath() {
        val a = editor()
        grant()
        save(a)
        // single() fails unless the save wrote exactly one file.
        val png = saved().single()
        assertTrue(png.startsWith("$files/game2015face/"))
        assertTrue(shown(a).sameAs(File(png).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }))
        assertTrue(config.readText().contains(png))
        // The stored list, read back by the PNG path, matches the editor's current layers.
        assertEquals(layers(mMyList), layers(MyPropertiesConfig.getInstance(config.path).read(png) as List<*>))
        assertEquals(app.getString(R.string.save_success), toast())
    }

    @Test
    fun withoutStoragePermissionSaveAndShareOnlyToast() {
        val a = editor()
        save(a)
        // Without a grant, save asks for permission first, and the refusal writes nothing.
        deny(a)
        assertEquals(app.getString(R.string.permissions_error), toast())
        assertEquals(emptyList<String>(), saved())
        // Not even the layer-list store is created.
        assertFalse(config.exists())
        // Clearing the toasts makes sure the next check sees the toast raised by sharing, not the
        // one left by saving.
        ShadowToast.reset()
        click(a, R.id.noteBtnId2)
        deny(a)
        assertEquals(app.getString(R.string.permissions_error), toast())
        // Drains every start and finds no chooser, so a refused share sends nothing.
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.action == Intent.ACTION_CHOOSER })
    }

    @Test
    fun hpSwitchOnUsesFreeSavesThenTipsDialogPraiseAddsFive() {
        LocalShared.setHpSwitch(true)
        LocalShared.setFreeNum(1)
        val a = editor()
        grant()
        save(a)
        // With the switch on, the first save spends the one free save (1 becomes 0) and still
        // writes.
        assertEquals(0, LocalShared.getFreeNum())
        assertEquals(1, saved().size)
        save(a)
        // The second save, with no free saves left, writes nothing and opens the tips dialog
        // instead.
        assertEquals(1, saved().size)
        val tips = a.supportFragmentManager.fragments.filterIsInstance<PicSaveTipsDialogFragment>().single()
        assertEquals(View.GONE, tips.requireView().findViewById<View>(R.id.lookVideoBtn).visibility) // praise switch off
        click(tips.requireView().findViewById(R.id.pariseBtn))
        // Praise adds five free saves to 0, opens the store page for the app's package, and closes
        // the tips dialog.
        assertEquals(5, LocalShared.getFreeNum())
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.avater.maker", store.dataString)
        assertFalse(tips.isAdded)
    }

    @Test
    fun praiseSwitchShowsVideoButtonWhichAddsFiveAndClosesLoadingOnNoAd() {
        LocalShared.setHpSwitch(true)
        LocalShared.setPraiseAdSwitch(true)
        LocalShared.setFreeNum(0)
        val a = editor()
        // With no free saves left, the tips dialog appears before any permission is needed, so
        // nothing is granted here.
        save(a)
        val tips = a.supportFragmentManager.fragments.filterIsInstance<PicSaveTipsDialogFragment>().single()
        val video = tips.requireView().findViewById<View>(R.id.lookVideoBtn)
        assertEquals(View.VISIBLE, video.visibility)
        click(video)
        assertEquals(5, LocalShared.getFreeNum())
        // getShownDialogs also keeps dialogs that have since closed. So this finds the loading
        // dialog the video button opened, which by now is dismissed.
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single()
        assertFalse(loading.isShowing)
        assertFalse(tips.isAdded)
    }

    @Test
    fun shareSendsAvatarPictureInChooser() {
        val a = editor()
        grant()
        click(a, R.id.noteBtnId2)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps one ACTION_SEND intent with a PNG stream.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(shown(a).sameAs(app.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }))
        // Sharing leaves the saved folder untouched.
        assertEquals(emptyList<String>(), saved())
    }

    @Test
    fun historyListsNewestFirstAndTapRebuildsSavedAvatar() {
        val a = editor()
        grant()
        // Tab 0 takes hair cell 3, tab 1 hair colour 5, and tab 13 the first cloth.
        pick(a, 0, 3, "hair10003")
        pick(a, 1, 5, "hair_color_05")
        pick(a, 13, 0, "cloth0") // no hat
        val look = copy(shown(a))
        save(a)
        // The first save's layer list is read now, before the second save changes the picks.
        val first = MyPropertiesConfig.getInstance(config.path).read(saved().single()) as List<*>
        pick(a, 0, 4, "hair10004")
        pick(a, 1, 2, "hair_color_02")
        pick(a, 13, 2, "hat10002")
        save(a)
        val (h, _) = history(a)
        // The adapter lists exactly the saved paths, newest first.
        assertEquals(saved().reversed(), (0 until h.adapter.count).map { h.adapter.getItem(it) })
        h.finish()
        // Position 1 of a newest-first list is the first, older save.
        reopen(a, 1)
        assertEquals("hair10003", TABSelectedPisitionValue[0])
        // The colour tab holds the resolved colour value, not the cell name.
        assertEquals(app.getColor(R.color.hair_color_05), TABSelectedColor[1])
        assertTrue(shown(a).sameAs(look))
        assertEquals(layers(first), layers(mMyList)) // what a later save writes
    }

    @Test
    fun longPressYesDeletesFileAndEntryLastClosesScreen() {
        val a = editor()
        grant()
        save(a)
        save(a)
        // Newest first, as the history grid shows them.
        val (newest, oldest) = saved().reversed()
        val (h, _) = history(a)
        // Deletes position 0, which is the newest save.
        deleteFirst(h)
        assertEquals(listOf(oldest), saved())
        assertFalse(config.readText().contains(newest))
        assertTrue(config.readText().contains(oldest))
        assertEquals(1, h.adapter.count)
        // One entry remains, so the screen stays open.
        assertFalse(h.isFinishing)
        deleteFirst(h)
        assertEquals(emptyList<String>(), saved())
        assertFalse(config.readText().contains(oldest))
        // Deleting the last entry closes the screen.
        assertTrue(h.isFinishing)
        assertNull(grid(history(a).first)) // no saves: an empty screen
    }

    @Test
    fun unreadableEntryGivesDefaultAvatar() {
        // A zero-byte PNG with a time-like name, in the folder where saves go.
        val png = File(files, "game2015face/1797400000000.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf()) }
        // A hand-written store entry keyed by that PNG's path, written as Properties XML like a
        // real save.
        config.outputStream().use { Properties().apply { setProperty(png.path, "bm90IGEgbGlzdA==") }.storeToXML(it, null) }
        val a = editor()
        val default = copy(shown(a))
        // The hair is changed first, so a restored default is visible in the checks below.
        pick(a, 0, 3, "hair10003")
        reopen(a, 0)
        // Reopening the unreadable entry resets the hair to the first cell and the picture to the
        // editor's starting look.
        assertEquals("hair10000", TABSelectedPisitionValue[0])
        assertTrue(shown(a).sameAs(default))
    }
}
