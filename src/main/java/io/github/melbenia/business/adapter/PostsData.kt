/*
 * Row model: a label and a mutable checked flag, initially false.
 */
package io.github.melbenia.business.adapter

data class PostsData(
    val label:String,
    var checked: Boolean = false
)
