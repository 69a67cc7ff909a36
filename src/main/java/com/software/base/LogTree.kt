/*
 * Timber tree that sends every record to Log.i under its own tag, packing priority, tag, message
 * and exception message into one line. Records pass only while CommUtil.isApkInDebug is true for
 * BaseApplication's context.
 */
package com.software.base

import android.content.Context
import android.util.Log
import com.software.base.util.CommUtil
import timber.log.Timber

class LogTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.i(
            TAG,
            "priority: $priority tag: $tag message: $message exception: ${t?.message}"
        )
    }

    override fun isLoggable(priority: Int): Boolean {
        val context: Context = BaseApplication.instance!!.applicationContext
        return CommUtil.isApkInDebug(context)
    }

    companion object {
        private val TAG = LogTree::class.simpleName
    }
}
