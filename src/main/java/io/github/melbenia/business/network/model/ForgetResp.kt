/*
 * Minimal reply holding just a status code and a message, with no payload.
 */
package io.github.melbenia.business.network.model

data class ForgetResp(
    val code: Int,
    val msg: String
)
