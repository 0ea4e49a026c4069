/*
 * Java callers reach makeUserInfo as a static method of class UserInfoKt; it returns userId -1
 * with empty strings.
 */
@file:JvmName("UserInfoKt")

package io.github.melbenia.business.network.model

fun makeUserInfo(): UserInfo {
    return UserInfo(-1, "", "", "")
}
