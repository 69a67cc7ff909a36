/*
 * Serves as the launch screen. On first run it waits, shows a privacy dialog and, once that
 * dialog's listener fires, runs one-time setup and a splash ad. On later runs it shows a splash ad
 * when a stored switch allows, then opens AvatarFaceActivity and finishes. Every splash outcome
 * (load error, timeout, skip, countdown end, null ad or missing view) goes through check(), which
 * re-enters jmpAct(). Coroutines run in mainScope, which onDestroy cancels. While resumed, a
 * receiver for system-dialog-close broadcasts ends the process when the reason is the home key.
 */
package co.uk.prinonix.avatar2016face

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import co.uk.prinonix.avatar2016face.util.TTAdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MainActivity : FragmentActivity(), CoroutineScope {
    private lateinit var mSplashContainer: FrameLayout

    /**
     * Backs the CoroutineScope implementation, so every launch in this activity is tied to
     * mainScope and is cancelled with it in onDestroy.
     */
    private val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    private var mTTAdNative: TTAdNative? = null

    private var mMainHandler = Handler()

    /**
     * Branches on the stored first-login flag. First run: the dialog click sets the flag-true
     * branch going (setup, flag cleared, ad loaded); any ad outcome then calls check() and
     * re-enters here, where the flag is now false, so AvatarFaceActivity starts and this activity
     * finishes.
     */
    fun jmpAct(){
        if (LocalShared.getFirstLogin()) {
            (application as App).initConfig()
            // Clearing the flag before the ad loads is what makes the later check() call navigate
            // instead of repeating setup.
            LocalShared.setFirstLogin(false)
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
            loadSplashAd()
        }else{
            Intent().run {
                setClass(this@MainActivity, AvatarFaceActivity::class.java)
                startActivity(this)
            }
            // finish() removes the splash screen from the back stack, so Back from
            // AvatarFaceActivity does not return here.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relaunched from the launcher while already running: just bring the existing task forward
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.act_fmain)

        mSplashContainer = findViewById(R.id.splash_container)
        
        // First run: the free count is seeded with 3, and nothing navigates until the privacy
        // dialog's listener calls jmpAct().
        if (LocalShared.getFirstLogin()){
            LocalShared.setFreeNum(3)
            launch(Dispatchers.IO) {
                // The 500 ms wait runs off the main thread; if the activity is destroyed within
                // it, mainScope.cancel() stops the coroutine before the dialog is added.
                delay(500L)
                withContext(Dispatchers.Main){
                    val privacypolicyDialogFragment = PrivacypolicyDialogFragment()
                    supportFragmentManager
                        .beginTransaction()
                        .add(privacypolicyDialogFragment, PrivacypolicyDialogFragment::class.java.simpleName)
                        .commitAllowingStateLoss()

                    // This listener is the only way forward on first run; jmpAct() still sees the
                    // first-login flag set and runs setup plus the splash ad.
                    privacypolicyDialogFragment.setOnClickListener {
                        jmpAct()
                    }
                }
            }
        }else{
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
            // With the switch off, check() goes straight to jmpAct(), where the flag is false, so
            // AvatarFaceActivity opens at once.
            if (LocalShared.getSplashAdSwitch()) loadSplashAd() else check()
        }
    }



    /**
     * Requests one splash ad at 1080x1920 with deep links allowed and AD_TIME_OUT as the timeout;
     * each error or end callback below ends in check().
     */
    private fun loadSplashAd() {
        val adSlot = AdSlot.Builder()
            .setCodeId("887370097")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()

        // If the holder returned null, no ad is requested and the app moves straight on.
        mTTAdNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener{
            override fun onError(code: Int, msg: String?) {
                Log.e("cartoon_avatar", "loadSplashAd onError msg: $msg code: $code")
                check()
            }

            override fun onTimeout() {
                Timber.d("onTimeout")
                check()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                Timber.d("onSplashAdLoad")
                // A null ad leaves nothing to show, so the flow moves on at once.
                ad?:return check()
                val splashView = ad.splashView
                // The view is attached only while the activity is not finishing; the container is
                // cleared first so exactly one splash view is shown.
                if (splashView!=null && !isFinishing){
                    mSplashContainer.removeAllViews()
                    mSplashContainer.addView(splashView)
                }else{
                    check()
                }
                // Skip and countdown end are the normal ways a shown ad hands control back through
                // check(); clicks and shows are only logged.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener{
                    override fun onAdClicked(view: View, type: Int) {
                        Timber.d("onAdClicked")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        Timber.d("onAdShow")
                    }

                    override fun onAdSkip() {
                        Timber.d("onAdSkip")
                        check()
                    }

                    override fun onAdTimeOver() {
                        Timber.d("onAdTimeOver")
                        check()
                    }
                })
                // Attached only for ads whose interaction is an app download; its callbacks only
                // log.
                if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ad.setDownloadListener(object : TTAppDownloadListener{
                        // Limits the active-download log to the first progress callback this
                        // listener receives.
                        var hasShow = false

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            if (!hasShow){
                                Timber.d("onDownloadActive")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            Timber.d("onDownloadPaused")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            Timber.d("onDownloadFailed")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            Timber.d("onDownloadFinished")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            Timber.d("onInstalled")
                        }

                        override fun onIdle() {

                        }
                    })
                }
            }

        }, AD_TIME_OUT) ?: check()
    }

    /**
     * Single exit point for every splash outcome; it just re-enters jmpAct().
     */
    fun check() {
        jmpAct()
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, whose "reason" extra says why system dialogs were
     * closed.
     */
    private fun registerHomeKeyReceiver(context: Context) {
        mHomeKeyReceiver = HomeKeyReceiver()
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        context.registerReceiver(mHomeKeyReceiver, homeFilter)
    }


    /**
     * Unregisters only when a receiver is stored, then clears the field so the next onResume
     * registers a new one.
     */
    private fun unregisterHomeKeyReceiver(context: Context) {
        mHomeKeyReceiver?.let {
            context.unregisterReceiver(it)
        }
        mHomeKeyReceiver = null
    }

    /**
     * Paired with onPause, so the receiver is active only while this screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        registerHomeKeyReceiver(this)
    }

    override fun onPause() {
        super.onPause()
        unregisterHomeKeyReceiver(this)
    }

    companion object {
        private const val AD_TIME_OUT = 3000

        /**
         * Held in the companion, so this field is shared by all instances of the activity rather
         * than kept per instance.
         */
        private var mHomeKeyReceiver: HomeKeyReceiver? = null

        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private const val SYSTEM_DIALOG_REASON_LOCK = "lock"
        private const val SYSTEM_DIALOG_REASON_ASSIST = "assist"
    }


    /**
     * Only the "homekey" reason triggers an action: System.exit(0), which ends the whole process.
     * The recent-apps, lock and assist reasons fall through with no effect.
     */
    inner class HomeKeyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                Timber.d("stringExtra: $reason")
                if (SYSTEM_DIALOG_REASON_HOME_KEY == reason) {
                    System.exit(0)

                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS == reason) {
                } else if (SYSTEM_DIALOG_REASON_LOCK == reason) {

                } else if (SYSTEM_DIALOG_REASON_ASSIST == reason) {

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending handler messages and cancels coroutines, including the delayed
        // privacy-dialog launch.
        mMainHandler.removeCallbacksAndMessages(null)
        mainScope.cancel()
    }
}
