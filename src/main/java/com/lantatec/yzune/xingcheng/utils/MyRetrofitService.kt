/*
 * Declares the backend's HTTP endpoints for Retrofit: captcha and account calls, applications,
 * FAQ, feedback, schedule sync and usage statistics. Each method returns a Call over the raw
 * ResponseBody that has not run yet. Callers choose execute or enqueue and parse the JSON
 * themselves. Request bodies arrive as prebuilt RequestBody objects rather than typed models. The
 * paths are relative, so they resolve against the base URL of whichever Retrofit instance creates
 * the service.
 */
package com.lantatec.yzune.xingcheng.utils

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MyRetrofitService {
    @POST("captcha/validate")
    fun validateCaptcha(@Body body: RequestBody): Call<ResponseBody>

    @POST("auth/login")
    fun userLogin(@Body body: RequestBody): Call<ResponseBody>

    @POST("auth/register/send-code")
    fun registerSendCode(@Body body: RequestBody): Call<ResponseBody>

    @POST("auth/register/verify")
    fun registerVerify(@Body body: RequestBody): Call<ResponseBody>

    @POST("auth/password/send-code")
    fun forgotSendCode(@Body body: RequestBody): Call<ResponseBody>

    @POST("auth/password/reset")
    fun resetPassword(@Body body: RequestBody): Call<ResponseBody>

    // 退出时本地会话随即清除，所以令牌在调用时传入
    @POST("auth/logout")
    fun logout(@Header("Authorization") authorization: String): Call<ResponseBody>

    @GET("user/profile")
    fun getUserProfile(): Call<ResponseBody>

    /**
     * page and size go out as query parameters, so getMyApplies(1, 20) requests
     * applies?page=1&size=20.
     */
    @GET("applies")
    fun getMyApplies(@Query("page") page: Int, @Query("size") size: Int): Call<ResponseBody>

    @POST("applies")
    fun submitApply(@Body body: RequestBody): Call<ResponseBody>

    @GET("faq")
    fun getFaqList(): Call<ResponseBody>

    /**
     * The id is placed into the path, so getFaqDetail(3) requests faq/3.
     */
    @GET("faq/{id}")
    fun getFaqDetail(@Path("id") id: Int): Call<ResponseBody>

    @POST("feedback")
    fun submitFeedback(@Body body: RequestBody): Call<ResponseBody>

    /**
     * Reads the cloud schedule version that an upload's version field is compared against.
     */
    @GET("schedule/version")
    fun getScheduleVersion(): Call<ResponseBody>

    @POST("schedule/upload")
    fun uploadSchedule(@Body body: RequestBody): Call<ResponseBody>

    @GET("schedule/pull")
    fun pullSchedule(): Call<ResponseBody>

    @POST("stats/activity")
    fun reportActivity(@Body body: RequestBody): Call<ResponseBody>

    @GET("stats/count")
    fun addCount(): Call<ResponseBody>
}
