/*
 * Throws an IllegalArgumentException whose message is format filled with args.
 */
package com.zennerix.ad.net.util;

public class Failures {

    public static void fail(String format, Object... args) {
        throw new IllegalArgumentException(String.format(format, args));
    }
}
