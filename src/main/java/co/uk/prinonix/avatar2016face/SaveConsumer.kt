package co.uk.prinonix.avatar2016face

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer
import java.io.File

/**
 * Saving, once the storage permission is answered: the avatar picture goes into the rootPath
 * folder, named by the time so the newest sorts first, and its layer list into MyPropertiesConfig
 * under that picture's path.
 */
class SaveConsumer(private val activity: MainBaseActionActivity) : Consumer<Boolean> {
    override fun accept(permissionGranted: Boolean) {
        if (!permissionGranted) {
            ToastUtils.showLong(activity.getString(R.string.permissions_error))
            return
        }
        val file = File(activity.rootPath, "${System.currentTimeMillis()}.png")
        AppUtil.savePng(AppUtil.getBitmap(activity.mImageMyShow), file)
        MyPropertiesConfig.getInstance(activity.ConfigPath).write(file.path, MainBaseActionActivity.mMyList)
        ToastUtils.showLong(activity.getString(R.string.save_success))
    }
}
