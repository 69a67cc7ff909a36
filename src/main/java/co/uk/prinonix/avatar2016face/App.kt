package co.uk.prinonix.avatar2016face

import co.uk.prinonix.avatar2016face.util.TTAdManagerHolder
import com.software.base.BaseApplication
import com.software.base.LogTree
import com.umeng.commonsdk.UMConfigure
import timber.log.Timber

class App : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(LogTree())
    }

    /**
     * Starts the outside SDKs. MainActivity calls it once the privacy dialog is agreed to.
     */
    fun initConfig() {
        TTAdManagerHolder.init(this)
        UMConfigure.init(this, BuildConfig.UMENG_ID, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
