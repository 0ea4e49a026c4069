/*
 * Generic envelope with an error code defaulting to zero, an optional message and an optional
 * typed payload.
 */
package io.github.melbenia.business.network.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<out T> (
    @SerializedName("errorCode") val errorCode: Int = 0,
    @SerializedName("errorMsg") val errorMsg: String? = null,
    @SerializedName("data") val data: T? = null
)
