/*
 * Holds a message and a code, with a Token that may be null.
 */
package io.github.melbenia.business.network.model

data class TokenResp(val msg: String, val code: Int, val token: Token?)
