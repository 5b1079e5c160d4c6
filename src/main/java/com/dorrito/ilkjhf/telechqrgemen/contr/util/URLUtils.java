/*
 * Turns typed text into either a URL to load or a Google search address.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {
    /**
     * The trimmed text, with "http://" in front when it has no scheme.
     */
    public static String stdUrl(String text) {
        String url = text.trim();
        if (!url.contains("://")) url = "http://" + url;
        return url;
    }

    public static String getGoogleSearchUrl(String query) {
        try {
            // URLEncoder turns spaces into "+" and escapes reserved characters, so "a b&c" gives
            // "q=a+b%26c".
            return "https://www.google.com/search?q=" + URLEncoder.encode(query.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
