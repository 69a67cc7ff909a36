/*
 * Robolectric tests that build a fresh AvatarFaceActivity before each test and drive it as a user
 * would, through its tabs, grid cells, menu and colour picker. The checks read the static layer
 * list MainBaseActionActivity.mMyList as position-to-file and tinted-position views, and compare
 * pixels of the picture the editor shows. A layer counts as drawn when the most frequent opaque
 * colour of its asset occurs in that picture, so a tinted or removed layer counts as not drawn.
 */
package co.uk.prinonix.avatar2016face

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.larswerkman.holocolorpicker.ColorPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The avatar editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [EditorTest.Wallpapers::class])
class EditorTest {
    /** Robolectric's own ShadowWallpaperManager fails to load on SDK 35 (it names the SDK 36 class
     *  android.app.wallpaper.WallpaperDescription), so this records the bitmap set per flag set. */
    @Implements(WallpaperManager::class)
    class Wallpapers {
        /**
         * Static and shared across tests, so start() clears it; setBitmap stores the bitmap under
         * its flag and returns 1 as the id.
         */
        companion object { val set = HashMap<Int, Bitmap?>() }
        @Implementation
        protected fun setBitmap(b: Bitmap?, crop: Rect?, backup: Boolean, which: Int): Int { set[which] = b; return 1 }
    }

    /**
     * Index i of this list is sencePos i, so hair has its back layer at 1 and its front at 13, and
     * the eyes take 7 and 8.
     */
    private val default = listOf("background10000", "hair10000b", "body20000", "face10001", "nose10000",
        "mouth10000", "eyebrow10000", "eye20000b", "eye20000f", "feature10000", "clothes20000", "blush10000",
        "glasses10000", "hair10000f", "hat10000").mapIndexed { i, n -> i to "$n.png" }.toMap()
    private lateinit var a: AvatarFaceActivity
    private val layers get() = MainBaseActionActivity.mMyList.associate { it.sencePos to it.Filename }
    private val tinted get() = MainBaseActionActivity.mMyList.filter { it.color != null }.map { it.sencePos }.toSet()
    private val tabs get() = a.findViewById<TabLayout>(R.id.tabLayout)
    private val pager get() = a.findViewById<ViewPager>(R.id.pager)

    @Before
    fun start() {
        Wallpapers.set.clear()
        a = Robolectric.buildActivity(AvatarFaceActivity::class.java).setup().get()
    }

    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * copy makes a separate ARGB_8888 snapshot, so a later redraw of the view's bitmap cannot
     * change it.
     */
    private fun pic() = (a.mImageMyShow!!.drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false)
    private fun Bitmap.px() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    private fun res(name: String) = BitmapFactory.decodeResource(a.resources, a.resources.getIdentifier(name, "drawable", a.packageName))

    private fun art(file: String) = BitmapFactory.decodeStream(a.assets.open(file))

    /** A layer is drawn when the main colour of its placeholder (one solid shape) is in the picture. */
    private fun drawn(file: String, pic: Bitmap = pic()): Boolean {
        // Only fully opaque pixels (top byte 255) are counted, so transparent areas and soft edges
        // never win; the !! throws for an asset with no opaque pixel.
        val main = art(file).px().filter { it ushr 24 == 255 }
            .groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        // An exact ARGB match anywhere in the picture; tinting changes that colour, which is how a
        // tinted layer fails this check.
        return main in pic.px()
    }

    private fun grid(tab: Int): GridView {
        pager.currentItem = tab
        idle()
        val f = a.supportFragmentManager.fragments.first { it is GridViewFragment && it.curTabPosition == tab }
        return (f.requireView() as ViewGroup).getChildAt(0) as GridView
    }

    /** Picks a cell; a negative cell counts from the end. */
    private fun pick(tab: Int, cell: Int) {
        val g = grid(tab)
        // Example: cell -1 on a grid of 30 items clicks item 29; the clicked view is passed as
        // null.
        g.performItemClick(null, if (cell < 0) g.count + cell else cell, 0)
        idle()
    }

    private fun tabShows(i: Int, selected: Boolean): Boolean {
        val v = tabs.getTabAt(i)!!.customView!!
        val icon = (v.findViewById<ImageView>(R.id.tab_item_icon).drawable as BitmapDrawable).bitmap
        val colour = a.getColor(if (selected) R.color.common_369DFF else R.color.common_868282)
        // The icon must equal drawable t_<i+1>, or t_<i+1>_down when selected, and the label must
        // use the selected or unselected colour resource.
        return icon.sameAs(res("t_${i + 1}" + if (selected) "_down" else "")) &&
            v.findViewById<TextView>(R.id.tab_item_tv).currentTextColor == colour
    }

    private fun menu(): PopupWindow {
        a.findViewById<View>(R.id.menuBtnId1).performClick()
        return shadowOf(a.application).latestPopupWindow
    }

    private fun menu(id: Int) = menu().also { it.contentView.findViewById<View>(id).performClick(); idle() }

    private fun picker(tab: Int): Pair<HoloColorDialogFragment, ColorPicker> {
        pick(tab, -1)
        val d = a.supportFragmentManager.findFragmentByTag("HoloColorDialogFragment") as HoloColorDialogFragment
        return d to d.requireView().findViewById(R.id.pickerd)
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun defaultAvatarIsComposedWithFifteenTabs() {
        // All fifteen default layers are present, untinted and visible, and each tab's label
        // equals the adapter's title with only tab 0 selected.
        assertEquals(default, layers)
        assertTrue(tinted.isEmpty())
        default.values.forEach { assertTrue(it, drawn(it)) }
        assertEquals(15, tabs.tabCount)
        for (i in 0 until 15) {
            val title = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tab_item_tv).text
            assertEquals(pager.adapter!!.getPageTitle(i), title)
            assertTrue("tab $i", tabShows(i, i == 0))
        }
    }

    @Test
    fun imageCellReplacesItsPartsAndTabSwitchSwapsIcons() {
        val before = pic()
        // Hair cell 5 gives hair10004 (cells 2, 5 and 20 give number 10000 + n - 1; cell 0
        // deletes) and replaces both hair layers, 1 and 13.
        pick(0, 5)
        assertEquals(default + mapOf(1 to "hair10004b.png", 13 to "hair10004f.png"), layers)
        assertFalse(before.sameAs(pic()))
        assertTrue(drawn("hair10004b.png") && drawn("hair10004f.png"))
        // Tab 5 replaces the eye pair at 7 and 8, and picking there moves the selected icon from
        // tab 0 to tab 5.
        pick(5, 3)
        assertEquals("eye20003b.png" to "eye20003f.png", layers[7] to layers[8])
        assertTrue(drawn("eye20003f.png"))
        assertTrue(tabShows(5, true) && tabShows(0, false))
    }

    @Test
    fun colourCellTintsItsLayersAndColor0RemovesTheTint() {
        val plain = pic()
        // Colour cell 5 of tab 1 tints both hair layers; cell 0 clears the tint and gives back the
        // first picture pixel for pixel.
        pick(1, 5)
        assertEquals(setOf(1, 13), tinted)
        assertFalse(plain.sameAs(pic()))
        assertFalse(drawn("hair10000b.png"))
        pick(1, 0)
        assertTrue(tinted.isEmpty())
        assertTrue(plain.sameAs(pic()))
        // Tints add up across tabs: tab 3 tints 2 and 3, then tab 6 adds 8 while the earlier ones
        // stay.
        pick(3, 2)
        assertEquals(setOf(2, 3), tinted)
        pick(6, 2)
        assertEquals(setOf(2, 3, 8), tinted)
    }

    @Test
    fun colourPickerTintsEverySixthChangeCancelRestoresOkKeeps() {
        pick(3, 4)
        val start = MainBaseActionActivity.TABSelectedColor[3]
        val startPic = pic()
        var (d, p) = picker(3)
        assertTrue(d.dialog!!.isShowing)
        // Five live changes leave the picture as it was; the sixth, Color.BLUE, is stored and
        // drawn.
        for (i in 1..5) { p.onColorChangedListener.onColorChanged(Color.rgb(40 * i, 0, 200)); idle() }
        assertTrue(startPic.sameAs(pic()))
        p.onColorChangedListener.onColorChanged(Color.BLUE); idle()
        assertEquals(Color.BLUE, MainBaseActionActivity.TABSelectedColor[3])
        assertFalse(startPic.sameAs(pic()))
        // Cancel closes the dialog and brings back the colour, cell 4 and the pixels from before.
        d.requireView().findViewById<View>(R.id.CANCELBTN).performClick(); idle()
        assertNull(d.dialog)
        assertEquals(start, MainBaseActionActivity.TABSelectedColor[3])
        assertEquals(4, MainBaseActionActivity.TABSelectedPisition[3])
        assertTrue(startPic.sameAs(pic()))

        picker(3).let { d = it.first; p = it.second }
        // Here the sixth change, i = 6, stores rgb(0, 40 * 6 = 240, 0).
        for (i in 1..6) { p.onColorChangedListener.onColorChanged(Color.rgb(0, 40 * i, 0)); idle() }
        assertEquals(Color.rgb(0, 240, 0), MainBaseActionActivity.TABSelectedColor[3])
        // The drag ends between two live updates; OK applies the colour the picker shows.
        p.color = Color.rgb(200, 0, 90); idle()
        d.requireView().findViewById<View>(R.id.OKBTN).performClick(); idle()
        assertNull(d.dialog)
        assertEquals(p.color, MainBaseActionActivity.TABSelectedColor[3])
        assertEquals(setOf(2, 3), tinted)
        assertFalse(startPic.sameAs(pic()))
    }

    /** The compositor with no background layer: what is removed is gone, a layer of no known
     *  place is left out, and a drawing taller than its crop hands on every change. */
    @Test
    fun composerClearsRemovedLayersSkipsUnplacedOnesAndCropsEachDraw() {
        var out: Bitmap? = null
        // Each composed output reaches the listener, so out holds the latest bitmap handed out.
        val square = MyFCView(480, 480, 480).apply { setDrawListener { out = it } }
        square.addSence(art("hair10000b.png"), "hair10000b.png", 1)
        assertTrue(drawn("hair10000b.png", out!!))
        square.deleteSence(1)
        assertTrue(out!!.px().all { it == 0 })
        // "nose.png" is not the asset's own name, so the position table has no place for it.
        square.addSence(art("nose10000.png"), "nose.png", 4)
        square.addSence(art("mouth10000.png"), "mouth10000.png", 5)
        assertTrue(drawn("mouth10000.png", out!!))

        val tall = MyFCView(480, 600, 480).apply { setDrawListener { out = it } }
        tall.addSence(art("hair10000b.png"), "hair10000b.png", 1)
        tall.addSence(art("mouth10000.png"), "mouth10000.png", 5)
        // A second view built with 600 as its middle argument still hands out 480-high bitmaps
        // holding both layers.
        assertEquals(480, out!!.height)
        assertTrue(drawn("hair10000b.png", out!!) && drawn("mouth10000.png", out!!))
    }

    @Test
    fun deleteCellsRemoveTheirLayer() {
        // Cell 0 of tab 0 deletes both hair layers and cell 0 of tab 12 the clothes at 10; picking
        // hair cell 2 afterwards brings back hair10001.
        pick(0, 0)
        assertEquals(default - 1 - 13, layers)
        assertFalse(drawn("hair10000b.png") || drawn("hair10000f.png"))
        pick(12, 0)
        assertEquals(default - 1 - 13 - 10, layers)
        assertFalse(drawn("clothes20000.png"))
        pick(0, 2)
        assertEquals("hair10001b.png", layers[1])
    }

    @Test
    fun cellsFrom15AreLockedWithoutRecentRewardYetShowAndPick() {
        // On tab 0, cells from 15 are locked and 14 is not; tab 1 has no lock at cell 20.
        assertTrue(a.isLockedItem(0, 15))
        assertFalse(a.isLockedItem(0, 14))
        assertFalse(a.isLockedItem(1, 20))
        val g = grid(0)
        // A locked cell still shows its picture: cell 20 is hair10019, and picking it applies both
        // hair layers.
        val cell = g.adapter.getView(20, null, g) as ImageView
        assertTrue((cell.drawable as BitmapDrawable).bitmap.sameAs(res("hair10019")))
        pick(0, 20)
        assertEquals("hair10019b.png" to "hair10019f.png", layers[1] to layers[13])
        val now = System.currentTimeMillis()
        // A reward 6 minutes 1 second old in the static field still leaves the cell locked.
        MainBaseActionActivity.flagGetRewardItemTime = now - 6 * 60_000 - 1_000
        assertTrue(a.isLockedItem(0, 15))
        // With ActRewTime 5 minutes back in preferences, a newly built activity unlocks the cell.
        SPUtils.putLong(a, "ActRewTime", now - 5 * 60_000)
        a = Robolectric.buildActivity(AvatarFaceActivity::class.java).setup().get()
        assertFalse(a.isLockedItem(0, 15))
    }

    @Test
    fun menuShowsFiveEntriesAndAnyClickDismissesIt() {
        // Opening the menu again dismisses the first popup, each entry's click dismisses it, and
        // only history and settings start an activity.
        val ids = listOf(R.id.historyBtn, R.id.bzBtn, R.id.lockBtn, R.id.resetBtn, R.id.settingBtn)
        val first = menu()
        assertTrue(first.isShowing)
        ids.forEach { assertTrue(first.contentView.findViewById<TextView>(it).text.isNotEmpty()) }
        assertTrue(menu().isShowing)
        assertFalse(first.isShowing)
        for (id in ids) assertFalse(menu(id).isShowing)
        val started = generateSequence { shadowOf(a).nextStartedActivity }.map { it.component!!.className }.toSet()
        assertEquals(setOf(HistoryActivity::class.java.name, SettingActivity::class.java.name), started)
    }

    @Test
    fun resetRestoresTheDefaultAndTheFirstPage() {
        // Reset undoes hair, tint and clothes changes, down to the pixels, the pager page and the
        // tab icons.
        val fresh = pic()
        pick(0, 5)
        pick(1, 5)
        pick(12, 0)
        menu(R.id.resetBtn)
        assertEquals(default, layers)
        assertTrue(tinted.isEmpty())
        assertTrue(fresh.sameAs(pic()))
        assertEquals(0, pager.currentItem)
        assertTrue(tabShows(0, true) && tabShows(12, false))
    }

    @Test
    fun wallpaperButtonsSetHomeAndLockScreenWithToast() {
        val shown = pic()
        menu(R.id.bzBtn)
        // single() demands exactly one recorded call; its flags must include FLAG_SYSTEM and its
        // bitmap equal the shown picture.
        val (which, home) = Wallpapers.set.entries.single()
        assertTrue(which and WallpaperManager.FLAG_SYSTEM != 0)
        assertTrue(shown.sameAs(home))
        assertEquals(a.getString(R.string.setting_bz_success), toast())
        Wallpapers.set.clear()
        menu(R.id.lockBtn)
        // The lock button passes FLAG_LOCK alone, and each button shows its own success toast, two
        // in all.
        assertEquals(WallpaperManager.FLAG_LOCK, Wallpapers.set.keys.single())
        assertTrue(shown.sameAs(Wallpapers.set.values.single()))
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(a.getString(R.string.setting_bz_success), toast())
    }
}
