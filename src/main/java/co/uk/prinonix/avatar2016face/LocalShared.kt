/*
 * Reads and writes a few settings in the private SharedPreferences file "local_shared", fetched
 * through BaseApplication.instance on every access, so a call before the application's onCreate
 * throws on the !!. Each setter uses apply, which writes to disk in the background while reads in
 * the same process already see the new value.
 */
package co.uk.prinonix.avatar2016face

import android.content.Context
import android.content.SharedPreferences
import com.software.base.BaseApplication

/**
 * Settings kept across runs: the first-run flag, the free save count and the server's ad switches.
 */
object LocalShared {
    private val sp: SharedPreferences
        get() = BaseApplication.instance!!.getSharedPreferences("local_shared", Context.MODE_PRIVATE)

    /**
     * A missing key reads as true, so a fresh install counts as a first login; the free count
     * defaults to 0 and every ad switch to false.
     */
    fun getFirstLogin(): Boolean = sp.getBoolean("firstLogin", true)
    fun setFirstLogin(value: Boolean) = sp.edit().putBoolean("firstLogin", value).apply()

    fun getFreeNum(): Int = sp.getInt("freeNum", 0)
    fun setFreeNum(value: Int) = sp.edit().putInt("freeNum", value).apply()

    fun getHpSwitch(): Boolean = sp.getBoolean("hpSwitch", false)
    fun setHpSwitch(value: Boolean) = sp.edit().putBoolean("hpSwitch", value).apply()

    fun getBannerAdSwitch(): Boolean = sp.getBoolean("bannerAdSwitch", false)
    fun setBannerAdSwitch(value: Boolean) = sp.edit().putBoolean("bannerAdSwitch", value).apply()

    fun getPraiseAdSwitch(): Boolean = sp.getBoolean("praiseAdSwitch", false)
    fun setPraiseAdSwitch(value: Boolean) = sp.edit().putBoolean("praiseAdSwitch", value).apply()

    fun getSplashAdSwitch(): Boolean = sp.getBoolean("splashAdSwitch", false)
    fun setSplashAdSwitch(value: Boolean) = sp.edit().putBoolean("splashAdSwitch", value).apply()
}
