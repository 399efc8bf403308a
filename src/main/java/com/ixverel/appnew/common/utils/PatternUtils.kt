/*
 * Checks mobile numbers by regex.
 */
package com.ixverel.appnew.common.utils

import java.util.regex.Pattern

object PatternUtils {
    /**
     * 手机号：1 开头的 11 位数字
     */
    fun isMobileNO(mobiles: String): Boolean {
        // The second digit must be 3 to 9, so 12345678901 fails.
        return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches()
    }
}
