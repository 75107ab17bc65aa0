/*
 * Lenient conversions between strings and ints or yes/no flags that fall back to defaults instead
 * of throwing.
 */
package com.belvara.mj99.util;

import android.text.TextUtils;

public class ParseUtils {

    public static int parseInt(String num) {
        return parseIntOr(num, 0);
    }

    /**
     * Null, empty or non-numeric input such as "12a" returns defVal.
     */
    public static int parseIntOr(String str, int defVal) {
        int num = defVal;

        if (!TextUtils.isEmpty(str)) {
            try {
                num = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public static String toYesNo(boolean flag) {
        return flag ? "yes" : "no";
    }

    public static boolean parseYesNo(String yesOrNo) {
        return parseBoolOr(yesOrNo, false);
    }

    /**
     * With defValue true, only "no" in any case gives false, so null is true. With defValue false,
     * only "yes" gives true.
     */
    public static boolean parseBoolOr(String yesOrNo, boolean defValue) {
        if (defValue) {
            return !"no".equalsIgnoreCase(yesOrNo);
        }

        return "yes".equalsIgnoreCase(yesOrNo);
    }

    /**
     * 解析出来的 int 值 >= 1
     */
    public static int parsePositiveInt(String num) {
        // "0", "-5" and unparsable text all give 1.
        return Math.max(parseInt(num), 1);
    }

    /**
     * 去掉两边空格后，对相等情况进行比较
     */
    public static boolean equalsTrimmed(String left, String right) {
        // Null and empty values are kept as they are, so null never equals "". "  " trims to ""
        // and does equal "".
        String l = TextUtils.isEmpty(left) ? left : left.trim();
        String r = TextUtils.isEmpty(right) ? right : right.trim();

        return TextUtils.equals(l, r);
    }
}
