package io.github.melbenia.business.network.model

/**
 * 微信快速登录接口
 */
data class WxLoginReq(
    val username: String,
    val openId: String
)
