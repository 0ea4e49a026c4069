/*
 * Checks the StringUtils helpers, the captcha check and the light-or-dark test of ColorUtils.
 */
package io.github.melbenia.business.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun stringUtilsLibraryCalls() {
        // The check is the XOR of the hex bytes: 0x01 ^ 0x02 = 0x03, and 0xA1 ^ 0xB2 = 0x13, with
        // upper and lower case read alike.
        assertEquals("03", StringUtils.getBCC("0102"))
        assertEquals("13", StringUtils.getBCC("a1B2"))
        val stamp = StringUtils.getTimeStampHex()
        assertTrue(stamp.matches(Regex("[0-9a-f]{8}")))
        // The stamp is eight lowercase hex digits of Unix seconds, allowed two seconds of drift
        // from the current time.
        assertTrue(Math.abs(stamp.toLong(16) - System.currentTimeMillis() / 1000) <= 2)
        assertEquals("AABBCCDDEEFF", StringUtils.getMac("AA:BB:CC:DD:EE:FF"))
        assertEquals("AA:BB:CC:DD:EE:FF", StringUtils.getMac("AABBCCDDEEFF"))
        assertNull(StringUtils.getMac(""))
    }

    @Test
    fun captchaAcceptsItsCodeIgnoringCase() {
        CaptchaUtils.createBitmap()
        // The private static code field holds the text that createBitmap last drew.
        val code = CaptchaUtils::class.java.getDeclaredField("code").apply { isAccessible = true }.get(null) as String
        assertTrue(CaptchaUtils.verifyCode(code.lowercase()))
        // The last character is replaced with one that surely differs, so the check must fail.
        assertFalse(CaptchaUtils.verifyCode(code.dropLast(1) + if (code.last() == '2') "3" else "2"))
    }

    @Test
    fun colorUtilsTellsLightFromDark() {
        assertTrue(ColorUtils.isLight("FFF8E1"))
        assertFalse(ColorUtils.isLight("2C4E9A"))
    }
}
