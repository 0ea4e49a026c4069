/*
 * Unwraps the server's envelope. It parses the stream as BaseResponse, returns only its data field
 * re-serialized as JSON, and turns a non-zero errorCode or missing data into an IOException.
 */
package io.github.melbenia.business.network

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import io.github.melbenia.business.network.model.BaseResponse

import java.io.IOException
import java.io.InputStream

import org.selnovik.convex.transformer.ConvexTransformer

class BConvexTransformer : ConvexTransformer {
    private val gson = Gson()

    @Throws(IOException::class)
    override fun transform(original: InputStream): InputStream = original.apply {
        val baseResp: BaseResponse<JsonElement> =
            gson.fromJson(original.reader(), object : TypeToken<BaseResponse<JsonElement>>() {}.type)
        return if (baseResp.errorCode == 0 && baseResp.data != null) {
            baseResp.data.toString().byteInputStream()
        } else {
            throw IOException("errorCode : ${baseResp.errorCode} ; errorMsg : ${baseResp.errorMsg}")

        }
    }
}
