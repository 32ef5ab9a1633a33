package stubs.start;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host's web view stand-in (Host.js), which runs no JavaScript: reads the arguments
 * of a page's call of a JavaScript interface, written as JavaScript literals (strings in double or
 * single quotes with their escapes, numbers, true, false, null), and turns each into the Java type
 * that the interface's method takes, as the web view's bridge does.
 */
final class ScriptLiterals {

    private ScriptLiterals() {
    }

    /**
     * The literals of an argument list such as {@code "a", 'b\'c', 2.5, true}: Strings, Doubles,
     * Booleans and nulls.
     */
    static List<Object> parse(String text) {
        List<Object> values = new ArrayList<>();
        int at = skipSpaces(text, 0);
        while (at < text.length()) {
            char first = text.charAt(at);
            int end;
            if (first == '"' || first == '\'') {
                StringBuilder value = new StringBuilder();
                end = at + 1;
                while (end < text.length() && text.charAt(end) != first) {
                    char c = text.charAt(end++);
                    if (c == '\\' && end < text.length())
                        end = unescape(text, end, value);
                    else
                        value.append(c);
                }
                if (end >= text.length())
                    throw new IllegalArgumentException("unclosed string in " + text);
                values.add(value.toString());
                end++;
            } else {
                end = at;
                while (end < text.length() && text.charAt(end) != ',' && !Character.isWhitespace(text.charAt(end)))
                    end++;
                values.add(word(text.substring(at, end)));
            }
            at = skipSpaces(text, end);
            if (at < text.length() && text.charAt(at) != ',')
                throw new IllegalArgumentException("expected a comma at " + at + " in " + text);
            if (at < text.length())
                at = skipSpaces(text, at + 1);
        }
        return values;
    }

    /** Appends the character that the escape at this index (after its backslash) stands for. */
    private static int unescape(String text, int at, StringBuilder value) {
        char c = text.charAt(at);
        int control = "btnfr".indexOf(c);
        if (c == 'u') {
            value.append((char) Integer.parseInt(text.substring(at + 1, at + 5), 16));
            return at + 5;
        }
        value.append(control >= 0 ? "\b\t\n\f\r".charAt(control) : c);
        return at + 1;
    }

    private static Object word(String word) {
        switch (word) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
            case "undefined":
                return null;
            default:
                try {
                    return Double.valueOf(word);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("not a literal: " + word);
                }
        }
    }

    private static int skipSpaces(String text, int at) {
        while (at < text.length() && Character.isWhitespace(text.charAt(at)))
            at++;
        return at;
    }

    /**
     * The value as the parameter's type takes it: a String gets any value's text (a whole number
     * without ".0"), a number a number (or a string of one), a boolean JavaScript's truth.
     */
    static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite())
                return String.valueOf(((Double) value).longValue());
            return value == null ? null : value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof String)
                return !((String) value).isEmpty();
            if (value instanceof Double)
                return (Double) value != 0;
            return Boolean.TRUE.equals(value);
        }
        double number = value instanceof Double ? (Double) value
                : value instanceof String ? Double.parseDouble((String) value)
                : Boolean.TRUE.equals(value) ? 1 : 0;
        if (type == int.class || type == Integer.class)
            return (int) number;
        if (type == long.class || type == Long.class)
            return (long) number;
        if (type == float.class || type == Float.class)
            return (float) number;
        if (type == double.class || type == Double.class)
            return number;
        throw new IllegalArgumentException("a page can't pass a " + type.getSimpleName());
    }
}
