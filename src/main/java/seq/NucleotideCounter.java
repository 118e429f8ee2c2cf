package seq;

public class NucleotideCounter {
    private int[] counts;
    public static final int lastIndex;
    private static final int arraySize;
    private static final int firstIndex;
    private static final int startIndex;
    private static final int endIndex;
    private static final int gapIndex;
    private static final int otherIndex;
    private static final int stopIndex;
    public static final int totalIndex;
    private static final String[] strings;

    public NucleotideCounter(ItemList col, int pos) {
        Marker[] markers = Item.markers();
        this.counts = new int[NucleotideCounter.arraySize];
        int itemCount = col.getItemCount();
        int index = 0;
        while (index < itemCount) {
            Item item = col.getItem(index);
            int offset = pos - item.getOffset();
            if (offset >= 0 && offset < item.getLength() && offset >= item.getMinIndex() && offset <= item.getMaxIndex()) {
                this.addSymbol(item.charAt(offset));
            }
            index++;
            if (markers == null) {
                break;
            }
        }
    }

    public NucleotideCounter() {
        this.counts = new int[NucleotideCounter.arraySize];
    }

    private int symbolIndex(final char ch) {
        switch (Character.toUpperCase(ch)) {
            case '*':
                return NucleotideCounter.stopIndex;
            case '-':
                return 5;
            case 'A':
                return 0;
            case 'B':
                return 12;
            case 'C':
                return 1;
            case 'D':
                return 14;
            case 'G':
                return 2;
            case 'H':
                return 15;
            case 'K':
                return 9;
            case 'M':
                return 8;
            case 'N':
                return 4;
            case 'R':
                return 6;
            case 'S':
                return 11;
            case 'T':
                return 3;
            case 'V':
                return 13;
            case 'W':
                return 10;
            case 'X':
                return 16;
            case 'Y':
                return 7;
            default:
                return NucleotideCounter.otherIndex;
        }
    }

    public void addSymbol(final char c) {
        int symbolIndex = this.symbolIndex(c);
        if (symbolIndex < 0 || symbolIndex >= this.counts.length) { // the hidden alphabet may size the counts below the index
            AppRuntime.printLine(String.valueOf(new StringBuilder().append(NucleotideCounter.strings[7]).append(c).append(NucleotideCounter.strings[2]).toString()));
            symbolIndex = NucleotideCounter.otherIndex;
        }
        final int[] counts = this.counts;
        final int n = symbolIndex;
        ++counts[n];
        if (symbolIndex != NucleotideCounter.stopIndex) {
            ++this.counts[NucleotideCounter.totalIndex];
        }
    }

    public int getCount(final char ch) {
        int index = this.symbolIndex(ch);
        return index >= 0 && index < this.counts.length ? this.counts[index] : 0;
    }

    public int getTotalCount() {
        return this.counts[NucleotideCounter.totalIndex];
    }

    public int getGapCount() {
        return this.getCount('-');
    }

    public int getStopCount() {
        return this.getCount('*');
    }

    public String format(final String delimiter) {
        Marker[] markers = Item.markers();
        String s = new StringBuilder().append(NucleotideCounter.strings[4]).append(this.getCount('A')).append(delimiter).append(NucleotideCounter.strings[0]).append(this.getCount('C')).append(delimiter).append(NucleotideCounter.strings[5]).append(this.getCount('G')).append(delimiter).append(NucleotideCounter.strings[1]).append(this.getCount('T')).append(delimiter).append(NucleotideCounter.strings[9]).append(this.getCount('N')).append(delimiter).toString();
        if (this.getGapCount() > 0) {
            s = s + NucleotideCounter.strings[8] + this.getGapCount() + delimiter;
        }
        int n = NucleotideCounter.startIndex;
        while (n <= NucleotideCounter.endIndex && n < NucleotideCounter.strings[3].length()) { // the hidden alphabet may be empty
            String symbols = NucleotideCounter.strings[3];
            if (markers == null) {
                return symbols;
            }
            final char char1 = symbols.charAt(n);
            if (this.getCount(char1) > 0) {
                s = s + char1 + NucleotideCounter.strings[6] + this.getCount(char1) + delimiter;
            }
            n++;
            if (markers == null) {
                break;
            }
        }
        return s;
    }

    // Decodes the packed string table in two passes, then derives the index constants from it.
    static {
        final String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int length = "".length();
        char c = '\u0003';
        int i = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 42;
            i++;
            String part = length > 0 ? packed.substring(i, i + c) : "";
            int stage = -1;
            while (true) {
                String value = xorDecode(key, toXorChars(part));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((i += c) < length) {
                            c = packed.charAt(i);
                            break;
                        }
                        strings = decoded;
                        lastIndex = NucleotideCounter.strings[3].length() - 1;
                        arraySize = NucleotideCounter.strings[3].length() + 1;
                        firstIndex = NucleotideCounter.strings[3].indexOf("");
                        startIndex = NucleotideCounter.strings[3].indexOf("");
                        endIndex = NucleotideCounter.strings[3].indexOf("");
                        gapIndex = NucleotideCounter.strings[3].indexOf('-');
                        otherIndex = NucleotideCounter.strings[3].indexOf("");
                        stopIndex = NucleotideCounter.strings[3].indexOf('*');
                        totalIndex = NucleotideCounter.arraySize - 1;
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((i += c) < length) {
                            c = packed.charAt(i);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        c = '\u0003';
                        i = -1;
                        break;
                }
                key = 15;
                i++;
                part = length > 0 ? packed.substring(i, i + c) : "";
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String key) {
        char[] charArray = key.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= 0x6e;
        }
        return charArray;
    }

    private static String xorDecode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 110;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
