package app.text;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

/**
 * Minimal string concatenation helpers.
 */
public class StringUtils {

    /**
     * Java string concatenation turns a null fragment into "null" and calls toString otherwise.
     */
    public static String concatFragment(String a, Fragment f, String b) {
        return a + f + b;
    }

    /** Concatenate two strings. */
    public static String concat2(String a, String b) {
        return a + b;
    }

    /** Concatenate three strings. */
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /** Append two strings to a StringBuilder and return the result. */
    public static String appendTo(StringBuilder sb, String first, String second) {
        // The result includes anything the builder already held, not just the two appended
        // strings.
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /** Build a description string from a parser's position. */
    public static String appendDescription(XmlPullParser parser, StringBuilder sb, String msg) {
        // The parser's position text comes before msg.
        sb.append(parser.getPositionDescription());
        sb.append(msg);
        return sb.toString();
    }

    /** Start building a message with a prefix. */
    public static StringBuilder newBuilder(String first) {
        return new StringBuilder().append(first);
    }
}
