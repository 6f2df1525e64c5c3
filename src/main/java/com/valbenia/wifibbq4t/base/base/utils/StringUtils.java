/*
 * Two helpers for stored strings: URL-decoding of custom names and parsing of compact timestamps.
 */
package com.valbenia.wifibbq4t.base.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringUtils {

    /**
     * Turns a stored custom name back into text: names are stored URL-encoded in UTF-8.
     */
    public static String decode(String str) {
        try {
            // "+" becomes a space, and a broken "%" sequence throws IllegalArgumentException,
            // which is not caught here.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * "yyyyMMddHHmmss" in the default time zone to epoch milliseconds, or 0 when it is no such
     * date.
     */
    public static long dateToStamp(String date) {
        try {
            // The formatter is lenient, so out-of-range fields roll over instead of failing; only
            // text it cannot parse at all gives 0.
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
