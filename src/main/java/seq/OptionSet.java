package seq;

import java.util.HashMap;

/**
 * The options of a tool dialog, by key, as the text the user gave.
 */
public class OptionSet extends HashMap<String, String>
{
    /** The option as a value that reads as a flag or a number. */
    public Value getOption(String key)
    {
        return new Value(get(key));
    }

    public Integer getIntOption(String key)
    {
        return getOption(key).intValue();
    }

    /** An option's text, read as a flag or a number; absent reads as false and 0. */
    public static class Value
    {
        private final String text;

        Value(String text)
        {
            this.text = text == null ? "" : text.trim();
        }

        public boolean booleanValue()
        {
            return Boolean.parseBoolean(text) || "1".equals(text);
        }

        public int intValue()
        {
            return text.isEmpty() ? 0 : Integer.parseInt(text);
        }
    }
}
