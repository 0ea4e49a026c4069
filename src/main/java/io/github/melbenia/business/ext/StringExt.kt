/*
 * Regex validators for phone, email, password and Chinese user-name input.
 */
package io.github.melbenia.business.ext

import java.util.regex.Pattern

/**
 * 验证手机号
 */
fun String.isPhoneNumber(): Boolean {
    return Pattern.matches("^1[\\d]{10}", this)
}

/**
 * 验证邮箱
 */
fun String.isEmail(): Boolean {
    // Only needs text, an @, then more text; the greedy groups also let "a@b@c" pass.
    val matcher = Pattern.compile("^(.+)@(.+)$").matcher(this)
    return matcher.matches()
}

/**
 * 验证密码
 */
fun String.isPassword(): Boolean {
    val matcher =
        Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[~!@#\$%^&*?_-])(?=.*[A-Z]).{8,16}\$")
            .matcher(this)
    return matcher.matches()
}

/**
 * 验证用户名
 */
fun String.isUserName(): Boolean {
    val matcher =
        Pattern.compile("[\u4e00-\u9fa5]{1,10}").matcher(this)
    return matcher.matches()
}
