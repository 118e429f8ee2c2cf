/*
 * Builds a short text form of a type from its left or right element, followed by suffix strings
 * for the optional, repeated and trailing flags. The three suffixes are built once when the class
 * loads. This is done by decoding chunks of encoded text into a three-slot array that is
 * pre-filled with empty strings, so any slot left unfilled appends nothing.
 */
package org;

public class TypeDescriptor
{
    public Element left;
    public Element right;

    public boolean optional;
    public boolean repeated;
    public boolean trailing;

    private static final String suffixes[];

    public String describe()
    {
        StringBuilder desc = new StringBuilder();
        // left takes priority and is prefixed with '='. right is used only when left is null, so
        // if both are null a NullPointerException is thrown.
        if(null != left)
        {
            desc.append('=').append(left.getText());
        }
        else
        {
            desc.append(right.getText());
        }
        if(optional)
            desc.append(suffixes[0]);

        // repeated returns early, so the trailing suffix never follows it. The optional suffix can
        // come before either one.
        if(repeated)
        {
            desc.append(suffixes[1]);
            return desc.toString();
        }
        if(trailing)
            desc.append(suffixes[2]);
        return desc.toString();
    }


    static {
        String[] temp = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk is 5 characters long, and each later length is read from the character
        // after the previous chunk. Each chunk passes through decodeChars and then decrypt with
        // key 107.
        int chunk = 5;
        int pos = -1;
        java.util.Arrays.fill(temp, "");
        while (length > 0) {
            pos++;
            temp[count++] = decrypt(107, decodeChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length)
                break;
            chunk = encoded.charAt(pos);
        }

        suffixes = temp;
    }

    private static char[] decodeChars(String _name) {
        char[] _tempArray = _name.toCharArray();
        // Only a single-character chunk is altered, by XOR with a constant; longer chunks pass
        // through unchanged.
        if (_tempArray.length == 1) {
            _tempArray[0] = (char) (_tempArray[0] ^ 102);
        }
        return _tempArray;
    }

    private static String decrypt(int _targetLength, char[] _charArray) {
        // Each character is XORed in place with the key combined with one of seven constants,
        // chosen by position modulo 7 (position 6 falls to the default). The result is interned.
        for(int _i = 0, _j = _charArray.length; _j > _i; _i++) {
            switch(_i % 7) {
                case 1:
                    _charArray[_i] ^= (_targetLength ^ 3);
                    break;
                case 2:
                    _charArray[_i] ^= (_targetLength ^ 31);
                    break;
                case 3:
                    _charArray[_i] ^= (_targetLength ^ 90);
                    break;
                case 4:
                    _charArray[_i] ^= (_targetLength ^ 4);
                    break;
                case 0:
                    _charArray[_i] ^= (_targetLength ^ 54);
                    break;
                case 5:
                    _charArray[_i] ^= (_targetLength ^ 72);
                    break;
                default:
                    _charArray[_i] ^= (_targetLength ^ '\u0066');
                    break;
            }
        }
        return new String(_charArray).intern();
    }
}
