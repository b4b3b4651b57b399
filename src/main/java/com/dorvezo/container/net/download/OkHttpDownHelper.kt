/*
 * Returns a separate client built from the given one, with an interceptor that wraps each non-null
 * response body in ProgressResponseBody, so reading the body reports progress to the listener.
 */
package com.dorvezo.container.net.download

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * 添加进度监听类OkHttpDownHelper
 */
class OkHttpDownHelper {
    companion object {

        fun addProgressResponseListener(client: OkHttpClient, listener: ProgressResponseListener): OkHttpClient {
            return client.newBuilder()
                    .addInterceptor(Interceptor { chain ->
                        val originalResponse = chain.proceed(chain.request())

                        originalResponse.newBuilder()
                                .body(originalResponse.body()?.let { ProgressResponseBody(it, listener) })
                                .build()
                    })
                    .build()
        }
    }
}
