/*
 * Orders dotted version strings numerically.
 */
package com.baidu.duersdk.utils;

public class VersionUtil {

    /**
     * Compares dotted versions part by part as numbers: above 0 when a is newer than b, 0 when equal.
     */
    public static int versionCompare(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0", and "1.10" beats "1.9" (10 > 9); the
        // result is -1 when a is older.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parse(pa[i]) : 0;
            long vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number, such as "beta", counts as 0.
            return 0;
        }
    }
}
