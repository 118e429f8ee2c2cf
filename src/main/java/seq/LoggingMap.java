package seq;

import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

class LoggingMap extends LinkedHashMap<PathKey, Integer> {

    final LogConfig owner;

    LoggingMap(LogConfig q) {
        super();
        owner = q;
    };

    @Override
    public Integer put(PathKey key, Integer value) {
        if (LogConfig.LOGGER.isLoggable(LogConfig.LOG_LEVEL)) {
            Logger logger = LogConfig.LOGGER;
            Level level = LogConfig.LOG_LEVEL;
            logger.log(level, messages[1] + key.label() + messages[0] + value);
        }

        return super.put(key, value);

    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 60;

        return chars;

    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= key ^ switch (i % 7)
            {
                case 0 -> 40;
                case 1 -> 14;
                case 2 -> 31;
                case 3 -> 119;
                case 4 -> 19;
                case 5 -> 125;
                default -> 60;
            };

        }

        return new String(chars).intern();
    }

    private static final String[] messages;

    // the packed string holds each message prefixed by its length
    static {
        String[] decoded = new String[2];
        int n = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0007';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[n++] = decodeString(6, toXorChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }
}
