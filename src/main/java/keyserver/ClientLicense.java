/*
 * Models a client license record that holds either an embedded LicenseKey or a raw value tied to a
 * numbered slot. The static parse method reads a leading version number and hands the rest of the
 * text to a constructor: version 0 builds a ClientLicense and version 1 builds a GridRecord. The
 * private constructor strips the body with parseBody, then picks the embedded or raw branch from
 * the first token. setPayload and setRaw switch between the two states, and getDescription writes
 * back whichever state is current, using the same marker tokens the parser compares against.
 */
package keyserver;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import seq.ErrorLog;

public class ClientLicense extends KeyRecord {
	/**
	 * Marker that the parser matches to choose the embedded branch and that getDescription writes
	 * before a serialized payload.
	 */
	final String activeToken;
	final String inactiveToken;

	private LicenseKey payload;
	private String rawValue;
	private boolean embedded;
	/**
	 * Raw-mode slot number; set to -1 whenever the record holds an embedded payload.
	 */
	private int slot;
	
	private static final String[] tokens;

	static {
		String[] decoded = new String[4];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int pos = -1;
		// Fills every slot first, so a slot the decoding loops do not reach still holds a non-null
		// string.
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			// Skips the length character that follows the previous chunk; starting pos at -1 makes
			// the first chunk begin at index 0.
			pos++;
			decoded[index++] = decode(8, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			// The character after each chunk gives the length of the next one, so chunks can
			// differ in size.
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 5;
		pos = -1;
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(3, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(pos);
		}
		tokens = decoded;
	}
	
	public ClientLicense() {
		super((short)3);
		  activeToken = tokens[0];  		  inactiveToken = tokens[2]; 
	}
	public ClientLicense(short ver_) {
		super(ver_);
		  activeToken = tokens[0];  		  inactiveToken = tokens[2]; 
	}
	
	private ClientLicense(String keystring) throws SimpleException, PlainException {
		  super((short)3);
		  activeToken = tokens[0];
		  // Read once, before parsing, so one decision covers the whole constructor.
		  final boolean skip = KeyRecord.getSkipFlag();
         inactiveToken = tokens[2];
		  
		  String str = parseBody(keystring);
		  
		  StringTokenizer st = new StringTokenizer(str, "");
		  try {
			  String s = st.nextToken();
			  
			  embedded = s.equals(activeToken);

			  // without the skip flag, the raw fields are read as well
			  if (embedded) {
				  // nextToken with a new delimiter set takes the rest of the body as one token,
				  // and StringTokenizer keeps that set for later calls.
				  String tmp = st.nextToken("");
				  
				  LicenseKey keyObj = new LicenseKey(tmp);
				  
				  setPayload(keyObj);
                  
                  // With the skip flag set, construction ends in embedded mode; otherwise the slot
                  // and raw value are parsed next and setRaw clears the payload just stored.
                  if (skip) return;
			  }

			  s = st.nextToken();
			  int n = Integer.parseInt(s);
			  
			  // substring(1) drops the separator character left in front of the remaining text.
			  s = st.nextToken("").substring(1);

			  setRaw(s, n);
		  } catch (NoSuchElementException e) {
			  // Only a missing token is turned into SimpleException here; a bad slot number makes
			  // Integer.parseInt throw NumberFormatException, which passes through.
			  ErrorLog.report(tokens[1]+str, e);
			  throw new SimpleException();
		  }
	}
	
	public static ClientLicense parse(String keystring) throws SimpleException, PlainException {
		StringTokenizer st = new StringTokenizer(keystring, "");
		// A non-numeric version throws NumberFormatException before any dispatch, and an unknown
		// number falls to the default case.
		int v = Integer.parseInt(st.nextToken());
		
		String tmp = st.nextToken("");
		tmp = tmp.substring(1);
		
        try {
            switch(v) {
                case 0:
                    return new ClientLicense(tmp);
                case 1:
                    return new GridRecord(tmp);
                default:
                    throw new SimpleException();
            }
        } catch (SimpleException q) {
            // Returns the same exception object, so callers get the original SimpleException.
            throw unwrapChecked(q);
        }
	}
	
	/**
	 * Puts the record in embedded mode and clears the raw fields so the two modes stay exclusive.
	 */
	public void setPayload(LicenseKey key) {
		payload = key;
		embedded = true;
		rawValue = null;
		slot = -1;
	}
	
	/**
	 * Puts the record in raw mode and drops any payload, the reverse of setPayload.
	 */
	public void setRaw(String value, int slot) {
		rawValue = value;
		embedded = false;
		payload = null;
		this.slot = slot;
	}
	
	public boolean isEmbedded() {
		return embedded;
	}
	public String getRawValue() {
		return rawValue;
	}
	public LicenseKey getPayload() {
		return payload;
	}
	
	public int getSlot() {
		return slot;
	}

	@Override
	public String getDescription() {
		// Output is built in the same order the constructor reads it: a prefix, the mode marker,
		// then either the serialized payload or slot followed by raw value.
		String ret = tokens[3];
		
		if (embedded)
			return ret + activeToken + "" + payload.serialize(false);
		return ret + inactiveToken + "" + slot + "" + rawValue;
	}

    private static SimpleException unwrapChecked(SimpleException e) {
        return e;
    }

    /**
     * Only a one-character chunk is changed here; longer chunks go to decode unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through a seven-entry table by
     * position mod 7; interning returns the pooled copy of the result.
     */
    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0: mask = 66; break;
                case 1: mask = 112; break;
                case 2: mask = 8; break;
                case 3: mask = 81; break;
                case 4: mask = 64; break;
                case 5: mask = 24; break;
                default: mask = 6; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
