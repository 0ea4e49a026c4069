/*
 * Identifies a user by id and phone number; deptId may be null.
 */
package io.github.melbenia.business.network.model

data class User(
    val deptId: Int?,
    val userId: Int,
    val phonenumber: String
)
