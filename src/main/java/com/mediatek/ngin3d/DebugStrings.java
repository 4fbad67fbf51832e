/*
 * Static helpers that wrap debug text in braces and turn any object, including null, into a
 * description, preferring describe() over toString().
 */
package com.mediatek.ngin3d;

public final class DebugStrings {
    public static String wrapBraces(String formatString) {
        return "{" + formatString + "}";
    }

    /**
     * Changes the given buffer in place and returns that same buffer.
     */
    public static StringBuffer wrapBuffer(StringBuffer buffer) {
        buffer.insert(0, "{");
        buffer.append("}");
        return buffer;
    }

    public static String describeObject(Object value) {
        return (value == null) ? "null" :
            ((value instanceof DebugDescribable) ?
             (((DebugDescribable)value).describe()) : value.toString());
    }
}
