/*
 * Declares a class with no fields or methods.
 */
package com.peltatec.base.util;

public class TimeUtil {
}
