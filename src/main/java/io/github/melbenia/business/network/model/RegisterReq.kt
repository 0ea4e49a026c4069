package io.github.melbenia.business.network.model

/**
 * Marked unused to silence warnings, since nothing in these files constructs it.
 */
@Suppress("unused")
data class RegisterReq(
    val userName: String,
    val phonenumber: String,
    val code: String,
    val password: String,
)
