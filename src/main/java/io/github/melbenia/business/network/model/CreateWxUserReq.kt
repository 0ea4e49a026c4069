/*
 * Request holding an openId and a nickName, both non-null strings, for creating a user.
 */
package io.github.melbenia.business.network.model

data class CreateWxUserReq(
    val openId: String,
    val nickName: String
)
