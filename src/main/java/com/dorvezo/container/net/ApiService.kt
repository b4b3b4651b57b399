/*
 * Declares the server endpoints as Retrofit methods, each returning a Call that the caller must
 * execute or enqueue to send. Methods marked @FormUrlEncoded send their arguments as url-encoded
 * fields, and RequestInterceptor reads these fields when it builds its JSON envelope. Methods
 * without fields send no form body.
 */
package com.dorvezo.container.net

import com.dorvezo.container.bean.ADeviceDetailBean
import com.dorvezo.container.bean.AboutUsBean
import com.dorvezo.container.bean.BaseBean
import com.dorvezo.container.bean.DeviceListBean
import com.dorvezo.container.bean.MessageBean
import com.dorvezo.container.bean.PushBean
import com.dorvezo.container.bean.UserBean
import com.dorvezo.container.bean.VersionBean

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("cloudapp/container/login")
    fun appLogin(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<UserBean>

    @FormUrlEncoded
    @POST("cloudapp/versionCheck")
    fun versionCheck(
        @Field("version") version: String,
        @Field("project_type") project_type: String
    ): Call<VersionBean>

    @FormUrlEncoded
    @POST("cloudapp/container/devicelist")
    fun deviceList(
        @Field("userId") userId: String,
        @Field("deviceName") deviceNo: String
    ): Call<DeviceListBean>

    @FormUrlEncoded
    @POST("cloudapp/container/devicedetail")
    fun deviceDetail(
        @Field("userId") userId: String,
        @Field("productId") productId: String
    ): Call<ADeviceDetailBean>

    /**
     * pageNumber and pageSize are Ints and are written into the form as their decimal text, for
     * example 1 and 20.
     */
    @FormUrlEncoded
    @POST("cloudapp/container/messagelist")
    fun messageList(
        @Field("pageNumber") pageNumber: Int,
        @Field("pageSize") pageSize: Int,
        @Field("style") style: String
    ): Call<MessageBean>

    /**
     * Logout sends no fields, so the interceptor wraps it with an empty body map.
     */
    @POST("cloudapp/container/logout")
    fun quit(): Call<BaseBean>

    @POST("cloudapp/container/about")
    fun about(): Call<AboutUsBean>

    @FormUrlEncoded
    @POST("cloudapp/container/resetsecret")
    fun resetSecret(
        @Field("password") password: String
    ): Call<BaseBean>

    @POST("cloudapp/container/getpushswitch")
    fun obtainPushSwitch(): Call<PushBean>

    /**
     * The Boolean is sent as the text "true" or "false".
     */
    @FormUrlEncoded
    @POST("cloudapp/container/setpushswitch")
    fun pushSwitch(
        @Field("pushSwitch") pushSwitch: Boolean
    ): Call<BaseBean>


}
