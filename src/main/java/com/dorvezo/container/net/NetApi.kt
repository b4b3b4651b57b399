package com.dorvezo.container.net

class NetApi {
    companion object {
        /**
         * Each read creates a new service proxy.
         */
        @get:JvmName("userService")
        val userService: ApiService?
            get() = RetrofitInstance.get().getRetrofit().create(ApiService::class.java)

        fun getUserService(): ApiService? = userService
    }
}
