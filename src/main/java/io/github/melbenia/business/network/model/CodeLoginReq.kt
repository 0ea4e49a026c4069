/*
 * Login request pairing a code string with a phone number, both non-null.
 */
package io.github.melbenia.business.network.model

data class CodeLoginReq(
    val code: String,
    val phoneNumber: String
)
