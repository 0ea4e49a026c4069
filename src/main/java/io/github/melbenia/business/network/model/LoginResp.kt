package io.github.melbenia.business.network.model

/**
 * 登录响应包装类
 */
data class LoginResp(
    val msg: String,       // 响应消息
    val code: Int,         // 业务状态码
    val token: Token?,
    val user: User?        // 用户信息
)
