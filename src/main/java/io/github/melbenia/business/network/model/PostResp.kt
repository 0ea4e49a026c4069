/*
 * Reply carrying a status code, a message and a non-null ArrayList of Post entries.
 */
package io.github.melbenia.business.network.model

data class PostResp(
    val code: Int,
    val msg: String,
    val posts: ArrayList<Post>
)
