/*
 * Immutable holder for a userName, password and openId, all of them non-null strings.
 */
package io.github.melbenia.business.network.model

data class WeixinBindReq(
    val userName: String,
    val password: String,
    val openId: String
)
