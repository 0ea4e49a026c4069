/*
 * Pairs an integer code and message with a list of VersionData that may be null, which is distinct
 * from an empty list.
 */
package io.github.melbenia.business.network.model

data class VersionResp(
    val code: Int,
    val message: String,
    val data: List<VersionData>?,
)
