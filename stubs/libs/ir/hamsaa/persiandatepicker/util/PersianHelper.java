// Stand-in for ir.hamsaa.persiandatepicker.util.PersianHelper (Persian date picker, not served
// here): only the digit conversion the app calls.
package ir.hamsaa.persiandatepicker.util;

public class PersianHelper {

    /**
     * Replaces the Latin digits 0-9 with the Persian digits U+06F0-U+06F9; other characters stay.
     */
    public static String toPersianNumber(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                c = (char) ('\u06F0' + (c - '0'));
            }
            out.append(c);
        }
        return out.toString();
    }
}
