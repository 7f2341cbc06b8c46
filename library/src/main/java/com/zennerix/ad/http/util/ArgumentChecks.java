/*
 * Builds an IllegalArgumentException message with String.format and always throws it.
 */
package com.zennerix.ad.http.util;

/**
 * 抛出格式化参数异常的工具类
 */
public class ArgumentChecks {
    public static void throwFormatted(String format, Object... args) {
        throw new IllegalArgumentException(String.format(format, args));
    }
}
