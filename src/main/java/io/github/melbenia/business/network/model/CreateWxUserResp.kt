/*
 * Reply to user creation with a status code, a message and a nullable User payload.
 */
package io.github.melbenia.business.network.model

data class CreateWxUserResp(
    val code: Int,
    val msg: String,
    val data: User?
)
