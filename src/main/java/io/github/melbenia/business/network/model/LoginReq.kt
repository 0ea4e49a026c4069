package io.github.melbenia.business.network.model

/**
 * 账号密码登录; the field names are the JSON keys.
 */
data class LoginReq(
    val username: String,
    val password: String
)
