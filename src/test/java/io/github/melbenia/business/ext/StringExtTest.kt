/*
 * Checks each string validator with one accepted and one refused input: phone numbers of 11 and 10
 * digits, emails with and without @, two passwords and two user names.
 */
package io.github.melbenia.business.ext

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringExtTest {

    @Test
    fun checksAcceptAndRefuse() {
        assertTrue("13800000000".isPhoneNumber())
        assertFalse("1380000000".isPhoneNumber())
        assertTrue("a@b.cn".isEmail())
        assertFalse("ab.cn".isEmail())
        assertTrue("Ab@12345".isPassword())
        assertFalse("Ab123456".isPassword())
        assertTrue("王五".isUserName())
        assertFalse("wangwu".isUserName())
    }
}
