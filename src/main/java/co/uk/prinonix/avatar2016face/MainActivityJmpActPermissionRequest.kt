/*
 * Lets a shown rationale resume or drop the storage-permission request for MainActivity: proceed
 * asks the system again, and cancel reports a denial.
 */
package co.uk.prinonix.avatar2016face

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class MainActivityJmpActPermissionRequest(target: MainActivity) : PermissionRequest {
    // 防止 Activity 泄露
    private val weakTarget: WeakReference<MainActivity> = WeakReference(target)
    override fun proceed() {
        // If the activity has been collected, proceed and cancel both do nothing.
        val target = weakTarget.get() ?: return
        // Same request code as REQUEST_JMPACT in MainActivityPermissionsDispatcher
        ActivityCompat.requestPermissions(target, PERMISSION_JMPACT, 0)
    }

    override fun cancel() {

        val target = weakTarget.get() ?: return
        target.onPermissionsDenied()
    }
}
