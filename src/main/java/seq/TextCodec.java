package seq;

import java.nio.charset.StandardCharsets;

/**
 * Turns the texts that the lists store into bytes (UTF-8, which never yields the
 * byte -1 that ends a stored text).
 */
public class TextCodec {

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
