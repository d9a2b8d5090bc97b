/*
 * Removes whitespace from strings and extracts file-name suffixes.
 */
package com.peltatec.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s already covers tab, carriage return and newline, so every whitespace character is
            // removed; "a b\tc" becomes "abc", and null becomes an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static String getStringSuffix(String fileName) {
        String suffix = null;

        if(TextUtils.isEmpty(fileName)) {
            return suffix;
        }

        if (fileName.contains(".")) {
            // The suffix keeps its dot and starts at the last dot, so "a.tar.gz" gives ".gz"; a
            // name with no dot, or an empty one, gives null.
            suffix = fileName.substring(fileName.lastIndexOf("."));
        }

        return suffix;
    }
}
