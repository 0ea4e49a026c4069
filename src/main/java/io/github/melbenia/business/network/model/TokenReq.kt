/*
 * Wraps a single non-null refresh token string.
 */
package io.github.melbenia.business.network.model

data class TokenReq(val refreshToken: String)
