package co.uk.prinonix.avatar2016face.net

import com.software.network.pojo.BaseResult
import com.software.network.pojo.QryAdSwitchResult
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server calls. Feedback goes to BASE_URL; the ad switches carry the "PI" domain
 * header, so ChangeBaseUrlInterceptor sends them to the second base URL.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("api/feedback")
    fun feedBack(@Field("content") content: String, @Field("phone") phone: String): Call<BaseResult>

    @Headers("domain: PI")
    @GET("api/adSwitch")
    fun qryAdSwitch(
        @Query("packageName") packageName: String,
        @Query("versionCode") versionCode: Int
    ): Call<QryAdSwitchResult>

    companion object {
        // One OkHttpClient for every call.
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder().addInterceptor(ChangeBaseUrlInterceptor()).build()
        }

        // The base URL setting is read here, when the service is made.
        fun create(): ApiService = Retrofit.Builder()
            .baseUrl(ChangeBaseUrlInterceptor.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
