/*
 * Holds a plot cell's x position, row, size and count, and toText renders everything but the count
 * as one line of text. toText interleaves the fields with four labels from a static table. A
 * static block fills that table once, at class initialization, by slicing two length-prefixed
 * sources and passing each slice through toChars and decode.
 */
package seq;

public class PlotPosition {

    /**
     * x has a setter but no getter; only toText reads it.
     */
    private float x;

    private int row;
    private float width;
    private float height ;
    private int count;

    public void setX(float x) {
        this.x = x;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getRow() {
        return row;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight(){
        return height;
    }

    /**
     * The order is label 3, x, label 2, row, label 0, width, label 1, height, and count is left
     * out. Floats use StringBuilder's float text, so x = 2f appears as "2.0", while row 3 appears
     * as "3".
     */
    public String toText() {
        return new StringBuilder()
                .append(labels[3])
                .append(x)
                .append(labels[2])
                .append(row)
                .append(labels[0])
                .append(width)
                .append(labels[1])
                .append(height)
                .toString();
    }

    private static final String[] labels ;

    // Decodes the string table from two length-prefixed sources.
    static {
        // Four slots. The first source starts with chunk length 11 and key 67, and the second with
        // 15 and 91; more than four chunks in total would overflow the array.
        String[] temp = new String[4];
        int index = 0;
        String source = "";
        int length = source.length();
        int chunk = 11;
        int key = 67;
        boolean lastSource = false;
        int i = -1;
        java.util.Arrays.fill(temp, "");
        while (length > 0) {
            i++;
            temp[index++] = decode(key, toChars(source.substring(i, i + chunk)));
            i += chunk;
            if (i < length) {
                chunk = source.charAt(i);
                continue;
            }
            if (lastSource) {
                break;
            }
            lastSource = true;
            source = "";
            length = source.length();
            chunk = 15;
            key = 91;
            i = -1;
        }
        labels = temp ;
    }

    /**
     * Only a one-character literal is changed, by an extra XOR with 0x54; longer ones come back as
     * the new array from toCharArray.
     */
    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x54;
        return chars;
    }

    // Each character is XORed with the key and a mask chosen by its position.
    private static String decode(int key, char[] chars) {
        // For example, offset 5 picks mask 0x5c, and with key 67 (0x43) the value XORed into the
        // character is 0x1f.
        int length = chars.length, offset = 0;

        while (length > offset) {
            int mask = -1;
            switch (offset % 7) {
            case 0:
                mask = 0x0c;
                break;
            case 1:
                mask = 0x29;
                break;
            case 2:
                mask = 0x43;
                break;
            case 3:
                mask = 0x1a;
                break;
            case 4:
                mask = 0x40;
                break;
            case 5:
                mask = 0x5c;
                break;
            default:
                mask = 0x54;
            }

            chars[offset] ^= (char) (mask ^ key);
            offset++;
        }

        return new String(chars).intern();
    }

}
