/*
 * Carries msg and code, with a Token and a User that may each be null independently.
 */
package io.github.melbenia.business.network.model

data class WeixinBindResp(
    val msg: String,
    val code: Int,
    val token: Token?,
    val user: User?,
)
