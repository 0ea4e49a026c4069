/*
 * Immutable holder for four non-null strings: appurl, appversion, upadteremark and updatedate.
 */
package io.github.melbenia.business.network.model

data class VersionData(
    val appurl: String,
    val appversion: String,
    val upadteremark: String,
    val updatedate: String
)
