/*
 * Holds msg, code and a nullable User and Token; user comes before token here, the reverse of
 * WeixinBindResp, so positional construction and destructuring differ.
 */
package io.github.melbenia.business.network.model

data class WxLoginResp(
    val msg: String,
    val code: Int,
    val user: User?,
    val token: Token?
)
