package co.uk.prinonix.avatar2016face.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.uk.prinonix.avatar2016face.net.ApiService
import com.software.network.pojo.BaseResult
import com.software.network.pojo.QryAdSwitchResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Both calls run on OkHttp's threads (enqueue) and post their result: the server's answer, or
 * null when the call fails or the server answers an error.
 */
class FeedBackViewModel : ViewModel() {
    private val api = ApiService.create()

    /** The feedback result; null when the call failed or the server answered an error. */
    val liveData = MutableLiveData<BaseResult>()
    private val adSwitchLiveData = MutableLiveData<QryAdSwitchResult>()

    fun getQryAdSwitchLiveData(): LiveData<QryAdSwitchResult> = adSwitchLiveData

    fun feedBack(content: String, phone: String) {
        api.feedBack(content, phone).enqueue(PostTo(liveData))
    }

    fun qryAdSwitch(packageName: String, versionCode: Int) {
        api.qryAdSwitch(packageName, versionCode).enqueue(PostTo(adSwitchLiveData))
    }

    // Posts the answer when the server says success (code 0), null otherwise.
    private class PostTo<T : BaseResult>(private val target: MutableLiveData<T>) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            Timber.d("${call.request().url()}: ${response.code()} $body")
            target.postValue(body?.takeIf { it.code == 0 })
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Timber.e(t, "${call.request().url()} failed")
            target.postValue(null)
        }
    }
}
