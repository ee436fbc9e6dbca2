/*
 * Small string helpers: one upper-cases the first character, the other pulls the first run of a
 * given number of digits from text.
 */
package ir.telsarix.hicook;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {
    public static String capitalize(String str) {
        if (str != null && str.length() != 0) {
            char charAt = str.charAt(0);
            if (Character.isUpperCase(charAt)) {
                return str;
            }
            return Character.toUpperCase(charAt) + str.substring(1);
        }
        // Both a null and an empty input return an empty string.
        return "";
    }

    public static String ExtractDigitFromString(String str, int i) {
        // Finds the first i consecutive digits. For example, i = 5 on "code 123456" returns
        // "12345", and the result is "" when no such run exists.
        Matcher matcher = Pattern.compile("(\\d{" + i + "})").matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
