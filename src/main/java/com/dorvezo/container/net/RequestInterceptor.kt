/*
 * Rewrites each outgoing OkHttp request before it is sent. For non-multipart requests, the form
 * fields and the stored user token are packed into a JSON envelope. Headers on a request can also
 * override its timeouts. intercept logs, calls refactorRequest, then setupTimeout, which removes
 * those headers and proceeds down the chain. The token is read from SharedPreUtil on every
 * request, so a new login applies without rebuilding the client.
 */
package com.dorvezo.container.net

import android.text.TextUtils

import com.dorvezo.container.basecomment.MyApplication
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.util.Constant
import com.dorvezo.container.util.LogUtils
import com.dorvezo.container.util.PrettyLog
import com.google.gson.Gson

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class RequestInterceptor : Interceptor {
    /**
     * This media type is used for the rewritten body and supplies its UTF-8 charset.
     */
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    @Throws(java.io.IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url().toString()
        if (LogUtils.logEnabled) {
            PrettyLog.dJson("http", "开始网络请求: $url")
        }
        val contentType = request.header("Content-Type")
        // Multipart requests skip the JSON rewrite and keep their original body and headers.
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            val multipartBody = request.body() as MultipartBody?
            val parts = multipartBody!!.parts()
            for (part in parts) {
                // Handle each part individually if needed
            }
        } else {
            request = refactorRequest(request)
        }

        if (LogUtils.logEnabled) {
            PrettyLog.dJson(
                "http",
                "发送请求：${request.url()}",
                ResponseInterceptors.getRequestBody(request)
            )
        }
        return setupTimeout(chain, request)
    }

    @Throws(java.io.IOException::class)
    private fun setupTimeout(
        chain: Interceptor.Chain,
        request: Request
    ): Response {
        // Starts from the client's configured timeouts, so any header left unset keeps its
        // default.
        var connectTimeoutMillis = chain.connectTimeoutMillis()
        var readTimeoutMillis = chain.readTimeoutMillis()
        var writeTimeoutMillis = chain.writeTimeoutMillis()

        val connectNew: String? = request.header(Constant.CONNECT_TIMEOUT)
        val readNew: String? = request.header(Constant.READ_TIMEOUT)
        val writeNew: String? = request.header(Constant.WRITE_TIMEOUT)

        // A header value is read as whole milliseconds. For example, a read-timeout header of
        // "30000" gives this call a 30-second read timeout. A non-numeric value makes toInt throw
        // NumberFormatException out of intercept.
        if (!TextUtils.isEmpty(connectNew)) {
            LogUtils.e("新的TimeOut：connectNew = $connectNew")
            connectTimeoutMillis = connectNew!!.toInt()
        }
        if (!TextUtils.isEmpty(readNew)) {
            LogUtils.e("新的TimeOut：readNew = $readNew")
            readTimeoutMillis = readNew!!.toInt()
        }
        if (!TextUtils.isEmpty(writeNew)) {
            LogUtils.e("新的TimeOut：writeNew = $writeNew")
            writeTimeoutMillis = writeNew!!.toInt()
        }

        // 应用新的超时设置
        val builder = request.newBuilder()
            .removeHeader(Constant.CONNECT_TIMEOUT)
            .removeHeader(Constant.READ_TIMEOUT)
            .removeHeader(Constant.WRITE_TIMEOUT)

        // The timeout headers are removed before proceeding, so they are never sent to the server.
        val newRequest = builder.build()

        // Each withXTimeout call returns a new chain, so the overrides apply only to this request
        // and the client's defaults stay unchanged.
        return chain.withConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .withReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .withWriteTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .proceed(newRequest)
    }


    /**
     * 构造请求
     */
    private fun refactorRequest(request: Request): Request {
        val requestBody: RequestBody? = request.body()
        // Multipart bodies are returned untouched, including those whose Content-Type did not
        // trigger the check in intercept.
        if (requestBody is MultipartBody) return request

        var bodyItem: HashMap<String, String>? = null
        // Form fields are copied into a map, so a repeated field name keeps only its last value.
        if (requestBody is FormBody) {
            val formBody: FormBody = requestBody
            val bodySize = formBody.size()
            bodyItem = HashMap(bodySize)
            for (i in 0 until bodySize) {
                val key = formBody.name(i)
                val value = formBody.value(i)
                bodyItem[key] = value
            }
        }
        // Null or non-form bodies still get an empty map, so every rewritten request carries both
        // the header and body keys.
        if (bodyItem == null) {
            bodyItem = HashMap(1)
        }

        val gson = Gson()
        val headers = this.headers
        val requestParams: MutableMap<String, Any> = HashMap(2)
        requestParams["header"] = headers
        requestParams["body"] = bodyItem

        // The envelope is encoded twice: first {header, body} becomes a JSON string, then that
        // string is the value of the single key data. The server therefore receives one field
        // whose value is itself JSON text.
        val requestBodyJson = gson.toJson(requestParams)
        val wrappedRequestParams: MutableMap<String, String> = HashMap(1)
        wrappedRequestParams["data"] = requestBodyJson

        val bodyString = gson.toJson(wrappedRequestParams)
        LogUtils.e("RequestInterceptors", "bodyString length=${bodyString.length}")

        val charset = JSON?.charset()
        val bodyStringBytes = if (JSON != null && charset != null) bodyString.toByteArray(charset) else null
        val newRequestBody = RequestBody.create(JSON, bodyStringBytes)

        return if (bodyStringBytes != null) {
            // The request becomes a POST with the JSON body. Content-Type and Content-Length are
            // replaced to match the new bytes, and App-Encrypted is added with a fixed value.
            request.newBuilder()
                .url(request.url())
                .post(newRequestBody)
                .header("Content-Type", "application/json")
                .header("Content-Length", bodyStringBytes.size.toLong().toString())
                .header("App-Encrypted", "AES")// 添加自定义 Header
                .build()
        } else {
            request
        }
    }


    /**
     * Builds a fresh map on each read. getUserToken returns "" when no token is stored, so a
     * "token" entry is present, possibly empty, on every request.
     */
    val headers: Map<String, String>
        get() {
            val headersParams: MutableMap<String, String> = HashMap() // 可以为后端预留加字段
            val userToken = SharedPreUtil.getUserToken(MyApplication.context)
            if (userToken != null) {
                headersParams.put("token", userToken)
            }
            return headersParams
        }


}
