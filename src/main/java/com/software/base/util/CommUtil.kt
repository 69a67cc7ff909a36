package com.software.base.util

import android.content.Context
import android.content.pm.ApplicationInfo

object CommUtil {
    /**
     * True when the installed app is a debuggable build.
     */
    fun isApkInDebug(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
