/*
 * Rewrites an OkHttp request's scheme, host and port according to a "domain" header, so one client
 * can reach two servers. A header value of "PI" selects NOW_BASE_URL, and any other value selects
 * BASE_URL. The header is stripped from the rewritten request, while the original path and query
 * are kept. Requests without the header, or whose chosen base URL fails to parse, proceed
 * unchanged.
 */
package co.uk.prinonix.avatar2016face.net

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class ChangeBaseUrlInterceptor: Interceptor {
    companion object{
        private const val DOMAIN = "domain"
        private const val NOW_DOMAIN = "PI"
        // Both base URLs are settings (system properties) whose defaults are the app's hosts, so a
        // run can point them at a local server. They are read on every use.
        val BASE_URL: String
            get() = System.getProperty("avatar.server.baseUrl", "https://api.service-one.example/")
        private val NOW_BASE_URL: String
            get() = System.getProperty("avatar.server.nowBaseUrl", "https://www.service-two.example/")
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var url = request.url()
        val builder = request.newBuilder()
        val headerValues = request.headers(DOMAIN)
        if (headerValues != null && headerValues.isNotEmpty()) {
            //获得真实的请求域名
            // 如果有这个header，先将配置的header删除
            builder.removeHeader(DOMAIN)
            // Only the first value counts when the header appears more than once.
            val headerValue = headerValues[0]
            Timber.d("headValue: $headerValue")
            val newBaseUrl: HttpUrl? = when (headerValue) {
                NOW_DOMAIN -> HttpUrl.parse(NOW_BASE_URL)
                else -> HttpUrl.parse(BASE_URL)
            }
            // Only scheme, host and port are replaced, so a path and query such as /a/b?q=1
            // survive and any path in the base URL is ignored. An https base with no explicit port
            // yields 443 from port().
            newBaseUrl?.let {
                //重建新的HttpUrl，需要重新设置的url部分
                val newFullUrl = url.newBuilder()
                    .scheme(newBaseUrl.scheme())//更换网络协议
                    .host(newBaseUrl.host())//更换主机名
                    .port(newBaseUrl.port())//更换端口
                    .build()
                request = builder
                    .url(newFullUrl)
                    .build()
                return chain.proceed(request)
            }
            // Here request is still the original, so the domain header has not been removed,
            // because the builder was never used.
            return chain.proceed(request)// 如果新的域名解析失败，就执行源request。
        } else {
            return chain.proceed(request)// 如果没有找到域名header，就按照最初的baseUrl。
        }
    }
}
