/*
 * Keeps the running Application in instance, which stays null until onCreate runs.
 */
package com.software.base

import android.app.Application

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        var instance: BaseApplication? = null
    }
}
