/*
 * Formats a double in plain decimal notation.
 */
package com.baidu.duersdk.utils;

import java.math.BigDecimal;

public class StringUtil {

    /**
     * The number in plain decimal notation, never in exponent form.
     */
    public static String toDoubleString(double value) {
        // E.g. "1.0E10" from String.valueOf prints as "10000000000"; NaN throws
        // NumberFormatException.
        return new BigDecimal(String.valueOf(value)).toPlainString();
    }
}
