/*
 * Rewrites every response coming back through the OkHttp chain so that callers get a JSON body
 * built around a header object. A non-200 response becomes a made-up object whose only key is
 * "header", holding code, msg and an empty token. A 200 body that is JSON with the expected header
 * key is logged and passed on, an empty or non-JSON 200 body becomes an empty string, and JSON
 * without that key throws a format error. The companion helper turns a request body into text for
 * that log line.
 */
package com.dorvezo.container.net

import android.text.TextUtils
import com.dorvezo.container.util.Constant
import com.dorvezo.container.util.PrettyLog
import com.google.gson.Gson
import java.io.IOException
import java.util.HashMap
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

class ResponseInterceptors : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // proceed runs the rest of the chain first, so the rewrite acts on the final response.
        return rebuildResponse(chain.proceed(chain.request()))
    }

    /**
     * 重新包一下响应，重点是网络错误的返回
     */
    private fun rebuildResponse(response: Response): Response {
        // extractRealResponse reads the original body with string(), which consumes it, so a new
        // body is built from the extracted text with the original content type.
        val responseBody = ResponseBody.create(
            response.body()!!.contentType(),
            extractRealResponse(response)
        )
        return response.newBuilder().body(responseBody).build()
    }

    private fun extractRealResponse(response: Response): String {
        val responseResult = response.body()!!.string()
        if (TextUtils.isEmpty(responseResult) && response.code() == 200) {
            return responseResult
        }

        // 非200的响应（如404）统一包装成header结构
        val code = response.code()
        // For example, a 404 with message "Not Found" becomes {"header":{"code":"404","msg":"Not
        // Found","token":""}}, with key order following HashMap iteration.
        if (code != 200) {
            val message = response.message()
            //返回code,msg,token
            val header = HashMap<String?, String?>()
            header.put("code", code.toString())
            header.put("msg", message)
            header.put("token", "")

            val resultMap = HashMap<String, Any>(2)
            resultMap.put("header", header)
            return Gson().toJson(resultMap)
        }
        try {
            val jsonObject = JSONObject(responseResult)
            if (jsonObject.has(Constant.RESPONSE_HEADER)) {
                // toString re-serializes the parsed object, so spacing can differ from the raw
                // text.
                val result = jsonObject.toString()
                PrettyLog.dJson("https", "解密后响应：" + response.request().url(), getRequestBody(response.request()), result)
                return result
            }
        } catch (e: JSONException) {
            // A non-JSON 200 body ends up as an empty body instead of an exception.
            return ""
        }
        // 没有header的响应视为格式错误
        throw OurServerException(HttpCode.RESPONSE_FORMAT_ERROR, HttpCode.MSG_RESPONSE_FORMAT_ERROR)
    }

    companion object {

        /**
         * Writes a copy of the request body into an in-memory buffer and decodes it as UTF-8. IO
         * and JSON failures return marker strings instead of propagating.
         */
        fun getRequestBody(request: Request): String {
            var requestBody = ""
            try {
                val copy = request.newBuilder().build()
                val buffer = Buffer()
                copy.body()!!.writeTo(buffer)
                requestBody = buffer.readUtf8()
                // The comparison ignores case, and a missing header gives null, which never
                // matches.
                if ("AES".equals(request.header("App-Encrypted"), true)) {
                    val encryptJsonObject = JSONObject(requestBody)
                    requestBody = encryptJsonObject.getString("data")
                }
                if (TextUtils.isEmpty(requestBody)) {
                    requestBody = "EmptyRequestBody"
                }
            } catch (e: IOException) {
                requestBody = "did_not_work_IOException"
            } catch (e: JSONException) {
                requestBody = "did_not_work_JSONException"
            }

            return requestBody
        }
    }

}
