/*
 * Holds one shared Retrofit built in the constructor over an OkHttp client with the two
 * interceptors and Constant timeouts in seconds. The base URL comes from the "container.baseUrl"
 * system property with a fixed default, and Gson converts bodies.
 */
package com.dorvezo.container.net

import com.dorvezo.container.util.Constant
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstance {
    lateinit private var retrofit: Retrofit

    public fun getRetrofit(): Retrofit {
        return retrofit
    }

    private fun createRetrofit(){
        val builder = OkHttpClient.Builder()
        // OkHttp application interceptors unwind in reverse order, so ResponseInterceptors
        // rewrites a response before RequestInterceptor receives it back.
        builder.addInterceptor(RequestInterceptor())
            .addInterceptor(ResponseInterceptors())
            .connectTimeout(Constant.NET_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Constant.NET_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Constant.NET_WRITE_TIMEOUT, TimeUnit.SECONDS)

        val client = builder.build()
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(System.getProperty("container.baseUrl", "https://delee-cloud.dorvezo.com/")).client(client)
            .addConverterFactory(GsonConverterFactory.create())
        retrofit = retrofitBuilder.build()

    }

    init {
        createRetrofit()
    }



    companion object {
        private var retrofitInstance: RetrofitInstance? = null

        private fun getRetrofitInstance(): RetrofitInstance {
            if (retrofitInstance == null) {
                retrofitInstance = RetrofitInstance()
            }
            return retrofitInstance!!
        }

        /**
         * Only this synchronized entry point guards lazy creation, because getRetrofitInstance has
         * no locking of its own.
         */
        public @Synchronized
        fun get(): RetrofitInstance {
            return getRetrofitInstance()
        }

    }

}
