/*
 * Declares an empty model class with no fields or methods.
 */
package com.zennerix.ad.model;

public class BxmDeployModel {
}
