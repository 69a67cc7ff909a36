/*
 * Wraps one-time setup of the TTAdSdk ad SDK and hands out its TTAdManager. init passes to doInit,
 * which starts SDK initialization with the config from buildConfig unless sInit is already set.
 * sInit turns true only in the success callback. get returns the manager even while sInit is false
 * and only logs a warning, so callers should run init first.
 */
package co.uk.prinonix.avatar2016face.util

import android.content.Context
import android.util.Log

import com.blankj.utilcode.util.AppUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object TTAdManagerHolder {
    private const val TAG = "ttAd"
    /**
     * Set only by the success callback, so a failed or still-pending init leaves it false and
     * another init call starts initialization again.
     */
    private var sInit = false

    fun get(): TTAdManager {
        if (!sInit){
            Log.w(TAG, "TTAdSdk is not init, please check.")
        }
        return TTAdSdk.getAdManager()
    }

    fun init(context: Context){
        doInit(context)
    }

    //step1:接入网盟广告sdk的初始化操作，详情见接入文档和穿山甲平台说明
    private fun doInit(context: Context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context), object : TTAdSdk.InitCallback {
                override fun fail(code: Int, msg: String?) {
                    Log.e(TAG, "error code: $code, msg: $msg")
                }

                override fun success() {
                    sInit = true
                }

            })
        }
    }

    private fun buildConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
            .appId("5099571")
            .useTextureView(false) //Use TextureView控件支持横屏视频
            .appName(AppUtils.getAppName())
            .titleBarTheme(1)
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
            .supportMultiProcess(true) //是否支持多进程
            .build()
    }

}
