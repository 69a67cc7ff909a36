/*
 * Runs the app's network code against JDK HttpServer instances on loopback. Each server records
 * every request into the got queue and answers with the current status and answer fields. setUp
 * starts one server and points both base-URL system properties at it. tearDown stops all servers
 * and repoints both properties to port 9. Because status and answer are read on each request, a
 * test can change them between requests, and the failure loop relies on what each case leaves
 * behind. Network results are awaited with got.poll's 5-second timeout, and screen changes with
 * until().
 */
package co.uk.prinonix.avatar2016face

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import co.uk.prinonix.avatar2016face.activity.FeedbackActivity
import co.uk.prinonix.avatar2016face.net.ChangeBaseUrlInterceptor
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Against local servers: feedback, the editor's ad switches, the base URL interceptor. */
@RunWith(RobolectricTestRunner::class)
class ServerTest {
    // Each request a server gets: "<port> <method> <path?query> domain=<header> <decoded body>".
    private val got = LinkedBlockingQueue<String>()
    private var status = 200
    private var answer = """{"code":0,"msg":"ok"}"""
    private val servers = mutableListOf<HttpServer>()

    /**
     * Port 0 lets the OS pick a free port, read back from address.port.
     */
    private fun serve(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The "/" context matches every path, so any request is recorded.
        createContext("/") { ex ->
            val body = URLDecoder.decode(String(ex.requestBody.readAllBytes()), "UTF-8")
            // getFirst gives null when the request has no domain header, printed as "domain=null".
            got.add("${address.port} ${ex.requestMethod} ${ex.requestURI} domain=${ex.requestHeaders.getFirst("domain")} $body")
            val bytes = answer.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
        // Kept so tearDown, and tests that stop servers early, can reach every server started.
        servers.add(this)
    }

    @Before
    fun setUp() {
        val url = "http://127.0.0.1:${serve().address.port}/"
        System.setProperty("avatar.server.baseUrl", url)
        System.setProperty("avatar.server.nowBaseUrl", url)
    }

    @After
    fun tearDown() {
        servers.forEach { it.stop(0) }
        // Both properties are reset rather than left pointing at this test's stopped servers.
        System.setProperty("avatar.server.baseUrl", "http://127.0.0.1:9/")
        System.setProperty("avatar.server.nowBaseUrl", "http://127.0.0.1:9/")
    }

    /**
     * Runs up to 50 rounds of idle, check and a 100 ms sleep, about 5 seconds in all. It returns
     * false on timeout so the caller's assertTrue fails.
     */
    private fun until(check: () -> Boolean): Boolean {
        repeat(50) {
            ShadowLooper.idleMainLooper()
            if (check()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun submit(activity: FeedbackActivity, content: String, phone: String) {
        activity.findViewById<EditText>(R.id.contentEt).setText(content)
        activity.findViewById<EditText>(R.id.phoneEt).setText(phone)
        // Nothing is idled here; each caller waits for the outcome itself.
        activity.findViewById<View>(R.id.feedBackBtn).performClick()
    }

    private fun feedback() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    @Test
    fun feedbackWithContentReachesServerAndClosesWithSuccess() {
        val activity = feedback()
        submit(activity, " 头发颜色太少 ", "13800000000")
        // The content is sent trimmed: " 头发颜色太少 " arrives without its spaces, posted to
        // /api/feedback with no domain header.
        assertEquals("${servers[0].address.port} POST /api/feedback domain=null content=头发颜色太少&phone=13800000000",
            got.poll(5, TimeUnit.SECONDS))
        assertTrue(until { activity.isFinishing })
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun blankContentSendsNothingAndAsksForContent() {
        val activity = feedback()
        submit(activity, "  \n ", "13800000000")
        // ToastUtils shows its text in the toast's own view.
        assertTrue(until {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text == "请输入反馈的内容"
        })
        // Gives a request time to arrive before checking that none did.
        Thread.sleep(300)
        assertTrue(got.isEmpty())
        assertFalse(activity.isFinishing)
    }

    // An error answer, a refusal with code 1 and no server at all each give "server error" and keep
    // the screen open for another try.
    @Test
    fun failingServerShowsServerErrorAndScreenStays() {
        val activity = feedback()
        // The cases run in order on one screen. "code 1" keeps the code-1 body set by the "400"
        // case and only restores status 200. "no server" stops every server, so the connection
        // itself fails.
        for (case in listOf("400", "code 1", "no server")) {
            when (case) {
                "400" -> { status = 400; answer = """{"code":1,"msg":"content is required"}""" }
                "code 1" -> status = 200
                else -> servers.forEach { it.stop(0) }
            }
            // Counting toasts before the submit ensures the check below sees this case's toast,
            // not an earlier one.
            val toasts = ShadowToast.shownToastCount()
            submit(activity, "反馈", "")
            assertTrue(case, until { ShadowToast.shownToastCount() > toasts })
            assertEquals(case, "服务器异常", ShadowToast.getTextOfLatestToast())
            assertFalse(case, activity.isFinishing)
        }
    }

    @Test
    fun editorAdSwitchAnswerSetsSwitchesAndShowsBanner() {
        // Set true beforehand so the answer's jili of 0 must turn it off.
        LocalShared.setPraiseAdSwitch(true)
        answer = """{"code":0,"msg":"ok","data":{"haoping":1,"banner":1,"jili":0,"qidongye":1}}"""
        // The first base URL goes nowhere: the answer can only come through the second ("PI").
        System.setProperty("avatar.server.baseUrl", "http://127.0.0.1:9/")
        val editor = Robolectric.buildActivity(AvatarFaceActivity::class.java).setup().get()
        // A GET carrying the package name and version code in the query, with an empty body.
        assertEquals("${servers[0].address.port} GET /api/adSwitch?packageName=com.avater.maker&versionCode=125 domain=null ",
            got.poll(5, TimeUnit.SECONDS))
        val banner = editor.findViewById<FrameLayout>(R.id.adContainer)
        assertTrue(until { banner.visibility == View.VISIBLE })
        // The answer's 1, 1, 0, 1 map in order to the hp, banner, praise and splash switches.
        assertEquals(listOf(true, true, false, true), with(LocalShared) {
            listOf(getHpSwitch(), getBannerAdSwitch(), getPraiseAdSwitch(), getSplashAdSwitch())
        })
        // The container is made visible, yet nothing is put in it.
        assertEquals(0, banner.childCount)
    }

    @Test
    fun interceptorMovesRequestsByDomainHeader() {
        val first = servers[0].address.port
        val second = serve().address.port
        val third = serve().address.port
        // nowBaseUrl goes to the second server, while baseUrl still names the first.
        System.setProperty("avatar.server.nowBaseUrl", "http://127.0.0.1:$second/")
        val client = OkHttpClient.Builder().addInterceptor(ChangeBaseUrlInterceptor()).build()
        fun send(port: Int, domain: String?): String? {
            val request = Request.Builder().url("http://127.0.0.1:$port/a/b?x=1")
            domain?.let { request.header("domain", it) }
            client.newCall(request.build()).execute().close()
            return got.poll(5, TimeUnit.SECONDS)
        }
        // A "PI" request sent to the first server is moved to nowBaseUrl's server. Path and query
        // are kept, and the header is removed.
        assertEquals("$second GET /a/b?x=1 domain=null ", send(first, "PI"))
        // Any other domain value is moved to baseUrl, the first server, again without the header.
        assertEquals("$first GET /a/b?x=1 domain=null ", send(second, "other"))
        // Without the header the request goes where it was addressed.
        assertEquals("$third GET /a/b?x=1 domain=null ", send(third, null))
    }
}
