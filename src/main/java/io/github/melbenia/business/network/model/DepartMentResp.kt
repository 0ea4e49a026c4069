/*
 * Reply carrying a message, a status code and a non-null mutable list of Department entries.
 */
package io.github.melbenia.business.network.model

data class DepartMentResp(
    val msg: String,
    val code: Int,
    val data: ArrayList<Department>
)
