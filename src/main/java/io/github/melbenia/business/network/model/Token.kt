package io.github.melbenia.business.network.model

/**
 * Either token may be absent from a reply, so both are nullable.
 */
data class Token(
    val token: String?,
    val refreshToken: String?
)
