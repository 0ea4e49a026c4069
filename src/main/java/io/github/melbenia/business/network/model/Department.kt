/*
 * Single department entry pairing a numeric id with a text label.
 */
package io.github.melbenia.business.network.model

data class Department(
    val id: Int,
    val label: String
)
