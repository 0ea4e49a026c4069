/*
 * Code-login reply with a status code, a message, and a nullable user and token.
 */
package io.github.melbenia.business.network.model

data class CodeLoginResp(
    val code: Int,
    val msg: String,
    val user: User?,
    val data: Token?
)
