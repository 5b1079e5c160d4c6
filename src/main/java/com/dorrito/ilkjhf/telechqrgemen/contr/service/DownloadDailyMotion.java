/*
 * Returns the first capture group of a pattern's first match in a string, or an empty string when
 * nothing matches.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion {
    public static String getRegexBack(String str, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);

        if (m.find()) {
            return m.group(1);
        }

        return "";
    }
}
