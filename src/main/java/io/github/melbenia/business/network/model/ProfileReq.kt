/*
 * Carries a user's profile fields; openId, userName and password may be null, while every other
 * field is required.
 */
package io.github.melbenia.business.network.model

data class ProfileReq(
    val userId: Int,
    val openId: String?,
    val nickName: String,
    val deptId: Int,
    val phonenumber: String,
    val email: String,
    val sex: String,
    val postIdList: List<Int>,
    val userName: String?,
    val password: String?,
)
