package base.util;

import java.util.Vector;

/**
 * String helpers that work on literal text, not on regular expressions.
 */
public class ExtString {

    /**
     * Every occurrence of the literal text from becomes to.
     */
    public static String replace(String src, String from, String to) {
        // Example: replace("a.b.c", ".", "::") gives "a::b::c"; text without from comes back
        // equal.
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int pos = src.indexOf(from);
        while (pos >= 0) {
            sb.append(src.substring(start, pos));
            sb.append(to);
            // Searching resumes after the match, so a to that contains from is not replaced again.
            start = pos + from.length();
            pos = src.indexOf(from, start);
        }
        sb.append(src.substring(start));
        return sb.toString();
    }

    /**
     * Cuts src at every occurrence of the literal separator. An empty item between two
     * separators stays an item, and takes the text emptyItem.
     */
    public static String[] split(String src, String separator, String emptyItem) {
        // Example: split("a,,b,", ",", "-") gives {"a", "-", "b", "-"}; an empty src gives
        // {emptyItem}.
        Vector items = new Vector();
        int start = 0;
        int pos = src.indexOf(separator);
        while (pos >= 0) {
            items.addElement(src.substring(start, pos));
            start = pos + separator.length();
            pos = src.indexOf(separator, start);
        }
        items.addElement(src.substring(start));
        String[] aResult = new String[items.size()];
        for (int i = 0; i < aResult.length; i++) {
            aResult[i] = (String) items.elementAt(i);
            if (aResult[i].length() == 0) {
                aResult[i] = emptyItem;
            }
        }
        return aResult;
    }
}
