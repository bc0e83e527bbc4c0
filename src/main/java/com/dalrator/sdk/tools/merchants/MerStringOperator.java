package com.dalrator.sdk.tools.merchants;

/**
 * Walks a text of JSON objects (a JSON array of them, or objects one after another) and hands out
 * the text of each outermost object in turn. What lies between the objects is skipped.
 */
public class MerStringOperator {

    private final String text;
    /** Where the next object starts, or -1 when none is left. */
    private int next;

    public MerStringOperator(String s) {
        text = s;
        next = s.indexOf('{');
    }

    public boolean hasNext() {
        return next >= 0;
    }

    /**
     * The next object, from its '{' to the matching '}'. Braces inside string literals do not
     * count; an object that is never closed runs to the end of the text.
     */
    public String getStringBetweenTag() {
        int depth = 0;
        boolean inString = false;
        int end = next;
        for (; end < text.length(); end++) {
            char c = text.charAt(end);
            if (inString) {
                if (c == '\\') {
                    end++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                break;
            }
        }
        end = Math.min(end + 1, text.length());
        String object = text.substring(next, end);
        next = text.indexOf('{', end);
        return object;
    }
}
