/*
 * Retrofit interface for the backend's login, account, department, post and version endpoints;
 * every method is a suspend call returning a typed response model. The interface names
 * BConvexTransformer as its Transformer, and each method carries DisableTransformer next to that
 * same Transformer annotation. How responses are unwrapped therefore depends on how the convex
 * library resolves those two annotations. Paths have no leading slash, so Retrofit appends them to
 * the base URL's path.
 */
package io.github.melbenia.business.network

import io.github.melbenia.business.network.model.CodeLoginResp
import io.github.melbenia.business.network.model.CreateWxUserResp
import io.github.melbenia.business.network.model.DepartMentResp
import io.github.melbenia.business.network.model.ForgetResp
import io.github.melbenia.business.network.model.LoginResp
import io.github.melbenia.business.network.model.PostResp
import io.github.melbenia.business.network.model.ProfileResp
import io.github.melbenia.business.network.model.RegisterResp
import io.github.melbenia.business.network.model.TokenResp
import io.github.melbenia.business.network.model.UserByOpenidResp
import io.github.melbenia.business.network.model.VersionResp
import io.github.melbenia.business.network.model.WeixinBindResp
import io.github.melbenia.business.network.model.WxLoginResp

import okhttp3.RequestBody

import org.selnovik.convex.annotation.DisableTransformer
import org.selnovik.convex.annotation.Transformer

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

@Transformer(BConvexTransformer::class)
interface ApiService {

    /**
     * Retrofit URL-encodes openId and adds it to the query string.
     */
    @GET("system/user/list")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun getUserByOpenid(
        @Query("openId") openId: String
    ): UserByOpenidResp


    @GET("system/dept/treeselect")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun departmentList(): DepartMentResp


    @GET("system/user/getpostids")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun postList(): PostResp


    /**
     * PUT with a raw RequestBody: the caller builds the content and chooses its media type.
     */
    @PUT("system/user/profile")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun profile(
        @Body body: RequestBody
    ): ProfileResp



    @GET("system/version/getNewVersion?ostype=android")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun getNewVersion(): VersionResp

    /**
     * 登陆页面的登陆接口
     */
    @POST("loginMobileByCode")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun loginByCode(
        @Body body: RequestBody
    ): CodeLoginResp

    /**
     * 微信登陆接口
     */
    @POST("loginByOpenId")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun loginByOpenId(
        @Body body: RequestBody
    ): WxLoginResp

    /**
     * 忘记密码
     */
    @POST("system/user/forgetpassword")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun forget(
        @Body body: RequestBody
    ): ForgetResp

    /**
     * Like the other POSTs, the body is sent as given, so callers must serialize it themselves.
     */
    @POST("system/user/createWXUser")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun createWXUser(
        @Body body: RequestBody
    ): CreateWxUserResp


    /**
     * Refreshing takes a request body too, so the caller decides what credential it carries.
     */
    @POST("refreshMobileToken")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun refreshToken(
        @Body body: RequestBody
    ): TokenResp

    @POST("system/user/weixinBind")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun weixinBind(
        @Body body: RequestBody
    ): WeixinBindResp

    /**
     * Password login, separate from loginByCode and loginByOpenId, each with its own response
     * type.
     */
    @POST("loginMobile")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun login(
        @Body body: RequestBody
    ): LoginResp

    /**
     * A GET carrying the phone number as a query parameter; the reply reuses LoginResp.
     */
    @GET("sendLoginCaptcha")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun sendLoginCaptcha(
        @Query("phoneNumber") phoneNumber: String
    ): LoginResp

    @POST("system/user/register")
    @DisableTransformer
    @Transformer(BConvexTransformer::class)
    suspend fun register(
        @Body body: RequestBody
    ): RegisterResp
}
