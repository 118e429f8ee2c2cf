package seq;

public class StartupLauncher {

    private final static String[] labels;

    // decode the packed label strings
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = ';';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 119;
            pos++;
            String part = packedLength > 0 ? packed.substring(pos, pos + partLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, unpack(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0012';
                        pos = -1;
                        break;
                }
                key = 18;
                pos++;
                part = packedLength > 0 ? packed.substring(pos, pos + partLength) : "";
                stage = 0;
            }
        }
    }

    public StartupLauncher() {
        String checkForUpdates = labels[7];
        ListenerHub[] cache = KeyRecord.getCache();
        String doNothing = labels[3];
        String update = labels[1];
        boolean licensed = App.getSession().isLicenseValid();
        String[] options;
        if (licensed) {
            options = new String[] {
                checkForUpdates,
                doNothing,
                update
            };

            if (cache == null) {
                options = new String[] { update };
            }
        }
        else {
            options = new String[] { update };
        }
        StringBuffer note = new StringBuffer(labels[0]);
        if (licensed) {
            note.append(labels[4]);
            note.append(labels[5]);
        }

        OptionPaneDialog selectAction = new OptionPaneDialog(options,
            new String(note),
            labels[6]);
        String answer = selectAction.getResult();
        decide: {
            if (answer == null || answer.equals(doNothing)) {
                DownloadAction.getInstance().setEnabledAndRun(null);
                if (cache != null) {
                    break decide;
                }
            }
            if (answer.equals(checkForUpdates)) {
                UpdateCheckAction.getInstance().runUpdateCheck(null);
            }
        }

        AppController.getInstance().showStatus(labels[2]);

        if (!ListenerHub.isInitialized()) {
            KeyRecord.setCache(new ListenerHub[4]);
        }
    }

    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
