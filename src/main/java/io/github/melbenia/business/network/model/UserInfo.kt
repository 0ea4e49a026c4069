/*
 * Stores user id, user name, password and phone number, all non-null.
 */
package io.github.melbenia.business.network.model

data class UserInfo(val userId: Int, val userName: String, val password: String, val phonenumber: String)
