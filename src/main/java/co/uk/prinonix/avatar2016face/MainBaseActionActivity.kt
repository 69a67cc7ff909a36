/*
 * Runs a layered avatar editor. Tab and colour picks arrive as app-local broadcasts, and
 * tabValueMappingSences records them in the companion arrays. It then calls addSences, which keeps
 * one MyImageInfo per layer index (sencePos) in mMyList and hands the decoded bitmap to MyFCView,
 * whose draw listener shows the composite in mImageMyShow. resetBtn rebuilds the default layers,
 * and onActivityResult rebuilds a saved layer list read through MyPropertiesConfig. onCreate must
 * set paths, AdaptScreen and MyFCView before resetBtn, then tabs, ad loading and the remote switch
 * query; the companion state is shared by every instance of the activity.
 */
package co.uk.prinonix.avatar2016face

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import co.uk.prinonix.avatar2016face.util.TTAdManagerHolder
import co.uk.prinonix.avatar2016face.view.PicSaveTipsDialogFragment
import co.uk.prinonix.avatar2016face.viewmodel.FeedBackViewModel

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.tabs.TabLayout
import com.software.base.LoadingDialog
import com.software.base.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import timber.log.Timber

open class MainBaseActionActivity : FragmentActivity(), View.OnClickListener {
    /**
     * Created in onCreate; the share and save flows dereference it with !!, so they must not run
     * before onCreate.
     */
    private var rxPermissions: RxPermissions? = null
    private var photoPath: String? = null
    /**
     * Set true by onActivityResult when a saved avatar is loaded and false again by resetBtn.
     */
    private var photoIsEdit = false
    /**
     * Only ever set to true, by onResume, once the rootPath directory holds at least one entry.
     */
    private var mIsExitPhoto: Boolean? = null
    /**
     * Compositor for the layers; it is created in onCreate before resetBtn, and every add, delete
     * and Draw call uses !! on it.
     */
    private var mFCView: MyFCView? = null
    /**
     * Its w sizes the square preview, and screenTransformW(480f) is the width every layer bitmap
     * is decoded and composited at.
     */
    protected var ads: AdaptScreen? = null
    /**
     * File that MyPropertiesConfig reads saved layer lists from; set in onCreate under the
     * external files dir, or under filesDir when that is unavailable.
     */
    var ConfigPath: String? = null
    protected var adapter: MyPagerAdapter? = null
    protected var pager: ViewPager? = null
    /**
     * Directory for saved pictures; getBitmap treats any path containing MyData.MYFACENAME as a
     * file rather than an asset. It stays empty until onCreate, and onResume skips its check while
     * it is empty.
     */
    var rootPath: String = ""
    /**
     * Only the two actions added in registerBroadcastReceiver reach this receiver, so action is
     * non-null here and the else branch is a no-op.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action!!) {
                MyData.TAB_IMG_CLICKED_ACTION_NAME -> {
                    val strSelectedGridCellImgName = intent.getStringExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME)
                    val iSelectedGridIndexPosition = intent.getIntExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION, -1)
                    val iSelectedTabIndexPosition = intent.getIntExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION, -1)

                    // Tabs 1, 3 and 6 are the colour tabs: the grid cell name is looked up as a
                    // colour resource. Other tabs keep iColor at 0, which tabValueMappingSences
                    // ignores because it stores the name for those tabs.
                    var iColor = 0
                    if (iSelectedTabIndexPosition == 1) {
                        iColor = getIntColorByResID(iSelectedTabIndexPosition, iSelectedGridIndexPosition, strSelectedGridCellImgName)
                    } else if (iSelectedTabIndexPosition == 3) {
                        iColor = getIntColorByResID(iSelectedTabIndexPosition,
                                iSelectedGridIndexPosition, strSelectedGridCellImgName)
                    } else if (iSelectedTabIndexPosition == 6) {
                        iColor = getIntColorByResID(iSelectedTabIndexPosition, iSelectedGridIndexPosition, strSelectedGridCellImgName)
                    }

                    tabValueMappingSences(iSelectedTabIndexPosition, iSelectedGridIndexPosition, strSelectedGridCellImgName, iColor)
                    // Updated only after the mapping has run, so it still holds the previous tab
                    // while the layers are rebuilt.
                    curLastSelectedTabPosition = iSelectedTabIndexPosition
                }
                MyData.HOLO_PICKER_ACTION_NAME -> {
                    val colorFlag = intent.getStringExtra(MyData.HOLO_PICKER_EXTRA_OP)
                    val iSelectedTabIndexPosition = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_TAB_POSITION, -1)
                    val iSelectedGridIndexPosition = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_GRID_POSITION, -1)
                    val colorValue = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_COLOR_VALUE, Color.TRANSPARENT)

                    // The picker's colour is applied directly: TRANSPARENT clears the tab's
                    // validity flag, and then the *WithPosition helpers return null so the layer
                    // is drawn untinted. The empty name is ignored for colour tabs, which store
                    // the colour instead.
                    if (iSelectedTabIndexPosition >= 0 && iSelectedTabIndexPosition < TABSelectedColorValid.size) {
                        if (colorValue == Color.TRANSPARENT) {
                            TABSelectedColorValid[iSelectedTabIndexPosition] = false
                        } else {
                            TABSelectedColorValid[iSelectedTabIndexPosition] = true
                        }

                        tabValueMappingSences(iSelectedTabIndexPosition,
                                iSelectedGridIndexPosition, "", colorValue)
                    }
                }
                else -> {
                }
            }
        }

    }
    /**
     * Assigned only in the lookVideoBtn branch of onClick, just before loadAd; every loadAd
     * callback dismisses it, so loadAd must not run before that assignment.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Last menu popup shown; onClick dismisses it before handling any click, so choosing a menu
     * item closes the menu.
     */
    private var popupWindow: MenuPopupWindow? = null
    protected var isAddedRewardedListen = false
    var curLastSelectedTabPosition = 0
    var mImageMyShow: ImageView? = null
    /**
     * Colour tabs 1, 3 and 6 are never locked. On other tabs, cells from grid index 15 up are
     * locked unless a reward was earned within the last 360000 ms (6 minutes). With
     * flagGetRewardItemTime = T, the cell is open up to T+359999 and locked from T+360000 on.
     */
    fun isLockedItem(curTabPosition: Int, iSelectedGridIndexPosition: Int): Boolean {
        val flag = curTabPosition != 1 && curTabPosition != 3 && curTabPosition != 6
        if (!flag) {
            return false
        }
        if (iSelectedGridIndexPosition >= 15) {
            if (flagGetRewardItemTime + 1000 * 60 * 6 <= System.currentTimeMillis()) {
                return true
            }
        }

        return false
    }

    /**
     * Pads to at least two digits: -3 gives "00", 7 gives "07", 42 gives "42" and 123 gives "123".
     */
    private fun get2W4Int(value: Int): String {
        if (value < 0) {
            return "00"
        } else if (value < 10) {
            return "0$value"
        }
        return "" + value
    }


    /**
     * Reward ad kept between the load callback and the cached callback, which shows it.
     */
    private var mttRewardVideoAd: TTRewardVideoAd? = null


    var mC_Context: Context? = null

    //获取mySP
    private val myActRewardedTime: Unit
        get() {
            // Reading this Unit property runs the getter, which loads the persisted reward time
            // into the companion field; onCreate reads it for that side effect.
            flagGetRewardItemTime = SPUtils.getLong(this, "ActRewTime")
        }

    private fun setMyActRewardedTime(time: Long) {
        // Persisted under the same key the getter reads, so the unlock window survives a restart.
        SPUtils.putLong(this, "ActRewTime", time)
    }

    private fun unLock() {
        // Starts a new 6-minute window for isLockedItem, saves it, and returns the pager to its
        // first page.
        flagGetRewardItemTime = System.currentTimeMillis()
        setMyActRewardedTime(flagGetRewardItemTime)
        //刷新面板
        refreshTabAndPage()
    }

    /**
     * Builds the reward slot from the given code id and orientation and requests it
     * asynchronously. The load callback only stores the ad and attaches listeners; the ad is shown
     * from the cached callbacks. Each outcome dismisses loadingDialog.
     */
    private fun loadAd(codeId: String, orientation: Int) {
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位id
                .setSupportDeepLink(true).setUserID("user123")
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build()


        //step4:请求广告，调用激励视频广告异步请求接口
        mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // A failed request only logs and closes the loading dialog, so the user returns to the
            // editor with nothing shown.
            override fun onError(i: Int, s: String) {
                Log.w(TAG, "loadRewardVideoAd onError: code: $i, message: $s")
                loadingDialog.dismiss()
            }

            // Stores the ad for the no-argument cached callback; the interaction listener methods
            // are all empty, so finishing the video triggers nothing here.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                loadingDialog.dismiss()
                mttRewardVideoAd = ad
                mttRewardVideoAd!!.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {}
                    override fun onAdVideoBarClick() {}
                    override fun onAdClose() {}
                    override fun onVideoComplete() {}
                    override fun onVideoError() {}
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {}
                    override fun onSkippedVideo() {}
                })
                mttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    // Flips to true on the first download-progress callback and stays true for the
                    // rest of that download listener's life.
                    var hasShowDownloadActive = false
                    override fun onIdle() {}
                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        if (!hasShowDownloadActive) {
                            hasShowDownloadActive = true
                        }
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
                    override fun onInstalled(fileName: String, appName: String) {}
                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {}
                })
            }

            // Shows the ad stored by onRewardVideoAdLoad, then clears the field so the same ad
            // object is not shown twice.
            override fun onRewardVideoCached() {
                loadingDialog.dismiss()
                mttRewardVideoAd!!.showRewardVideoAd(this@MainBaseActionActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                mttRewardVideoAd = null
            }

            // This overload receives the ad itself and shows it through a null-safe call, without
            // touching the stored field.
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                loadingDialog.dismiss()
                ttRewardVideoAd?.showRewardVideoAd(this@MainBaseActionActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
            }
        })
    }

    /**
     * The showAsDropDown overload that takes a gravity exists from API 19 (KITKAT). Below that,
     * the popup is created and stored but never shown, and the next click only dismisses it.
     */
    private fun clickMenuBtnAction() {
        val window = MenuPopupWindow(this, this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val layoutMenuBtn = findViewById<View>(R.id.menuBtnId1)
            window.showAsDropDown(layoutMenuBtn, 0, 0, Gravity.BOTTOM)
        }
        popupWindow = window
    }

    private fun clickWallpaperBtnAction() {
        // The success toast follows the wallpaper call directly, without checking any result from
        // it.
        AppUtil.wallpaperBtn(this, mImageMyShow)
        ToastUtils.showLong(getString(R.string.setting_bz_success))
    }

    private fun clickNoteBtnShareAction() {
        // RxPermissions emits a single true only when both storage permissions are granted; a
        // single denial makes it emit false and show the error toast.
        rxPermissions!!.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(permissionGranted: Boolean) {
                if (permissionGranted) {
                    AppUtil.sharePic(rootPath, mImageMyShow, this@MainBaseActionActivity)
                } else {
                    ToastUtils.showLong(getString(R.string.permissions_error))
                }
            }
        })
    }

    private fun clickTabItemNeedExecAnimation() {
        // The 600 ms zoom animation plays on the current image, while Draw produces the new
        // composite that the draw listener sets into it.
        YoYo.with(Techniques.ZoomInDown).duration(600).playOn(mImageMyShow)
        mFCView!!.Draw()
    }

    private fun refreshTabAndPage() {
        // Returns the tab pager to its first page; used after a reset, an unlock and a restore.
        pager!!.currentItem = 0
    }

    /**
     * Adds num to the persisted free-save counter; with 2 saves left, upFreeNum(5) stores 7.
     */
    private fun upFreeNum(num: Int) {
        var freeNum = LocalShared.getFreeNum()
        freeNum += num
        LocalShared.setFreeNum(freeNum)
    }

    override fun onClick(v: View?) {
        // Dismissed first so that any click coming from a menu item also closes the menu.
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
        when (v!!.id) {
            R.id.menuBtnId1 -> clickMenuBtnAction()
            R.id.noteBtnId2 -> clickNoteBtnShareAction()
            // With the remote switch off, saving is unrestricted. With it on, each save uses one
            // free count (1 becomes 0 and the save runs). At 0 the tips dialog appears instead,
            // and its clicks come back to this onClick.
            R.id.downloadBtnId3 -> {
                if (!LocalShared.getHpSwitch()) {
                    saveBtn()
                } else {
                    MobclickAgent.onEvent(this, "10001")
                    var freeNum = LocalShared.getFreeNum()
                    if (freeNum > 0) {
                        freeNum--
                        LocalShared.setFreeNum(freeNum)
                        saveBtn()
                    } else {
                        val f = PicSaveTipsDialogFragment.newInstance()
                        f.show(supportFragmentManager, "")
                        f.setOnClickListener(this)
                    }
                }
            }
            R.id.settingBtn -> {
                MobclickAgent.onEvent(this, "10006")
                startActivity(Intent(this, SettingActivity::class.java))
            }
            // The 5 free saves are credited before the ad is requested. The dialog is assigned
            // before loadAd because the ad callbacks dismiss it.
            R.id.lookVideoBtn -> {
                upFreeNum(5)
                loadingDialog = LoadingDialog(this)
                loadingDialog.show()
                loadingDialog.setMessage("视频加载中...")
                loadAd("YOUR_REWARD_VIDEO_CODE_ID", 1)
            }
            R.id.pariseBtn -> {
                // Credits 5 free saves before opening the app's market page, without waiting for
                // any result from it.
                upFreeNum(5)
                AppUtil.jumpMarkDetail(this)
            }
            R.id.historyBtn -> {
                MobclickAgent.onEvent(this, "10002")
                val openAlbumIntent = Intent(this, HistoryActivity::class.java)
                // Request code 1 is the one onActivityResult checks before restoring a saved
                // avatar.
                startActivityForResult(openAlbumIntent, 1)
            }
            R.id.bzBtn -> {
                MobclickAgent.onEvent(this, "10003")
                clickWallpaperBtnAction()
            }
            R.id.lockBtn -> {
                MobclickAgent.onEvent(this, "10004")
                AppUtil.setLockWallPaper(this, mImageMyShow)
                ToastUtils.showLong(getString(R.string.setting_bz_success))
            }
            R.id.resetBtn -> {
                MobclickAgent.onEvent(this, "10005")
                // Resets the layers and arrays to the defaults, then shows the first tab page.
                resetBtn()
                refreshTabAndPage()
            }
        }
    }

    private fun saveBtn() {
        // Requests the storage permissions; SaveConsumer receives the granted flag and performs
        // the save.
        rxPermissions!!.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(SaveConsumer(this))
    }

    /**
     * Recovers the tab value from a layer file name. "b.png" and "f.png" are tried before ".png",
     * so "hair10000b.png" gives "hair10000" and not "hair10000b", while "face10001.png" gives
     * "face10001". Null or names shorter than 5 characters give "".
     */
    private fun getTabFileNameFromSenceFileName(senceFileName: String?): String {
        if (senceFileName != null && senceFileName != "" && senceFileName.length >= 5) {

            var pos = senceFileName.lastIndexOf("b.png")
            if (pos > 0) {
                return senceFileName.substring(0, pos)
            }

            pos = senceFileName.lastIndexOf("f.png")
            if (pos > 0) {
                return senceFileName.substring(0, pos)
            }

            pos = senceFileName.lastIndexOf(".png")
            if (pos > 0) {
                return senceFileName.substring(0, pos)
            }
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the history screen's result (request code 1) with data restores an avatar; any
        // other result leaves the editor as it is.
        if (requestCode == 1 && data != null) {
            //从相册选择好照片之后，点击选择按钮后回来
            mFCView!!.clear()
            // Both the compositor and the list are emptied before the read, so layers missing from
            // the saved list do not carry over.
            mMyList.clear()
            val extras = data.extras
            // The saved record's path is expected under the extra "Key"; without extras the !!
            // throws before the try and nothing is restored.
            val path = extras!!.getString("Key")
            try {
                photoIsEdit = true
                photoPath = path
                // Blanks every tab slot first, so tabs the saved list does not mention are left
                // empty rather than at their defaults.
                cleanArrayData()
                // The unchecked cast and each element cast throw on unexpected content; the catch
                // then falls back to the default avatar.
                val list = MyPropertiesConfig.getInstance(ConfigPath).read(path) as ArrayList<*>
                val count = list.size
                var imgInfo: MyImageInfo
                for (i in 0 until count) {
                    imgInfo = list[i] as MyImageInfo
                    // First pass: restores every colour tab's colour and validity before any layer
                    // is rebuilt. The second pass builds tint matrices from these arrays, so the
                    // hair layer (tab 0) needs TABSelectedColor[1] already in place. Entries with
                    // colour tab -1 are untinted layers and are skipped.
                    if (imgInfo.mcurTabPosition >= 0 && imgInfo.mColorTabPosition >= 0) {
                        TABSelectedPisition[imgInfo.mColorTabPosition] = imgInfo.mColorGridViewPosition
                        TABSelectedColor[imgInfo.mColorTabPosition] = imgInfo.mIntColor
                        if (imgInfo.mIntColor != Color.TRANSPARENT) {
                            TABSelectedColorValid[imgInfo.mColorTabPosition] = true
                        } else {
                            TABSelectedColorValid[imgInfo.mColorTabPosition] = false
                        }
                    }

                }


                for (i in 0 until count) {
                    imgInfo = list[i] as MyImageInfo
                    if (imgInfo.mcurTabPosition >= 0) {
                        // The stored file name loses its suffix to get the tab value back;
                        // tabValueMappingSences appends the suffix again. TRANSPARENT is passed
                        // because the image tabs ignore the colour argument.
                        tabValueMappingSences(imgInfo.mcurTabPosition, imgInfo.mgridviewposition, getTabFileNameFromSenceFileName(imgInfo.Filename), Color.TRANSPARENT)
                    } else {
                        // Entries whose tab is -1 have no tab to rebuild through (layer 11 maps to
                        // -1), so they are re-added directly with their stored matrix.
                        addSences(imgInfo.Filename, imgInfo.color, imgInfo.sencePos)
                        mFCView!!.Draw()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Replaces the list outright before resetBtn refills it with the default layers.
                mMyList = ArrayList<MyImageInfo>()
                resetBtn()
            }
            refreshTabAndPage()
        }
    }

    fun registerBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction(MyData.TAB_IMG_CLICKED_ACTION_NAME)
        filter.addAction(MyData.HOLO_PICKER_ACTION_NAME)
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun getResId(resName: String?, fromWhere: String?): Int {
        // getIdentifier returns 0 for an unknown name, and resolving id 0 as a colour throws,
        // which the colour lookups below catch.
        return applicationContext.resources.getIdentifier(resName, fromWhere, applicationContext.applicationInfo.packageName)
    }

    /**
     * An unknown colour name marks the tab's tint invalid and returns 0; a found one marks it
     * valid and returns the ARGB value.
     */
    fun getIntColorByResID(tabPosition: Int, gridViewPosition: Int, resName: String?): Int {
        var iColor = 0
        try {
            iColor = resources.getColor(getResId(resName, "color"))
        } catch (e: Exception) {
            TABSelectedColorValid[tabPosition] = false
            return iColor
        }
        try {
            TABSelectedColorValid[tabPosition] = true
        } catch (e: Exception) {

        }
        return iColor
    }

    fun getHairFColorByint(iColor: Int): FloatArray {
        // Builds a 4x5 ColorMatrix in Android's layout, with the RGB offsets at indexes 4, 9 and
        // 14 and alpha scale at 18. For 0x80FF0000 (alpha 128, red 255): [4]=255-63=192,
        // [9]=0-61=-61, [14]=0-74=-74, [18]=0.5+(128/255)/2≈0.751.
        val cmFHairF = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 63.0f, 0.0f, 1.0f, 0.0f, 0.0f, 61.0f, 0.0f, 0.0f, 1.0f, 0.0f, 74.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)

        cmFHairF[4] = Color.red(iColor) - cmFHairF[4]
        cmFHairF[9] = Color.green(iColor) - cmFHairF[9]
        cmFHairF[14] = Color.blue(iColor) - cmFHairF[14]
        cmFHairF[18] = cmFHairF[18] / 2.0f + getAlphaScale(Color.alpha(iColor).toFloat()) / 2.0f
        return cmFHairF
    }

    fun getHairBColorByint(iColor: Int): FloatArray {
        // The same arithmetic and base offsets as the front hair matrix, so both hair layers
        // receive identical tints.
        val cmFHairB = floatArrayOf(1.0f, 0f, 0f, 0f, 63f, 0f, 1.0f, 0f, 0f, 61f, 0f, 0f, 1.0f, 0f, 74f, 0f, 0f, 0f, 1.0f, 0f)

        cmFHairB[4] = Color.red(iColor) - cmFHairB[4]
        cmFHairB[9] = Color.green(iColor) - cmFHairB[9]
        cmFHairB[14] = Color.blue(iColor) - cmFHairB[14]
        cmFHairB[18] = cmFHairB[18] / 2.0f + getAlphaScale(Color.alpha(iColor).toFloat()) / 2.0f
        return cmFHairB
    }

    fun getBodyAndFaceColorByint(iColor: Int): FloatArray {
        // Same scheme with base offsets 255, 240 and 224. For opaque white the offsets become 0,
        // 15 and 31 and alpha scale is 1.0; alpha 0 would give 0.5.
        val cmFHairB = floatArrayOf(1.0f, 0f, 0f, 0f, 255.0f, 0f, 1.0f, 0f, 0f, 240.0f, 0f, 0f, 1.0f, 0f, 224.0f, 0f, 0f, 0f, 1.0f, 0f)

        cmFHairB[4] = Color.red(iColor) - cmFHairB[4]
        cmFHairB[9] = Color.green(iColor) - cmFHairB[9]
        cmFHairB[14] = Color.blue(iColor) - cmFHairB[14]
        cmFHairB[18] = cmFHairB[18] / 2.0f + getAlphaScale(Color.alpha(iColor).toFloat()) / 2.0f
        return cmFHairB
    }

    fun getEyeFColorByint(iColor: Int): FloatArray {
        // Same scheme with base offsets 58, 60 and 50, used only for the eye front layer.
        val cmFF = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 58.0f, 0.0f, 1.0f, 0.0f, 0.0f, 60.0f, 0.0f, 0.0f, 1.0f, 0.0f, 50.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)

        cmFF[4] = Color.red(iColor) - cmFF[4]
        cmFF[9] = Color.green(iColor) - cmFF[9]
        cmFF[14] = Color.blue(iColor) - cmFF[14]
        cmFF[18] = cmFF[18] / 2.0f + getAlphaScale(Color.alpha(iColor).toFloat()) / 2.0f
        return cmFF
    }

    fun getHairFColorByintWithPosition(TabPosition: Int, iColor: Int): FloatArray? {
        var ret: FloatArray? = null
        // Returns null, meaning draw the layer untinted, whenever the colour tab has no valid
        // colour; callers pass colour tab 1, 3 or 6, not the tab that was clicked.
        if (TABSelectedColorValid[TabPosition]) {
            ret = getHairFColorByint(iColor)
        }
        return ret
    }

    fun getHairBColorByintWithPosition(TabPosition: Int, iColor: Int): FloatArray? {
        var ret: FloatArray? = null
        if (TABSelectedColorValid[TabPosition]) {
            ret = getHairBColorByint(iColor)
        }
        return ret
    }

    fun getBodyAndFaceColorByintWithPosition(TabPosition: Int, iColor: Int): FloatArray? {
        var ret: FloatArray? = null
        if (TABSelectedColorValid[TabPosition]) {
            ret = getBodyAndFaceColorByint(iColor)
        }
        return ret
    }

    fun getEyeFColorByintWithPosition(TabPosition: Int, iColor: Int): FloatArray? {
        var ret: FloatArray? = null
        if (TABSelectedColorValid[TabPosition]) {
            ret = getEyeFColorByint(iColor)
        }
        return ret
    }

    fun getColorByResID(tabPosition: Int, gridViewPosition: Int, resName: String?): FloatArray? {
        // Starts from the identity matrix with zero offsets, so the result carries the raw channel
        // values (red 200 gives [4]=200) and leaves alpha unchanged. An unknown colour name gives
        // null.
        val colorMatrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        val iColor: Int
        try {
            iColor = resources.getColor(getResId(resName, "color"))
        } catch (e: Exception) {
            return null
        }
        colorMatrix[4] = Color.red(iColor) - colorMatrix[4]
        colorMatrix[9] = Color.green(iColor) - colorMatrix[9]
        colorMatrix[14] = Color.blue(iColor) - colorMatrix[14]
        return colorMatrix
    }

    fun setImgNameValue2Array(tabPosition: Int, imgGridPosition: Int, imgName: String) {
        // Tabs beyond the 15 slots are ignored, leaving all arrays untouched.
        if (tabPosition < TABSelectedPisition.size) {
            TABSelectedPisition[tabPosition] = imgGridPosition
            TABSelectedPisitionValue[tabPosition] = imgName
        }
    }

    fun setColorValue2Array(tabPosition: Int, imgGridPosition: Int, colorValue: Int) {
        if (tabPosition < TABSelectedPisition.size) {
            TABSelectedPisition[tabPosition] = imgGridPosition
            TABSelectedColor[tabPosition] = colorValue
        }
    }

    /**
     * Sence mapping tab value: 添加或替换相应的Sence(sence定义与导入文件中相符)
     */
    fun tabValueMappingSences(tabPosition: Int, gridPosition: Int, resName: String, iColor: Int) {
        // Rejects tab positions past the arrays before anything is stored or drawn.
        if (tabPosition >= TABSelectedPisition.size) {
            return
        }
        // Colour tabs store the colour, and the others store the grid cell's name. The layers that
        // depend on the tab are then rebuilt from the arrays. Picking "hair10000" on tab 0 re-adds
        // "hair10000b.png" at layer 1 and "hair10000f.png" at layer 13, each tinted from
        // TABSelectedColor[1] when that colour is valid.
        if (tabPosition == 1 || tabPosition == 3 || tabPosition == 6) {
            setColorValue2Array(tabPosition, gridPosition, iColor)
        } else {
            setImgNameValue2Array(tabPosition, gridPosition, resName)
        }

        when (tabPosition) {
            //hair B、F select
            0, 1 -> {
                addSences(TABSelectedPisitionValue[0] + "b.png", getHairBColorByintWithPosition(1, TABSelectedColor[1]), 1)
                addSences(TABSelectedPisitionValue[0] + "f.png", getHairFColorByintWithPosition(1, TABSelectedColor[1]), 13)
            }

            //face
            2 -> addSences(TABSelectedPisitionValue[2] + ".png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 3)
            //face & body
            3 -> {
                addSences(TABSelectedPisitionValue[2] + ".png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 3)
                addSences(TABSelectedPisitionValue[4] + ".png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 2)
            }
            //body
            4 -> addSences(TABSelectedPisitionValue[4] + ".png", getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 2)
            //eye_b & eye_f
            5 -> {
                addSences(TABSelectedPisitionValue[5] + "b.png", null, 7)
                addSences(TABSelectedPisitionValue[5] + "f.png", getEyeFColorByintWithPosition(6, TABSelectedColor[6]), 8)
            }
            //eye_f
            6 -> addSences(TABSelectedPisitionValue[5] + "f.png", getEyeFColorByintWithPosition(6, TABSelectedColor[6]), 8)
            //eye_brow
            7 -> addSences(TABSelectedPisitionValue[7] + ".png", null, 6)
            //mouth
            8 -> addSences(TABSelectedPisitionValue[8] + ".png", null, 5)
            //nose
            9 -> addSences(TABSelectedPisitionValue[9] + ".png", null, 4)
            //face_feature
            10 -> addSences(TABSelectedPisitionValue[10] + ".png", null, 9)
            //glasses
            11 -> addSences(TABSelectedPisitionValue[11] + ".png", null, 12)
            //clothes
            12 -> addSences(TABSelectedPisitionValue[12] + ".png", null, 10)
            //hat
            13 -> addSences(TABSelectedPisitionValue[13] + ".png", null, 14)
            //background
            14 -> addSences(TABSelectedPisitionValue[14] + ".png", null, 0)

            else -> {
            }
        }
        // The zoom animation plays only when the tab differs from the previous one; repeated picks
        // on the same tab just redraw. mPriTabPosition lives in the companion object and persists
        // across instances.
        if (mPriTabPosition != tabPosition) {
            clickTabItemNeedExecAnimation()
            mPriTabPosition = tabPosition
        } else {
            mFCView!!.Draw()
        }
    }

    private fun cleanArrayData() {
        // Zeroes every grid position, name, colour and validity flag; used before a restore, so
        // only the saved entries fill the arrays.
        TABSelectedPisition[0] = 0
        TABSelectedPisition[1] = 0
        TABSelectedPisition[2] = 0
        TABSelectedPisition[3] = 0
        TABSelectedPisition[4] = 0
        TABSelectedPisition[5] = 0
        TABSelectedPisition[6] = 0
        TABSelectedPisition[7] = 0
        TABSelectedPisition[8] = 0
        TABSelectedPisition[9] = 0
        TABSelectedPisition[10] = 0
        TABSelectedPisition[11] = 0
        TABSelectedPisition[12] = 0
        TABSelectedPisition[13] = 0
        TABSelectedPisition[14] = 0

        TABSelectedPisitionValue[0] = ""
        TABSelectedPisitionValue[1] = ""
        TABSelectedPisitionValue[2] = ""
        TABSelectedPisitionValue[3] = ""
        TABSelectedPisitionValue[4] = ""
        TABSelectedPisitionValue[5] = ""
        TABSelectedPisitionValue[6] = ""
        TABSelectedPisitionValue[7] = ""
        TABSelectedPisitionValue[8] = ""
        TABSelectedPisitionValue[9] = ""
        TABSelectedPisitionValue[10] = ""
        TABSelectedPisitionValue[11] = ""
        TABSelectedPisitionValue[12] = ""
        TABSelectedPisitionValue[13] = ""
        TABSelectedPisitionValue[14] = ""

        TABSelectedColor[0] = Color.TRANSPARENT
        TABSelectedColor[1] = Color.TRANSPARENT
        TABSelectedColor[2] = Color.TRANSPARENT
        TABSelectedColor[3] = Color.TRANSPARENT
        TABSelectedColor[4] = Color.TRANSPARENT
        TABSelectedColor[5] = Color.TRANSPARENT
        TABSelectedColor[6] = Color.TRANSPARENT
        TABSelectedColor[7] = Color.TRANSPARENT
        TABSelectedColor[8] = Color.TRANSPARENT
        TABSelectedColor[9] = Color.TRANSPARENT
        TABSelectedColor[10] = Color.TRANSPARENT
        TABSelectedColor[11] = Color.TRANSPARENT
        TABSelectedColor[12] = Color.TRANSPARENT
        TABSelectedColor[13] = Color.TRANSPARENT
        TABSelectedColor[14] = Color.TRANSPARENT

        TABSelectedColorValid[0] = false
        TABSelectedColorValid[1] = false
        TABSelectedColorValid[2] = false
        TABSelectedColorValid[3] = false
        TABSelectedColorValid[4] = false
        TABSelectedColorValid[5] = false
        TABSelectedColorValid[6] = false
        TABSelectedColorValid[7] = false
        TABSelectedColorValid[8] = false
        TABSelectedColorValid[9] = false
        TABSelectedColorValid[10] = false
        TABSelectedColorValid[11] = false
        TABSelectedColorValid[12] = false
        TABSelectedColorValid[13] = false
        TABSelectedColorValid[14] = false
    }

    private fun resetArrayData() {
        // Defaults that match the file names resetBtn adds; grid position 1 is selected on tabs 0,
        // 2 and 10 to 13. Colour tabs hold "color0" as their name but are flagged invalid, so
        // nothing is tinted.
        TABSelectedPisition[0] = 1
        TABSelectedPisition[1] = 0
        TABSelectedPisition[2] = 1
        TABSelectedPisition[3] = 0
        TABSelectedPisition[4] = 0
        TABSelectedPisition[5] = 0
        TABSelectedPisition[6] = 0
        TABSelectedPisition[7] = 0
        TABSelectedPisition[8] = 0
        TABSelectedPisition[9] = 0
        TABSelectedPisition[10] = 1
        TABSelectedPisition[11] = 1
        TABSelectedPisition[12] = 1
        TABSelectedPisition[13] = 1
        TABSelectedPisition[14] = 0

        TABSelectedPisitionValue[0] = "hair10000"
        TABSelectedPisitionValue[1] = "color0"
        TABSelectedPisitionValue[2] = "face10001"
        TABSelectedPisitionValue[3] = "color0"
        TABSelectedPisitionValue[4] = "body20000"
        TABSelectedPisitionValue[5] = "eye20000"
        TABSelectedPisitionValue[6] = "color0"
        TABSelectedPisitionValue[7] = "eyebrow10000"
        TABSelectedPisitionValue[8] = "mouth10000"
        TABSelectedPisitionValue[9] = "nose10000"
        TABSelectedPisitionValue[10] = "feature10000"
        TABSelectedPisitionValue[11] = "glasses10000"
        TABSelectedPisitionValue[12] = "clothes20000"
        TABSelectedPisitionValue[13] = "hat10000"
        TABSelectedPisitionValue[14] = "background10000"

        TABSelectedColor[0] = Color.TRANSPARENT
        TABSelectedColor[1] = Color.TRANSPARENT
        TABSelectedColor[2] = Color.TRANSPARENT
        TABSelectedColor[3] = Color.TRANSPARENT
        TABSelectedColor[4] = Color.TRANSPARENT
        TABSelectedColor[5] = Color.TRANSPARENT
        TABSelectedColor[6] = Color.TRANSPARENT
        TABSelectedColor[7] = Color.TRANSPARENT
        TABSelectedColor[8] = Color.TRANSPARENT
        TABSelectedColor[9] = Color.TRANSPARENT
        TABSelectedColor[10] = Color.TRANSPARENT
        TABSelectedColor[11] = Color.TRANSPARENT
        TABSelectedColor[12] = Color.TRANSPARENT
        TABSelectedColor[13] = Color.TRANSPARENT
        TABSelectedColor[14] = Color.TRANSPARENT

        TABSelectedColorValid[0] = false
        TABSelectedColorValid[1] = false
        TABSelectedColorValid[2] = false
        TABSelectedColorValid[3] = false
        TABSelectedColorValid[4] = false
        TABSelectedColorValid[5] = false
        TABSelectedColorValid[6] = false
        TABSelectedColorValid[7] = false
        TABSelectedColorValid[8] = false
        TABSelectedColorValid[9] = false
        TABSelectedColorValid[10] = false
        TABSelectedColorValid[11] = false
        TABSelectedColorValid[12] = false
        TABSelectedColorValid[13] = false
        TABSelectedColorValid[14] = false
    }

    private fun resetBtn() {
        // Rebuilds the default avatar: it clears the list and compositor, resets the arrays, then
        // adds layers 0 to 14 in order with a Draw after each. Blush (layer 11) has no tab, so it
        // is added here and otherwise only returns through a restore.
        photoIsEdit = false
        mMyList.clear()
        mFCView!!.clear()
        resetArrayData()

        addSences("background10000.png", null, 0)
        mFCView!!.Draw()

        addSences("hair10000b.png", null, 1)
        mFCView!!.Draw()

        addSences("body20000.png", null, 2)
        mFCView!!.Draw()

        addSences("face10001.png", null, 3)
        mFCView!!.Draw()

        addSences("nose10000.png", null, 4)
        mFCView!!.Draw()

        addSences("mouth10000.png", null, 5)
        mFCView!!.Draw()

        addSences("eyebrow10000.png", null, 6)
        mFCView!!.Draw()

        addSences("eye20000b.png", null, 7)
        mFCView!!.Draw()

        addSences("eye20000f.png", null, 8)
        mFCView!!.Draw()

        addSences("feature10000.png", null, 9)
        mFCView!!.Draw()

        addSences("clothes20000.png", null, 10)
        mFCView!!.Draw()

        addSences("blush10000.png", null, 11)
        mFCView!!.Draw()

        addSences("glasses10000.png", null, 12)
        mFCView!!.Draw()

        addSences("hair10000f.png", null, 13)
        mFCView!!.Draw()
        addSences("hat10000.png", null, 14)
        mFCView!!.Draw()
        // A 700 ms rotate-in animation plays on the preview once the last layer is drawn.
        YoYo.with(Techniques.RotateIn).duration(700).playOn(mImageMyShow)
    }

    override fun onResume() {
        super.onResume()
        // Nothing is checked until onCreate has set rootPath.
        if (TextUtils.isEmpty(rootPath)) {
            return
        }
        val dir = File(rootPath)
        val subFiles = dir.list()
        // dir.list() returns null when the directory is missing or unreadable; both that and an
        // empty listing leave the flag unchanged.
        if (subFiles != null && subFiles.size != 0) {
            mIsExitPhoto = true
        }

    }

    private fun getBitmap(Url: String): Bitmap? {
        var bMap: Bitmap? = null
        try {
            val inputStream: InputStream?
            if (!Url.contains(MyData.MYFACENAME)) {
                inputStream = MyCTools.getAssetInputStream(this, Url)
            } else {
                inputStream = FileInputStream(Url)
            }

            // Decoded to the same width the compositor was built with in onCreate.
            bMap = MyCTools.decodeStream(inputStream!!, ads!!.screenTransformW(480f))

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bMap
    }

    private fun deleteSences(SencePos: Int) {
        // Removes the layer from the compositor and the first list entry with that index. The
        // break is needed because removeAt shifts the list while the loop bound stays at the old
        // size; addSences updates in place, so there is at most one such entry.
        mFCView!!.deleteSence(SencePos)
        val size = mMyList.size
        for (i in 0 until size) {
            if (mMyList[i].sencePos == SencePos) {
                mMyList.removeAt(i)
                break
            }
        }
    }

    private fun getTabWithSencePos(SencePos: Int): Int {
        // Maps a layer index to the tab that picks its image: layers 1 and 13 both map to hair tab
        // 0, and 7 and 8 to eye tab 5. Index 11 and unknown indexes give -1.
        when (SencePos) {
            0 -> return 14
            1 -> return 0
            2 -> return 4
            3 -> return 2
            4 -> return 9
            5 -> return 8
            6 -> return 7
            7 -> return 5
            8 -> return 5
            9 -> return 10
            10 -> return 12
            12 -> return 11
            13 -> return 0
            14 -> return 13
        }
        return -1
    }

    private fun getImgGridViewPositionWithSencePos(SencePos: Int): Int {
        // The grid cell currently selected on that layer's tab, or -1 for indexes without a tab.
        when (SencePos) {
            0 -> return TABSelectedPisition.get(14)
            1 -> return TABSelectedPisition.get(0)
            2 -> return TABSelectedPisition.get(4)
            3 -> return TABSelectedPisition.get(2)
            4 -> return TABSelectedPisition.get(9)
            5 -> return TABSelectedPisition.get(8)
            6 -> return TABSelectedPisition.get(7)
            7 -> return TABSelectedPisition.get(5)
            8 -> return TABSelectedPisition.get(5)
            9 -> return TABSelectedPisition.get(10)
            10 -> return TABSelectedPisition.get(12)
            12 -> return TABSelectedPisition.get(11)
            13 -> return TABSelectedPisition.get(0)
            14 -> return TABSelectedPisition.get(13)
        }
        return -1
    }

    private fun getColorTabWithSencePos(SencePos: Int): Int {
        // Only hair (1, 13), face and body (3, 2) and eye front (8) are tinted, by colour tabs 1,
        // 3 and 6; every other layer, eye back 7 included, gives -1.
        when (SencePos) {
            1, 13 -> return 1
            3, 2 -> return 3
            8 -> return 6
        }
        return -1
    }

    private fun getColorGridViewPositionWithSencePos(SencePos: Int): Int {
        when (SencePos) {
            1, 13 -> return TABSelectedPisition.get(1)
            3, 2 -> return TABSelectedPisition.get(3)
            8 -> return TABSelectedPisition.get(6)
        }
        return -1
    }

    // The colour of the layer's colour tab, which onActivityResult restores; 0 for untinted layers
    private fun getIntColorValueWithSencePos(SencePos: Int): Int {
        // TRANSPARENT is 0, so a tinted layer with no colour chosen stores the same 0 as an
        // untinted one, and a restore then marks its tab invalid.
        when (SencePos) {
            1, 13 -> return TABSelectedColor.get(1)
            3, 2 -> return TABSelectedColor.get(3)
            8 -> return TABSelectedColor.get(6)
        }
        return 0
    }

    /**
     * Upserts by layer index: an existing entry is updated in place and otherwise a new one is
     * appended. All metadata is read from the current tab arrays, so callers must update them
     * first. For addSences("nose10000.png", null, 4) the entry gets tab 9, grid
     * TABSelectedPisition[9], colour tab -1, colour grid -1 and colour 0.
     */
    private fun addSences(srcname: String, colorMatrix: FloatArray?, sencePos: Int) {
        var add = false
        var prop: MyImageInfo?
        var j = 0
        while (j < mMyList.size) {
            prop = mMyList[j]
            if (prop.sencePos == sencePos) {
                prop.setColor(colorMatrix)
                prop.setIntColor(getIntColorValueWithSencePos(sencePos))

                prop.setFilename(srcname)
                prop.setCurTabPosition(getTabWithSencePos(sencePos))
                prop.setGridviewPosition(getImgGridViewPositionWithSencePos(sencePos))
                prop.setColorTabPosition(getColorTabWithSencePos(sencePos))
                prop.setColorGridViewPosition(getColorGridViewPositionWithSencePos(sencePos))
                add = true
                break
            }
            j++
        }
        if (!add) {
            prop = MyImageInfo(sencePos, srcname, colorMatrix,
                    getTabWithSencePos(sencePos),
                    getImgGridViewPositionWithSencePos(sencePos),
                    getColorTabWithSencePos(sencePos),
                    getColorGridViewPositionWithSencePos(sencePos),
                    getIntColorValueWithSencePos(sencePos))
            mMyList.add(prop)
        }
        // addSenceNODraw does not redraw, so callers call Draw afterwards. A layer whose bitmap
        // fails to load is removed from both the compositor and the list.
        val bitmap = getBitmap(srcname)
        if (bitmap != null) {
            mFCView!!.addSenceNODraw(bitmap, srcname, colorMatrix, sencePos)
        } else {
            deleteSences(sencePos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintest)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusBarColor(this, android.R.color.white)
        StatusBarUtil.StatusBarLightMode(this)
        rxPermissions = RxPermissions(this)

        findViewById<View>(R.id.downloadBtnId3).setOnClickListener(this)
        findViewById<View>(R.id.menuBtnId1).setOnClickListener(this)
        findViewById<View>(R.id.noteBtnId2).setOnClickListener(this)
        registerBroadcastReceiver()
        mC_Context = this
        isAddedRewardedListen = false
        // Loads the persisted reward time into the companion field via the property getter.
        myActRewardedTime
        // getExternalFilesDir returns null when external storage is unavailable; internal storage
        // is used instead.
        if (getExternalFilesDir(null) == null) {
            rootPath = filesDir.path + "/" + MyData.MYFACENAME
            ConfigPath = filesDir.path + "/" + MyData.MYPROPERTIESCONFIG
        } else {
            rootPath = (this.getExternalFilesDir(null)!!.path + "/" + MyData.MYFACENAME)
            ConfigPath = (this.getExternalFilesDir(null)?.path + "/" + MyData.MYPROPERTIESCONFIG)
        }
        val file = File(rootPath)
        // Created once, so later saves and onResume's listing have a directory to use.
        if (!file.exists()) {
            file.mkdir()
        }
        ads = AdaptScreen(mC_Context)
        mImageMyShow = findViewById<ImageView>(R.id.image)
        // The preview is a square of screen width placed below the top banner.
        var mImageMyShowRLLP = RelativeLayout.LayoutParams(ads!!.w, ads!!.w)
        mImageMyShowRLLP.addRule(RelativeLayout.BELOW, R.id.topBannerLayoutId)
        mImageMyShow!!.layoutParams = mImageMyShowRLLP

        val mBitmapW = ads!!.screenTransformW(480f)
        // Multiplying by 480 and dividing by 480 cancels, so the height is just
        // screenTransformWDB(480f) truncated: 720.6 becomes 720.
        val mBitmapH = (1.0f * ads!!.screenTransformWDB(480f) * 480f / 480f).toInt()
        mFCView = MyFCView(mBitmapW, mBitmapH, ads!!.screenTransformW(480f))
        // Every Draw on the compositor ends up here, which is how the preview changes.
        mFCView!!.setDrawListener(object : MyFCView.DrawListener {
            override fun onDraw(bitmap: Bitmap) {
                mImageMyShow!!.setImageBitmap(bitmap)
            }
        })
        // Must come after ads and mFCView are created, because addSences and getBitmap use both
        // with !!.
        resetBtn()

        /**
         * 以下是Tab分类部分设置按键列表
         */
        pager = findViewById<ViewPager>(R.id.pager)
        // Tabs come from the pager adapter through setupWithViewPager, which must run before
        // initTabViews replaces their views.
        val fragmentManager = supportFragmentManager
        adapter = MyPagerAdapter(fragmentManager)
        pager!!.adapter = adapter
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(pager)
        pager!!.currentItem = 0
        initTabViews()
        // Reselection is handled too, so tapping the current tab reapplies its highlight.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setStatus(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
                setStatus(tab)
            }
        })


        /**
         * 穿山甲广告 开始
         */


        //step2:创建TTAdNative对象,用于调用广告请求接口
        val mTTAdManager = TTAdManagerHolder.get()
        // Created here before any banner or reward request; loadAd and loadBannerAd dereference it
        // with !!.
        mTTAdNative = mTTAdManager.createAdNative(applicationContext)

        val mBannerContainer = findViewById<FrameLayout>(R.id.adContainer)
        // Hidden until a stored switch allows banners. The GONE check below lets loadBannerAd run
        // at most once, even when the remote result also enables banners.
        mBannerContainer.visibility = View.GONE
        if (LocalShared.getBannerAdSwitch()) {
            //显示广告
            if (mBannerContainer.visibility == View.GONE) {
                mBannerContainer.visibility = View.VISIBLE
                loadBannerAd()
            }
        }

        // 获取VM
        val vm = ViewModelProvider(this).get(FeedBackViewModel::class.java)
        // Persists the four remote switches, with value 1 meaning on. The save-gating switch
        // affects later download clicks, and a newly enabled banner is loaded here if it was still
        // hidden.
        vm.getQryAdSwitchLiveData().observe(this, Observer { qryAdSwitchResult ->
            if (null != qryAdSwitchResult?.data) {
                Timber.d("QryAdSwitchResult: $qryAdSwitchResult")
                qryAdSwitchResult.data.haoping.also {
                    LocalShared.setHpSwitch(it == 1)
                }
                qryAdSwitchResult.data.banner.also {
                    LocalShared.setBannerAdSwitch(it == 1)
                }
                qryAdSwitchResult.data.jili.also {
                    LocalShared.setPraiseAdSwitch(it == 1)
                }

                qryAdSwitchResult.data.qidongye.also {
                    LocalShared.setSplashAdSwitch(it == 1)
                }
                if (LocalShared.getBannerAdSwitch()) {
                    //显示广告
                    if (mBannerContainer.visibility == View.GONE) {
                        mBannerContainer.visibility = View.VISIBLE
                        loadBannerAd()
                    }
                }
            }
        })
        // Issued after the observer is registered, so the result is delivered to it.
        vm.qryAdSwitch(AppUtils.getAppPackageName(), AppUtils.getAppVersionCode())

        /**
         * 穿山甲广告 结束
         */
    }

    //tt横幅广告
    private var mTTAdNative: TTAdNative? = null

    /**
     * Kept so onDestroy can destroy the rendered banner.
     */
    private var mTTAd: TTNativeExpressAd? = null

    /**
     * Up to 3 ads may be returned, but only the first is used; it is rendered after its listeners
     * are bound, with a 1000 ms slide interval.
     */
    private fun loadBannerAd() {
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(600f, 90f) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320) //这个参数设置即可，不影响模板广告的size
                .build()

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative!!.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                // A failed request leaves the container empty while it stays visible.
                findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                Log.w(TAG, "banner ad onError: code: $code, message: $message")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                if (ads == null || ads.size == 0) {
                    return
                }
                mTTAd = ads[0]
                mTTAd!!.setSlideIntervalTime(1000 * 1)
                bindAdListener(mTTAd)
                mTTAd!!.render()
            }
        })
    }

    private fun bindAdListener(ad: TTNativeExpressAd?) {
        // The container's contents are replaced only once rendering succeeds, so a render failure
        // just logs.
        ad!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
            }

            override fun onAdShow(view: View?, type: Int) {}
            override fun onRenderFail(view: View?, msg: String, code: Int) {
                Log.w(TAG, "reward video ad onError: code: $code, message: $msg")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                //返回view的宽高 单位 dp
                val mBannerContainer = findViewById<FrameLayout>(R.id.adContainer)
                mBannerContainer.removeAllViews()
                mBannerContainer.addView(view)
            }
        })
        // A dislike empties the container; download-type ads additionally get a download listener.
        bindDislike(ad, false)
        // Only download ads get the download listener.
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(BannerDownloadListener())
    }

    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        ad.setDislikeCallback(this, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                val mBannerContainer = findViewById<FrameLayout>(R.id.adContainer)
                mBannerContainer.removeAllViews()
            }

            override fun onCancel() {}
            override fun onShow() {}
        })
    }

    /**
     * Each tab gets the adapter's custom view, and tab 0 starts highlighted to match the pager's
     * first page.
     */
    private fun initTabViews() {
        val tabCount = findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (i in 0 until tabCount) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            tab?.customView = adapter!!.getTabView(this, i)
        }
        val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)
        tab!!.customView!!.findViewById<ImageView>(R.id.tab_item_icon).setImageResource(adapter!!.getDownIcons().get(0))
        tab.customView!!.findViewById<TextView>(R.id.tab_item_tv).setTextColor(ContextCompat.getColor(this, R.color.common_369DFF))
    }

    /**
     * Repaints every tab: the selected one gets its getDownIcons icon and highlight colour, the
     * rest their normal icons and grey text.
     */
    private fun setStatus(tab: TabLayout.Tab) {
        val tabCount = findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (i in 0 until tabCount) {
            val eachTab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            if (i == tab.position) {
                eachTab!!.customView!!.findViewById<ImageView>(R.id.tab_item_icon).setImageResource(
                        adapter!!.getDownIcons().get(i)
                )
                eachTab.customView!!.findViewById<TextView>(R.id.tab_item_tv).setTextColor(ContextCompat.getColor(this, R.color.common_369DFF))
            } else {
                eachTab!!.customView!!.findViewById<ImageView>(R.id.tab_item_icon).setImageResource(
                        adapter!!.icons.get(i)
                )
                eachTab.customView!!.findViewById<TextView>(R.id.tab_item_tv).setTextColor(ContextCompat.getColor(this, R.color.common_868282))
            }
        }
    }

    override fun onDestroy() {
        // unregisterReceiver throws when the receiver is not registered, and that is swallowed so
        // the ad and super.onDestroy still run.
        try {
            unregisterReceiver(mBroadcastReceiver)
        } catch (e: Exception) {
        }

        /**
         * 穿山甲横幅广告
         */
        if (mTTAd != null) {
            mTTAd!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Maps 0..255 to 0..1: 128 gives about 0.502 and 255 gives 1.0.
     */
    fun getAlphaScale(alpha: Float): Float {//把int型透明度转换成由0到1表示
        return 1.0f * alpha / 255.0f
    }

    /**
     * State held here is static and shared by every instance of the activity.
     */
    companion object {
        private const val TAG = "picture"

        /**
         * Last tab that triggered a layer rebuild; tabValueMappingSences compares against it to
         * decide whether to animate.
         */
        var mPriTabPosition = 0

        /**
         * One colour per tab 0 to 14; only slots 1, 3 and 6 are read for tinting.
         */
        @JvmField
        var TABSelectedColor = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,
                Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)

        /**
         * When false, the matching colour tab's layers are drawn untinted whatever
         * TABSelectedColor holds.
         */
        @JvmField
        var TABSelectedColorValid = booleanArrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        /**
         * Selected grid cell per tab, copied into each MyImageInfo and restored from saved lists.
         */
        @JvmField
        var TABSelectedPisition = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        /**
         * Selected image base name per tab; the layer file names append "b.png", "f.png" or ".png"
         * to it.
         */
        var TABSelectedPisitionValue = arrayOf("", "", "", "", "", "", "", "", "", "", "", "", "", "", "")


        /**
         * Time of the last reward, loaded and saved under "ActRewTime"; isLockedItem measures the
         * 6-minute window from it.
         */
        var flagGetRewardItemTime: Long = 0
        /**
         * activity的mList的数据
         */
        var mMyList: ArrayList<MyImageInfo> = ArrayList<MyImageInfo>()
    }
}
