package seq;

import java.io.IOException;

// Runs an external command whose prefix depends on the operating system.
public class CommandRunner {
    private static final String[] lookups;

    static {
        String[] as = new String[3];
        int n = 0;
        String s = "";
        int length = "".length();
        char chunk = '\u0005';
        int j = -1;
        java.util.Arrays.fill(as, "");
        while (length > 0) {
            j++;
            as[n++] = decode(s.substring(j, j + chunk));
            if ((j += chunk) >= length)
                break;
            chunk = s.charAt(j);
        }
        lookups = as;
    }

    // Runs the platform's command prefix followed by the given argument.
    public static void exec2(String s) throws IOException {
        // A command is only chosen while the guards are available.
        Guard[] guards = LayoutHelper.guards();
        String s2 = null;
        if (Platform.isWindows() && guards != null)
            s2 = lookups[1] + s;
        else
            if (Platform.isMac() && guards != null)
                s2 = lookups[0] + s;
            else
                throw new RuntimeException(lookups[2]);
        Runtime.getRuntime().exec(s2);
    }

    // Decodes one entry of the string table.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
          chars[0] ^= 0x3e;
        }
        int k = 6;
        int i = 0;
        for(int len = chars.length; len > i;) {
          switch(i % 7) {
          case 0:
            chars[i] ^= k ^ 0x1c;
            break;

          case 1:
            chars[i] ^= k ^ 9;
            break;

          case 2:
            chars[i] ^= k ^ 0x56;
            break;

          case 3:
            chars[i] ^= k ^ 0x47;
            break;

          case 4:
            chars[i] ^= k ^ 0xc;
            break;

          case 5:
            chars[i] ^= k ^ 0x1e;
            break;

          default:
            chars[i] ^= k ^ 0x3e;
            break;
          }
          i++;
        }
        return new String(chars).intern();
    }

}
