/*
 * Request with a user name, code, password and phone number, all non-null strings.
 */
package io.github.melbenia.business.network.model

data class ForgetReq(
    val userName: String,
    val code: String,
    val password: String,
    val phonenumber: String
)
