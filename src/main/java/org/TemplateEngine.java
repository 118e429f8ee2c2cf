package org;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A minimal template engine. Use the method {@link #render} to render templates.
 *
 * <ul>
 * <li>Use <code>${name}</code> to insert the value of the {@code name} variable. Nothing is inserted
 * if the variable is not set. The inserted value is rendered as a template itself.
 *
 * <li>Tags that have a colon at their third position are processed: they either repeat their content
 * for each element of a list variable, or include their content only if a variable (or its property,
 * for example {@code person.name}) is equal to a constant.
 * </ul>
 */
public class TemplateEngine {

    private String template;
    private int position;
    private Map<String, Object> context;
    private int length;
    private StringBuilder output;

    private TemplateEngine(String template, Map<String, Object> context, int position) {
        this.template = template;
        this.position = position;
        this.length = template.length();
        this.context = context;
        this.output = new StringBuilder(length);
    }

    /**
     * Render the given template with the given context.
     *
     * @param template the template
     * @param context the context for resolving the variables in the template
     * @return the rendered contents
     */
    public static String render(String template, Map<String, Object> context) {
        return new TemplateEngine(template, context, 0).execute();
    }

    /**
     * Replace the output with the escaped template, with a marker inserted at the given position.
     * This makes it easy to see from the result where the problem occurred.
     *
     * @param position the position where the marker will be added
     */
    private void insertMarker(int position) {
        String a = template.substring(0, position);
        String b = template.substring(position);
        String s = a + tokens[20] + b;
        s = escapeAttribute(s);
        output = new StringBuilder();
        output.append(s);
    }

    private String parseSection(String section) throws ParseException {
        TemplateEngine sub = new TemplateEngine(template, context, position);
        sub.parseTemplate();
        if (!sub.accept(section)) {
            throw new ParseException(template, sub.position);
        }
        position = sub.position;
        return sub.output.toString();
    }

    /**
     * Execute the template.
     * If a parse exception occurs, or parsing stops early, a marker is inserted instead.
     */
    private String execute() {
        try {
            parseTemplate();
            if (position != length) {
                insertMarker(position);
            }
        } catch (ParseException e) {
            insertMarker(position);
        }
        return output.toString();
    }

    private void parseTemplate() throws ParseException {
        StringBuilder buff = output;
        String t = template;
        int i = position;
        for (; i < length; i++) {
            char c = t.charAt(i);
            if (c == '<') {
                if (t.charAt(i + 3) == ':' && t.charAt(i + 1) == '/') {
                    break;
                }
                if (t.charAt(i + 2) == ':') {
                    position = i;
                    if (accept(tokens[2])) {
                        String definition = parseQuoted(tokens[6]);
                        String variable = parseQuoted(tokens[9]);
                        expect("");
                        int start = position;
                        Object list = resolve(variable);
                        if (list == null) {
                            output.append(tokens[10]);
                            list = ListFactory.newList();
                        }
                        if (((List) list).size() == 0) {
                            parseSection(tokens[13]);
                        }
                        for (Object obj : (List) list) {
                            context.put(definition, obj);
                            position = start;
                            String contents = parseSection(tokens[13]);
                            buff.append(contents);
                        }
                    } else if (accept(tokens[23])) {
                        String leftKey = parseQuoted(tokens[19]);
                        int indexOfEquals = leftKey.indexOf(tokens[8]);
                        if (indexOfEquals < 0) {
                            insertMarker(i);
                            return;
                        }
                        String right = leftKey.substring(indexOfEquals + 3, leftKey.length() - 1);
                        leftKey = leftKey.substring(0, indexOfEquals);
                        String left = (String) resolve(leftKey);
                        expect("");
                        String contents = parseSection(tokens[24]);
                        position--;
                        if (right.equals(left)) {
                            buff.append(contents);
                        }
                    } else {
                        insertMarker(i);
                        return;
                    }
                    i = position;
                    continue;
                }
            } else if (c == '$' && t.length() > i + 1 && t.charAt(i + 1) == '{') {
                i += 2;
                int idx = t.indexOf('}', i);
                if (idx < 0) {
                    insertMarker(i);
                    return;
                }
                String key = t.substring(i, idx).trim();
                i = idx;
                String s = (String) resolve(key);
                appendValue(s);
                continue;
            }
            buff.append(c);
        }
        position = i;
    }

    @SuppressWarnings("unchecked")
    private Object resolve(String key) {
        Object obj;
        int index = key.indexOf('.');
        if (index >= 0) {
            // support a simple expression (a.b)
            String a = key.substring(index + 1);
            key = key.substring(0, index);
            HashMap<String, Object> map = (HashMap<String, Object>) context.get(key);
            if (map == null) {
                // map is not defined
                obj = "" + key + "";
            } else {
                // May return <code>null</code>
                obj = map.get(a);
            }
        } else {
            // full match
            obj = context.get(key);
        }
        return obj;
    }

    private void appendValue(String s) {
        if (s != null) {
            output.append(render(s, context));
        }
    }

    private String parseQuoted(String name) throws ParseException {
        expect(name);
        expect("");
        expect("");
        int start = position;
        while (template.charAt(position) != '"') {
            position++;
        }
        int end = position;
        expect("");
        String s = template.substring(start, end);
        return render(s, context);
    }

    private void skipSpaces() {
        while (template.charAt(position) == ' ') {
            position++;
        }
    }

    private void expect(String expected) throws ParseException {
        if (!accept(expected)) {
            throw new ParseException(expected, position);
        }
    }

    private boolean accept(String text) {
        skipSpaces();
        if (!template.regionMatches(position, text, 0, text.length())) {
            return false;
        }
        position += text.length();
        skipSpaces();
        return true;
    }

    /**
     * Escape text to be added as HTML element content.
     *
     * @param s the value to escape
     * @return the escaped string
     */
    static String escapeContent(String s) {
        return escapeHtml(s, false);
    }

    /**
     * Escape text to be added as HTML attribute content.
     *
     * @param s the value to escape
     * @return the escaped string
     */
    public static String escapeAttribute(String s) {
        return escapeHtml(s, true);
    }

    private static String escapeHtml(String s, boolean attribute) {
        if (s == null) {
            return null;
        }
        if (attribute && s.length() == 0) {
            return tokens[14];
        }
        StringBuilder buff = new StringBuilder(s.length());
        boolean space = true;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ') {
                if (space && attribute) {
                    buff.append(tokens[14]);
                    i++;
                    continue;
                }
                buff.append(' ');
                space = true;
                i++;
                continue;
            }
            space = false;
            switch (c) {
            case '$':
                buff.append(tokens[1]);
                break;
            case '<':
                buff.append(tokens[15]);
                break;
            case '>':
                buff.append(tokens[3]);
                break;
            case '&':
                buff.append(tokens[22]);
                break;
            case '"':
                buff.append(tokens[18]);
                break;
            case '\'':
                buff.append(tokens[12]);
                break;
            case '\n':
                if (attribute) {
                    buff.append(tokens[7]);
                    space = true;
                    i++;
                    continue;
                }
                buff.append(c);
                break;
            default:
                if (c < 128) {
                    buff.append(c);
                } else {
                    buff.append(tokens[0]).append((int) c).append(';');
                }
                break;
            }
            i++;
        }
        return buff.toString();
    }

    /**
     * Escape text as a JavaScript string.
     *
     * @param s the value to escape
     * @return the escaped string
     */
    static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() == 0) {
            return "";
        }
        StringBuilder buff = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '\\': buff.append(tokens[17]); break;
            case '\'': buff.append(tokens[4]); break;
            case '\"': buff.append(tokens[21]); break;
            case '\r': buff.append(tokens[11]); break;
            case '\n': buff.append(tokens[16]); break;
            case '\t': buff.append(tokens[5]); break;
            default:
                buff.append(ch);
            }
        }
        return buff.toString();
    }

    private static char[] toChars(String text) {
        char[] result = text.toCharArray();
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 65);
        }
        return result;
    }

    private static String decode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; true; i++) {
            if (len <= i) {
                return new String(chars).intern();
            }
            int mask;
            switch (i % 7) {
            case 0: mask = 68; break;
            case 1: mask = 92; break;
            case 2: mask = 75; break;
            case 3: mask = 114; break;
            case 4: mask = 18; break;
            case 5: mask = 99; break;
            default: mask = 65; break;
            }
            chars[i] = (char) (key ^ chars[i] ^ mask);
        }
    }

    static private final String[] tokens;
    static {
        // each entry is prefixed by its length, except the first one
        String[] dictionary = new String[25];
        int di = 0;
        String p0 = "";
        int pl = p0.length();
        int n = 2;
        int si = -1;
        java.util.Arrays.fill(dictionary, "");
        while (pl > 0) {
            si++;
            dictionary[di++] = decode(75, toChars(p0.substring(si, si + n)));
            if ((si += n) >= pl) {
                break;
            }
            n = p0.charAt(si);
        }
        String p1 = "";
        int pl1 = p1.length();
        n = 5;
        si = -1;
        while (pl1 > 0) {
            si++;
            dictionary[di++] = decode(50, toChars(p1.substring(si, si + n)));
            if ((si += n) >= pl1) {
                break;
            }
            n = p1.charAt(si);
        }
        tokens = dictionary;
    }
}
