package seq;

public class Platform {

    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0003';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[count++] = decrypt(decode(encoded.substring(pos, pos + chunkLength)), 83);
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\u0007';
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decrypt(decode(encoded.substring(pos, pos + chunkLength)), 28);
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    private static final String osName = property(strings[25]);

    private static final String vendor = property(strings[2]);

    private static final String osVersion = property(strings[1]);

    private static final String javaHome = property(strings[3]);

    private static final String javaVersion = property(strings[6]);

    private static boolean isMac = startsWith(osName, strings[26]);

    private static boolean isWindows = startsWith(osName, strings[17]);

    private static boolean isLinux = startsWith(osName, strings[7]);

    private static boolean isX11 = startsWith(osName, strings[24]);

    /** The system property, or "" where its key is an empty table entry. */
    private static String property(String key) {
        return key.length() == 0 ? "" : System.getProperty(key);
    }

    /** Whether {@code value} starts with a prefix; an empty prefix matches nothing. */
    private static boolean startsWith(String value, String prefix) {
        return value != null && prefix.length() > 0 && value.startsWith(prefix);
    }

    // Wider text columns where the platform's fonts run wide (the Mac's).
    public static boolean useWideColumns() {
        return isMac();
    }

    public static boolean isMac() {
        return isMac;
    }

    public static boolean isJava4() {
        return startsWith(javaVersion, strings[0]);
    }

    public static boolean isJava5() {
        return startsWith(javaVersion, strings[12]);
    }

    public static boolean isJava7() {
        return startsWith(javaVersion, strings[14]);
    }

    public static boolean isJava8() {
        return startsWith(javaVersion, strings[10]);
    }

    public static int getMinorVersion() {
        int minor = 8;
        try {
            int i = osVersion.indexOf("");
            String s = osVersion.substring(i + 1);
            i = s.indexOf("");
            if (i > 0) {
                s = s.substring(0, i);
            }
            return Integer.parseInt(s);
        } catch (Exception e) {
            AppRuntime.printError(e, strings[20], null);
            return minor;
        }
    }

    public static boolean isJava1_2Plus() {
        if (isMac) {
            return getMinorVersion() < 2;
        } else {
            return false;
        }
    }

    public static boolean isJava1_3Plus() {
        if (isMac) {
            return getMinorVersion() < 3;
        } else {
            return false;
        }
    }

    public static boolean isWindows() {
        return isWindows;
    }

    /** Windows on a 64-bit Java. */
    public static boolean isWin64() {
        return isWindows && System.getProperty("os.arch").contains("64");
    }

    /** An Intel-type processor (x86 or x86-64). */
    public static boolean isX86() {
        return System.getProperty("os.arch").matches("x86.*|i.86|amd64");
    }

    public static boolean isX11() {
        return isX11;
    }

    public static boolean isOldOsVersion() {
        ListenerHub[] industry = LayoutHelper.getListeners();
        boolean bool = false;
        if (isWindows || industry == null) {
            try {
                bool = Float.parseFloat(osVersion) < 5.0 ? true : false;
            } catch (NumberFormatException e) {
            }
        }
        return bool;
    }

    public static boolean isLegacyOs() {
        String sysName = IconLoader.getSystemName().toLowerCase();
        boolean isTiger = sysName.indexOf(strings[11]) > 0 ? true : false;
        return isMacLike() || isTiger
        		|| sysName.indexOf(strings[23]) <= 0;
    }

    public static boolean isMacLike() {
        if (isWindows) {
            String os = osName.toLowerCase();
            boolean bool1 = os.indexOf(strings[18]) >= 0;
            boolean bool2 = (os.indexOf(strings[9]) >= 0) && (osVersion.indexOf(strings[13]) >= 0);
            return bool1 || bool2;
        } else {
            return false;
        }
    }

    public static boolean isOsVersionAtLeast6() {
        if (!isWindows) {
            return false;
        }
        if (isMacLike()) {
            return true;
        }
        try {
            return Float.parseFloat(osVersion) >= 6.0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isVendorMatch() {
        boolean isFound = false;

        if ((vendor != null)
                && (vendor.indexOf(strings[21]) >= 0)) {
            isFound = true;
        }
        return isFound;
    }

    public static boolean isOpenJdk() {
        return (isMac())
                && (vendor.toLowerCase().contains(strings[4]));
    }

    public static String getPlatformName() {
        ListenerHub[] industry = LayoutHelper.getListeners();
        String platformName = osName + " " + osVersion;
        if (strings[19].equals(osName)) {
            if (strings[13].equals(osVersion)) {
                platformName = strings[8];
                if (industry != null) {
                    return platformName;
                }
            }
            if (strings[16].equals(osVersion)) {
                platformName = strings[5];
                if (industry != null) {
                    return platformName;
                }
            }
            if (strings[22].equals(osVersion)) {
                platformName = strings[15];
            }
        }
        return platformName;
    }

    private static char[] decode(String encoded) {
        char[] enc = encoded.toCharArray();
        if (enc.length == 1) {
            enc[0] = ((char) (enc[0] ^ 'd'));
        }
        return enc;
    }

    // XORs each char with the seed combined with a 7-entry key cycle.
    private static String decrypt(char[] enc, int seed) {
        char[] word = new char[enc.length];
        for (int ii = 0; ii < word.length; ii++) {
            char b;
            switch (ii % 7) {
                case 0:
                    b = 81;
                    break;
                case 1:
                    b = 103;
                    break;
                case 2:
                    b = 24;
                    break;
                case 3:
                    b = 78;
                    break;
                case 4:
                    b = 84;
                    break;
                case 5:
                    b = 99;
                    break;
                default:
                    b = 100;
                    break;
            }
            word[ii] = ((char) (enc[ii] ^ (seed ^ b)));
        }
        return new String(word).intern();
    }

}
