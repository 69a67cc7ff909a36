/*
 * Gates MainActivity.jmpAct behind two storage permissions: it runs at once if both are held,
 * otherwise a rationale or a system request comes first, and the result callback finishes the
 * flow.
 */
@file:JvmName("MainActivityPermissionsDispatcher")

package co.uk.prinonix.avatar2016face

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_JMPACT = 0
internal val PERMISSION_JMPACT = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
fun MainActivity.jmpActWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_JMPACT)) {
        jmpAct()
    } else {
        if(PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_JMPACT)){
            // The request object's proceed reuses code 0, so its answer also reaches the
            // REQUEST_JMPACT branch.
            showRationaleForPermissions(MainActivityJmpActPermissionRequest(this))
        }else{
            ActivityCompat.requestPermissions(this, PERMISSION_JMPACT, REQUEST_JMPACT)
        }
    }
}

fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes are ignored.
    when(requestCode) {
        REQUEST_JMPACT -> {
            // One denied permission is enough to take the denial branch.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                jmpAct()
            } else {
                // No rationale after a denial means "never ask again" was chosen
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_JMPACT)) {
                    onPermissionsNeverAskAgain()
                } else {

                    onPermissionsDenied()
                }
            }
        }
    }
}
