/*
 * Receives the app-download callbacks of a banner ad and writes one Timber debug line naming each
 * state change: active, paused, failed, finished and installed. The byte counts, file name and app
 * name passed in are never logged, and onIdle does nothing.
 */
package co.uk.prinonix.avatar2016face

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import timber.log.Timber

/**
 * Download listener of the banner ad; it only logs the download's progress.
 */
class BannerDownloadListener : TTAppDownloadListener {
    override fun onIdle() {}

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        Timber.d("onDownloadActive")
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
}
