/*
 * Enumerates user gender and maps it to the integer code sent in game requests: MEN 1, WOMEN 2,
 * anything else 3.
 */
package com.zennerix.ad.interfaces;

/**
 * 用户性别
 */
public enum BxmGender {
    /**
     * 男
     */
    MEN, /**
     * 女
     */
    WOMEN;

    public static int getGender(BxmGender gender ){
        if (gender==MEN){
            return 1;
        }else if (gender==WOMEN){
            return 2;
        }else {
            return 3;
        }
    }
}
