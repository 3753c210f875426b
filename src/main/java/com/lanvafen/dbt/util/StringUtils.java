package com.lanvafen.dbt.util;

import java.util.List;

/**
 * Null-tolerant checks on strings and lists. isEmptyOrNull is the same test as isNullOrEmpty, and
 * a string of spaces counts as empty only in isBlankOrNull.
 */
public class StringUtils {

    /**
     * 手机号码：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // matches requires the whole string to fit, so an 11-digit string starting with 1 passes,
        // while a number with a prefix or only 10 digits fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 列表不为null且不为空
     */
    public static boolean isListValidate(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyOrNull(String str) {
        return isNullOrEmpty(str);
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlankOrNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }
}
