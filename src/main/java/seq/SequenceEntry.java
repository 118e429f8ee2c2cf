package seq;

class SequenceEntry {
    int start;
    int end;
    int index;
    String name;
    final SequenceReader owner;
    private static final String[] strings;

    SequenceEntry(SequenceReader sequenceReader, String unit, int index) {
        this.owner = sequenceReader;
        this.name = strings[0];
        this.index = index;
        int n = unit.indexOf(strings[1]);
        String string;
        String string2;
        if (n < 0) {
            string = unit;
            string2 = string;
        } else {
            string = unit.substring(0, n);
            string2 = unit.substring(unit.lastIndexOf(strings[1]) + 2);
        }
        if (string.startsWith("")) {
            string = string.substring(1);
        }
        if (string2.startsWith("")) {
            string2 = string2.substring(1);
        }
        int n2 = string.indexOf("");
        if (n2 > 0) {
            this.name = string.substring(0, n2);
            string = string.substring(n2 + 1);
        }
        this.start = Integer.parseInt(string);
        this.end = Integer.parseInt(string2);
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 0x6a;
        }
        return cArray;
    }

    private static String decode(int key, char[] cArray) {
        for (int n = 0; n < cArray.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 106;
                    break;
            }
            cArray[n] = (char) (cArray[n] ^ (key ^ mask));
        }
        return new String(cArray).intern();
    }

    // Decodes the string table
    static {
        String[] stringArray = new String[2];
        int n3 = 0;
        String data = "";
        int length = "".length();
        char c = '\u0006';
        int n4 = -1;
        java.util.Arrays.fill(stringArray, "");
        while (length > 0) {
            n4++;
            stringArray[n3++] = decode(82, toChars(data.substring(n4, n4 + c)));
            if ((n4 += c) >= length) {
                break;
            }
            c = data.charAt(n4);
        }
        strings = stringArray;
    }
}
