package seq;

import java.text.DecimalFormat;
import java.util.Collection;

public class SampleStats
{
    int bitWidth;
    private long numerator;
    private long denominator;
    private static final String[] MESSAGES;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 43;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String plain = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        MESSAGES = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 59;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }
    
    public SampleStats(final int bitWidth, final Collection<Payload> tiles) throws keyserver.DefaultMessageException {
        final String[] flags = Assembler.getStrings();
        this.bitWidth = bitWidth;
        final keyserver.HyperLogLog counter = new keyserver.HyperLogLog();
        for (final Payload tile : tiles) {
            counter.addBytes(tile.getData(), bitWidth);
            Assembler.checkInterrupt();
            if (flags == null) {
                return;
            }
        }
        this.denominator = Math.round(counter.estimate());
        this.numerator = counter.getCount();
    }
    
    public double getRatio() {
        return this.numerator / (double)this.denominator;
    }
    
    public long getAdjustedDenominator() {
        final String[] flags = Assembler.getStrings();
        final int ratio = (int)Math.round(this.getRatio());
        double scale;
        if (ratio >= 14 && flags != null) {
            scale = 1.0;
        }
        else if (ratio < 3 && flags != null) {
            scale = 10.0;
        }
        else if (flags == null) {
            scale = 12 - ratio;
        }
        else {
            switch (ratio) {
                case 11: {
                    scale = 1.8;
                    break;
                }
                case 12: {
                    scale = 1.5;
                    break;
                }
                case 13: {
                    scale = 1.2;
                    break;
                }
                default: {
                    scale = 12 - ratio;
                    break;
                }
            }
        }
        return (long)(this.denominator / scale);
    }
    
    public long getNumerator() {
        return this.numerator;
    }
    
    public long getDenominator() {
        return this.denominator;
    }
    
    public String formatSummary() {
        final String[] flags = Assembler.getStrings();
        int divisor;
        String unit;
        if (this.denominator > 10000000L) {
            divisor = 1000000;
            unit = MESSAGES[3];
            if (flags == null) {
                divisor = 1000;
                unit = MESSAGES[0];
            }
        }
        else {
            divisor = 1000;
            unit = MESSAGES[0];
        }
        final DecimalFormat fmt = new DecimalFormat(MESSAGES[2]);
        final StringBuilder sb = new StringBuilder();
        sb.append(fmt.format(this.numerator / divisor));
        sb.append(unit);
        sb.append(MESSAGES[4]);
        sb.append(fmt.format(this.denominator / divisor));
        sb.append(unit);
        sb.append(MESSAGES[1]);
        return sb.toString();
    }
    
    private static char[] toChars(final String input) {
        final char[] charArray = input.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x4d;
        }
        return charArray;
    }

    private static String decode(final int key, final char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 77;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
