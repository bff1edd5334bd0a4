/*
 * Percent-decodes a URL string in the given charset through URLDecoder, which also turns '+' into
 * a space.
 */
package com.baidu.duersdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {

    public static String decode(String url, String enc) throws UnsupportedEncodingException {
        return URLDecoder.decode(url, enc);
    }
}
