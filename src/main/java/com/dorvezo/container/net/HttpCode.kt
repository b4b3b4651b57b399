/*
 * Server status codes, plus a client-side code and message for malformed responses.
 */
package com.dorvezo.container.net

class HttpCode {
    companion object {
        val SUCCESS_OLD_API = "000000"//老的接口的成功码
        val NEED_LOGIN_AGIN = "000006" // 老的接口重新登录码
        val RESPONSE_FORMAT_ERROR = -5//数据格式错误，用户自定义错码
        val MSG_RESPONSE_FORMAT_ERROR = "数据格式错误，请稍后再试"//数据格式错误，用户自定义错误信息提示
    }
}
