/*
 * Pairs a numeric status code with a message and carries no payload.
 */
package io.github.melbenia.business.network.model

data class ProfileResp(val code: Int, val msg: String)
