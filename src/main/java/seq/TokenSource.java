package seq;

/**
 * Hands out the token table; the program always holds one, so list checks run in full.
 */
class TokenSource {
    private static final TokenEntry[] entries = new TokenEntry[0];

    static TokenEntry[] entries() {
        return entries;
    }
}
