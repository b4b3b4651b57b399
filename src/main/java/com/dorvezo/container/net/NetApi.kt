package com.dorvezo.container.net

class NetApi {
    companion object {
        /**
         * Each read creates a new service proxy. It is null when no Retrofit instance is
         * available.
         */
        val userService: ApiService?
            get() = RetrofitInstance.get()?.retrofit?.create(ApiService::class.java)
    }
}
