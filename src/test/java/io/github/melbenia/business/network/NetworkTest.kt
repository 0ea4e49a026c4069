/*
 * Tests the Retrofit converter chain against a MockWebServer, and the login call of Api. Each
 * converter test queues a body with serve, then calls a Service method. That method either returns
 * the response envelope whole or, through the transformer, only its data object. The transformer
 * fails with IOException on an error code or on missing data. The login test goes through Api with
 * a JSON body built from LoginReq.
 */
package io.github.melbenia.business.network

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.github.melbenia.business.network.model.LoginReq
import io.github.melbenia.business.stubs.StandIns
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.selnovik.convex.ConvexConverterFactory
import org.selnovik.convex.annotation.DisableTransformer
import org.selnovik.convex.annotation.Transformer
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    interface Service {
        @GET("e")
        @Transformer(BConvexTransformer::class)
        fun unwrapped(): Call<JsonObject>

        @GET("e")
        @DisableTransformer
        @Transformer(BConvexTransformer::class)
        fun raw(): Call<JsonObject>
    }

    private val server = MockWebServer()
    private lateinit var service: Service

    @Before
    fun setUp() {
        StandIns.start()
        server.start()
        // Retrofit asks converter factories in the order they were added, so the Convex factory
        // gets the first chance at every method.
        service = Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(ConvexConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun serve(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun factoryAppliesOrSkipsTheTransformer() {
        val envelope = """{"errorCode":0,"errorMsg":"","data":{"a":1}}"""
        serve(envelope)
        assertEquals(Gson().fromJson(envelope, JsonObject::class.java), service.raw().execute().body())
        serve(envelope)
        // Through the transformer the body is only the data object {"a":1}, so its a field reads
        // 1.
        assertEquals(1, service.unwrapped().execute().body()!!["a"].asInt)
    }

    @Test
    fun transformerRefusesErrorsAndMissingData() {
        serve("""{"errorCode":40001,"errorMsg":"token invalid"}""")
        // A nonzero errorCode makes execute throw, and the thrown message carries the errorMsg
        // text.
        assertTrue(assertThrows(IOException::class.java) { service.unwrapped().execute() }.message!!.contains("token invalid"))
        serve("""{"errorCode":0,"errorMsg":""}""")
        // errorCode 0 without a data field is refused as well.
        assertThrows(IOException::class.java) { service.unwrapped().execute() }
    }

    /**
     * runBlocking lets plain JUnit code await Api.login; the request body is LoginReq serialized
     * to JSON.
     */
    private fun login(user: String, password: String) = runBlocking {
        Api.login(Gson().toJson(LoginReq(user, password)).toRequestBody("application/json;charset=utf-8".toMediaType()))
    }

    @Test
    fun apiLoginReachesTheServer() {
        login("zhangsan", "Zs@123456").let {
            assertEquals(200, it.code)
            assertNotNull(it.token!!.token)
            assertEquals(100, it.user!!.deptId)
        }
        login("zhangsan", "wrong").let {
            assertEquals(500, it.code)
            assertEquals("用户不存在/密码错误", it.msg)
        }
    }
}
