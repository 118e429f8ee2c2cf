/*
 * Models a license record with a user count, a device count, an expiry number and an owner name.
 * The text constructor reads these four fields in order from the body returned by parseBody and
 * reports any parse failure as a SimpleException. An owner equal to tokens[0] is stored as an
 * empty string, and getDescription writes tokens[0] back for an empty owner, so the two directions
 * mirror each other. When the runtime state is active, parsing also flips the shared check flag in
 * KeyRecord.
 */
package keyserver;

import java.util.StringTokenizer;

import seq.ErrorLog;
import seq.RuntimeState;

public class ExpiringLicense extends KeyRecord {
	
    private int users;
    private int devices;
    private long expiry;
    private String owner;

	private static final String[] tokens;

	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '*';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(115, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(pos);
		}
		tokens = decoded;
	}

	public ExpiringLicense(int users, int devices, long expiry, String owner) {
		super((short)1);
        this.users = users;
        this.devices = devices;
        this.expiry = expiry;
        this.owner = owner;
    }

	/**
	 * Fields are read in the order users, devices, expiry, owner, the same order getDescription
	 * writes them.
	 */
	public ExpiringLicense(String keystring) throws SimpleException, PlainException {
		super((short)1);
	    // Captured before parsing; after a parse that succeeds while RuntimeState is active, the
	    // flag is set to the opposite of this value.
	    final boolean check = KeyRecord.getCheckFlag();
        String str = parseBody(keystring);

        StringTokenizer st = new StringTokenizer(str, "");
        try {
            users = Integer.parseInt(st.nextToken());
            devices = Integer.parseInt(st.nextToken());

            expiry = Long.parseLong(st.nextToken());

            // The last field takes the remaining text, minus its leading separator, so the owner
            // can include characters that would split other tokens.
            String s = st.nextToken("").substring(1);

            if (s.equals(tokens[0])) {
                s = "";
            }

            owner = s;
        } catch (Exception e) {
            ErrorLog.report(tokens[1]+str, e);
            throw new SimpleException();
        }

        if (!RuntimeState.isActive()) return;

        KeyRecord.setCheckFlag(!check);
	}

	@Override
	public String getDescription() {
        // An empty owner is written as tokens[0], the value the parser turns back into an empty
        // owner.
        String n = (owner.length()==0) ? tokens[0] : owner;
		return tokens[2]+users+""+devices+""+expiry+""+n;
	}

	public int getUsers() {
		return users;
	}

	public int getDevices() {
		return devices;
	}
	
	public long getExpiry() {
		return expiry;
	}
	
	public String getOwner() {
		return owner;
	}

    /**
     * Only one-character chunks are XORed with this constant before decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, with mask taken from a seven-entry table by
     * position mod 7.
     */
    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0: mask = 59; break;
                case 1: mask = 115; break;
                case 2: mask = 14; break;
                case 3: mask = 74; break;
                case 4: mask = 74; break;
                case 5: mask = 117; break;
                default: mask = 33; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
