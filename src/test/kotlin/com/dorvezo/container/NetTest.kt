/*
 * Tests the app's network layer against BackendServer and a throwaway local server. The tests
 * cover a typed call with its token and fields, the reply to a call with no live token, and how a
 * non-200 answer turns into a header. They also check how an answer without a header and the
 * per-call READ_TIMEOUT header are handled.
 */
package com.dorvezo.container

import com.dorvezo.container.bean.BaseBean
import com.dorvezo.container.bean.DeviceListBean
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.net.OurServerException
import com.dorvezo.container.net.RetrofitInstance
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

class NetTest : BackendTest() {

    /** Calls through the app's Retrofit client to paths ApiService does not name; READ_TIMEOUT is Constant.READ_TIMEOUT. */
    interface OtherApi {
        @POST
        fun post(@Url url: String, @Header("READ_TIMEOUT") readTimeout: String? = null): Call<BaseBean>
    }

    private val otherApi get() = RetrofitInstance.get().getRetrofit().create(OtherApi::class.java)

    @Test
    fun requestCarriesTokenAndFieldsAndTheAnswerArrivesAsBean() {
        logIn()
        var answer: DeviceListBean? = null
        NetApi.userService!!.deviceList("c1001", "1002").enqueue(object : Callback<DeviceListBean> {
            override fun onResponse(call: Call<DeviceListBean>, response: Response<DeviceListBean>) {
                answer = response.body()
            }

            override fun onFailure(call: Call<DeviceListBean>, t: Throwable) {}
        })
        waitUntil { answer != null }
        assertEquals(HttpCode.SUCCESS_OLD_API, answer!!.header!!.code)
        // BackendServer keeps devices whose name contains "1002", so only P1002 comes back.
        assertEquals(listOf("P1002"), answer!!.body!!.map { it.productId })
    }

    @Test
    fun callWithoutLiveTokenNeedsLoginAgain() {
        // There is no logIn here, so the server knows no token for the call and answers 000006.
        assertEquals(HttpCode.NEED_LOGIN_AGIN, NetApi.userService!!.about().execute().body()!!.header!!.code)
    }

    @Test
    fun nonOkAnswerBecomesHeaderWithItsCode() {
        logIn()
        // BackendServer answers an unknown path with 404 and the plain text Not Found. The error
        // body must still parse as a BaseBean whose header holds that status and text.
        val response = otherApi.post(backend.baseUrl + "cloudapp/container/unknown").execute()
        val header = Gson().fromJson(response.errorBody()!!.string(), BaseBean::class.java).header!!
        assertEquals("404", header.code)
        assertEquals("Not Found", header.msg)
    }

    @Test
    fun headerlessAnswerIsFormatErrorAndTimeoutHeaderApplies() {
        // Port 0 lets the system pick a free port on the loopback address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/slow") Thread.sleep(1000)
            val bytes = "{\"body\":{}}".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/"
        try {
            val error = runCatching { otherApi.post(url + "plain").execute() }.exceptionOrNull() as OurServerException
            assertEquals(HttpCode.RESPONSE_FORMAT_ERROR, error.code)
            // A READ_TIMEOUT of "200" must cut the 1000 ms wait short with SocketTimeoutException.
            val timeout = runCatching { otherApi.post(url + "slow", "200").execute() }.exceptionOrNull()
            assertEquals(SocketTimeoutException::class.java, timeout?.javaClass)
        } finally {
            server.stop(0)
        }
    }
}
