/*
 * Returns a code and a message, plus a User that may be null.
 */
package io.github.melbenia.business.network.model

data class RegisterResp(
    val code: Int,
    val msg: String,
    val user: User?,
)
