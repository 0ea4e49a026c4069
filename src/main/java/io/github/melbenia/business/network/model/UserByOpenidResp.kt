/*
 * Keeps rows as untyped Gson JsonObjects, alongside a total count, a code and a message.
 */
package io.github.melbenia.business.network.model

import com.google.gson.JsonObject

data class UserByOpenidResp(
    val total: Int,
    val code: Int,
    val msg: String,
    val rows: List<JsonObject>,
)
