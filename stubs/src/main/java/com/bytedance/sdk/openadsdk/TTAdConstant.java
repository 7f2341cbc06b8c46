// Plain stand-in of the real TT/Pangle ad SDK class, for building and testing the
// com.zennerix.ad library (not the real SDK).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    private TTAdConstant() {
    }
}
