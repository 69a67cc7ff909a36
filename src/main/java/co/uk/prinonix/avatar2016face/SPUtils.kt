/*
 * Keeps long values by key in the private preferences file "sp_utils"; a missing key reads as 0,
 * and putLong writes with apply.
 */
package co.uk.prinonix.avatar2016face

import android.content.Context

object SPUtils {
    private const val NAME = "sp_utils"

    fun getLong(context: Context, key: String): Long {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, 0L)
    }

    fun putLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }
}
