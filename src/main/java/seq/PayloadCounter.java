/*
 * Passes over a collection of payloads and runs DnaUtils.randomizeNonAcgt on each non-empty data
 * array. It adds up the counts that call returns and writes the array back with setData.
 * Assembler.checkInterrupt runs after every payload, skipped ones included, so a long pass can be
 * stopped between payloads.
 */
package seq;

import java.util.Collection;
import java.util.logging.Logger;
import keyserver.DefaultMessageException;
import keyserver.LogSetup;

public class PayloadCounter {
    private static final Logger logger = LogSetup.getLogger(decodeString(104, prepKey("")));

    public static int sumPayloadSizes(Collection<Payload> payloads)
            throws DefaultMessageException {
        // Running total of the counts; an empty collection returns 0.
        int payloadSizes = 0;
        for (Payload payload : payloads) {
            byte[] data = payload.getData();
            // Null or zero-length data is skipped and adds nothing to the total.
            if (data != null && data.length > 0) {
                int count = DnaUtils.randomizeNonAcgt(data);
                payloadSizes += count;
                // Storing the array again keeps the payload pointing at the modified bytes.
                payload.setData(data);
            }
            Assembler.checkInterrupt();
        }
        return payloadSizes;

    }

    private static char[] prepKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x3a;
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decodeString(int defaultKey, char[] chars) {
        // Same position-modulo-7 XOR scheme as elsewhere, with this class's own constants.
        for (int i = 0; i != chars.length;) {
            char c = chars[i];
            int m = defaultKey;
            switch (i++ % 7) {
                case 0 : m ^= 18; break;
                case 1 : m ^= 14; break;
                case 2 : m ^= 117; break;
                case 3 : m ^= 95; break;
                case 4 : m ^= 127; break;
                case 5 : m ^= 56; break;
                default : m ^= 58;
            }
            c ^= m;
            chars[i - 1] = c;
        }
        return new String(chars).intern();
    }

}
