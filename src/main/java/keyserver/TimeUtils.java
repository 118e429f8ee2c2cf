package keyserver;

import java.util.Date;
import java.util.Random;

import seq.ListenerHub;

public class TimeUtils {
    private static String[] cachedStrings;
    private static final String[] unitLabels;

    public static String formatDuration(long durationMillis) {
        return TimeUtils.formatDurationTruncated(durationMillis, 3);
    }

    private static String formatDurationTruncated(long durationMillis, int maxTerms) {
        String value = "";
        int count = 0;
        long remaining = durationMillis;
        long daysValue = remaining / 86400000L;
        if (daysValue >= 1L) {
            value = value + daysValue + unitLabels[4] + (daysValue > 1L ? unitLabels[1] : " ");
            remaining -= daysValue * 86400000L;
            ++count;
        }
        if (count >= maxTerms) return value;
        long hoursValue = remaining / 3600000L;
        if (hoursValue >= 1L) {
            value = value + hoursValue + unitLabels[2] + (hoursValue > 1L ? unitLabels[1] : " ");
            remaining -= hoursValue * 3600000L;
            ++count;
        }
        if (count >= maxTerms) return value;
        long minutesValue = remaining / 60000L;
        if (minutesValue >= 1L) {
            value = value + minutesValue + unitLabels[3];
            remaining -= minutesValue * 60000L;
            ++count;
        }
        if (value.length() == 0) {
            value = unitLabels[0];
        }
        return value;
    }

    public static long randomPastTimestamp() {
        long nowMillis = new Date().getTime();
        int days = 35 + new Random().nextInt(180);
        String[] stringsA = getCachedStrings();
        long durationMillis = 86400000L * days;
        long result = Math.max(1L, nowMillis - (durationMillis + new Random().nextInt(1440) * 60000L));
        if (stringsA == null) {
            ListenerHub.setDisabled(ListenerHub.isEnabled());
        }
        return result;
    }

    public static void setCachedStrings(String[] stringsA) {
        cachedStrings = stringsA;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    // Decodes the packed unit labels.
    static {
        String[] strings = new String[5];
        String[] stringsA = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        setCachedStrings(stringsA);
        java.util.Arrays.fill(strings, "");
        outer:
        while (true) {
            int key = 27;
            offset++;
            String chunk = length > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = TimeUtils.xorDecode(key, TimeUtils.toXorChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        unitLabels = strings;
                        break outer;
                    default:
                        strings[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 84;
                offset++;
                chunk = length > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7c;
        }

        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; index < length; index++) {
            chars[index] ^= key ^ (index % 7 == 0 ? 89 : (index % 7 == 1 ? 36 : (index % 7 == 2 ? 68 : (index % 7 == 3 ? 59 : (index % 7 == 4 ? 121 : (index % 7 == 5 ? 53 : 124))))));
        }

        return (new String(chars)).intern();
    }
}
