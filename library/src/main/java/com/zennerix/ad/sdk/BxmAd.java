/*
 * Declares an empty public class with no fields or methods.
 */
package com.zennerix.ad.sdk;

public class BxmAd {
}
