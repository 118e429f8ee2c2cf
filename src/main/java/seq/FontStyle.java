package seq;

public class FontStyle extends DatedItem {
    private int weight;
    private short style;
    private float ascent;

    private int spacing;

    private String fontName;
    private float xScale;
    private float yScale;
    private float xSkew;
    private float ySkew;
    private float xOffset;
    private float yOffset;

    private static final String[] decodedStrings;

    // Decodes the string table used by the describe methods.
    static {
        String[] sArr = new String[28];
        int idx = 0;
        String encoded = "";
        int length = ""
                .length();
        char mask = '\u0006';
        int pos = -1;
        java.util.Arrays.fill(sArr, "");
        outer: while (true) {
            int key = 89;
            pos++;
            String part = length > 0 ? encoded.substring(pos, pos + mask) : "";
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toKeyedChars(part));
                switch (stage) {
                    case 0:
                        sArr[idx++] = decoded;
                        if ((pos += mask) < length) {
                            mask = encoded.charAt(pos);
                            break;
                        }
                        decodedStrings = sArr;
                        break outer;
                    default:
                        sArr[idx++] = decoded;
                        if ((pos += mask) < length) {
                            mask = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        mask = '\n';
                        pos = -1;
                        break;
                }
                key = 107;
                pos++;
                part = length > 0 ? encoded.substring(pos, pos + mask) : "";
                stage = 0;
            }
        }
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public short getStyle() {
        return style;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public float getXScale() {
        return this.xScale;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }

    public float getYScale() {
        return this.yScale;
    }

    public void setXSkew(float xSkew) {
        this.xSkew = xSkew;
    }

    public float getXSkew() {
        return this.xSkew;
    }

    public void setYSkew(float ySkew) {
        this.ySkew = ySkew;
    }

    public float getYSkew() {
        return this.ySkew;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getXOffset() {
        return this.xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getYOffset() {
        return this.yOffset;
    }

    public String describe() {
        String styleName;
        boolean flag = Flags.isSet();
        styleName = decodedStrings[27];
        styleCheck: {
            if (this.style == 0) {
                styleName = decodedStrings[21];
                if (flag) {
                    break styleCheck;
                }
            }

            if (this.style == 2) {
                styleName = decodedStrings[2];
                if (flag) {
                    break styleCheck;
                }
            }

            if (this.style == 1) {
                styleName = decodedStrings[24];
            }
        }

        return decodedStrings[8] + this.weight + "\n" + new String(this.sequence)
                + decodedStrings[22] + this.fontName + decodedStrings[6] + this.ascent + decodedStrings[11]
                + styleName + decodedStrings[18] + this.spacing + decodedStrings[17] + this.xScale
                + decodedStrings[0] + this.yScale + decodedStrings[20] + this.xSkew + decodedStrings[14]
                + this.ySkew + decodedStrings[5] + this.xOffset + decodedStrings[25] + this.yOffset;
    }

    public String describeScaled(int offset) {
        String styleName;
        boolean flag = Flags.isSet();
        styleName = decodedStrings[23];
        int idx = this.sequence.length - 1;
        String label = this.spacing + decodedStrings[1] + (this.spacing + idx + offset);
        styleCheck: {
            if (this.style == 0) {
                styleName = decodedStrings[21];
                if (flag) {
                    break styleCheck;
                }
            }

            if (this.style == 2) {
                styleName = decodedStrings[2];
                label = this.spacing + decodedStrings[1] + (this.spacing - idx - offset);
                if (flag) {
                    break styleCheck;
                }
            }

            if (this.style == 1) {
                styleName = decodedStrings[12];
            }
        }

        return decodedStrings[13] + this.ascent + decodedStrings[9] + label + decodedStrings[19]
                + this.sequence.length + decodedStrings[7] + styleName + decodedStrings[17] + this.xScale
                + decodedStrings[0] + this.yScale + decodedStrings[20] + this.xSkew + decodedStrings[14]
                + this.ySkew + decodedStrings[26] + this.xOffset + decodedStrings[25] + this.yOffset
                + decodedStrings[15] + new String(this.sequence);
    }

    public String describeOffset(int offset) {
        String styleName;
        boolean flag = Flags.isSet();
        styleName = decodedStrings[23];
        int idx = this.sequence.length - 1;
        String label = this.spacing + decodedStrings[1] + (this.spacing + idx + offset);
        styleCheck: {
            if (this.style == 0) {
                styleName = decodedStrings[3];
                if (flag) {
                    break styleCheck;
                }
            }

            if (this.style == 2) {
                styleName = decodedStrings[4];
                label = this.spacing + decodedStrings[1] + (this.spacing - idx - offset);
                if (flag) {
                    break styleCheck;
                }
            }

            if (this.style == 1) {
                styleName = decodedStrings[16];
            }
        }

        return styleName + decodedStrings[10] + this.getName() + decodedStrings[15] + new String(this.sequence)
                + decodedStrings[9] + label + decodedStrings[17] + this.xScale + decodedStrings[0] + this.yScale
                + decodedStrings[20] + this.xSkew + decodedStrings[14] + this.ySkew + decodedStrings[26]
                + this.xOffset + decodedStrings[25] + this.yOffset;
    }

    public String getTitle() {
        return new String(this.sequence);
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4a);
        }

        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        int idx;
        for (int i = chars.length, idx2 = 0; i > idx2; ++idx2) {
            switch (idx2 % 7) {
                case 0: {
                    idx = 109;
                    break;
                }
                case 1: {
                    idx = 35;
                    break;
                }
                case 2: {
                    idx = 19;
                    break;
                }
                case 3: {
                    idx = 50;
                    break;
                }
                case 4: {
                    idx = 102;
                    break;
                }
                case 5: {
                    idx = 53;
                    break;
                }
                default: {
                    idx = 74;
                }
            }

            chars[idx2] = (char) (chars[idx2] ^ (key ^ idx));
        }

        return new String(chars).intern();
    }

}
