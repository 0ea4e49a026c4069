/*
 * Single post entry pairing an integer postId with its postName.
 */
package io.github.melbenia.business.network.model

data class Post(
    val postId: Int,
    val postName: String
)
