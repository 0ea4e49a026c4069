/*
 * Groups four required strings: user name, phone number, code and password.
 */
package io.github.melbenia.business.network.model

data class RegisterReq(
    val userName: String,
    val phonenumber: String,
    val code: String,
    val password: String,
)
