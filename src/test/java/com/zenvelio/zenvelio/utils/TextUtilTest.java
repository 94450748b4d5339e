/*
 * Unit tests that fix by example what the TextUtil validators accept and reject (phone numbers,
 * passwords, WeChat IDs, Chinese names) and the exact format of its MD5 hex string.
 */
package com.zenvelio.zenvelio.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TextUtilTest {
    @Test
    public void phoneNumbers() {
        // An 11-digit number with a 13 prefix passes, while a 12 prefix or only 10 digits fails;
        // empty and null inputs must return false rather than throw.
        assertTrue(TextUtil.isTelNum("13800000001"));
        assertFalse(TextUtil.isTelNum("12800000001"));
        assertFalse(TextUtil.isTelNum("1380000000"));
        assertFalse(TextUtil.isTelNum(""));
        assertFalse(TextUtil.isTelNum(null));
    }

    @Test
    public void passwords() {
        // Eight characters pass, while 5 and 17 fail, which brackets the allowed length; an
        // embedded space also fails.
        assertTrue(TextUtil.isPassword("abc12345"));
        assertFalse(TextUtil.isPassword("abc12"));
        assertFalse(TextUtil.isPassword("abcdefgh123456789"));
        assertFalse(TextUtil.isPassword("abc 12345"));
    }

    @Test
    public void wechatIdsAndChineseNames() {
        // An underscore is allowed, a leading digit is rejected, and 3 characters is too short.
        assertTrue(TextUtil.isWechat("lin_xiaowei"));
        assertFalse(TextUtil.isWechat("1linxiaowei"));
        assertFalse(TextUtil.isWechat("lin"));
        // Three Chinese characters pass; Latin letters and a single character fail.
        assertTrue(TextUtil.isChineseName("林小薇"));
        assertFalse(TextUtil.isChineseName("Lin"));
        assertFalse(TextUtil.isChineseName("林"));
    }

    @Test
    public void md5IsLowercaseHexWithLeadingZeros() {
        // This is the standard MD5 digest of "abc", so the result must be lowercase hex with
        // nothing added.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextUtil.getMD5("abc"));
        // "jk8ssl" 的摘要以 0 开头
        assertEquals(32, TextUtil.getMD5("jk8ssl").length());
        assertTrue(TextUtil.getMD5("jk8ssl").startsWith("0"));
    }
}
