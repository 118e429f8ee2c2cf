package seq;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler used during xml validation; it collects the reported problems in the owning parser.
 * 
 */
class ValidationErrorHandler implements ErrorHandler {

	int errorCount = 0;

	@Override
	public void warning(SAXParseException ex) throws SAXException {
		owner.warnings.add(ex);
	}

	@Override
	public void error(SAXParseException ex) throws SAXException {
		logError(ex, messages[4]);
		owner.errors.add(ex);
	}

	@Override
	public void fatalError(SAXParseException ex) throws SAXException {
		logError(ex, messages[3]);
		owner.fatalErrors.add(ex);
	}

	private void logError(SAXParseException ex, String type) {
		String filename = owner.file == null ? "" : owner.file.getName() + "";
		String msg = type + messages[0] + filename +
				messages[2] + ex.getLineNumber() +
				messages[1] + ex.getMessage();
		if (errorCount++ < 1) {
			AppRuntime.printError(ex, msg, null);
		} else {
			AppRuntime.printLine(msg);
		}
	}

	private static final String[] messages;
	static {
		// each packed block holds chunks; every chunk after the first is preceded by its length
		String[] decoded = new String[5];
		int messagecount = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0017', '\u000b' };
		int[] keys = { 119, 8 };
		java.util.Arrays.fill(decoded, "");
		for (int block = 0; block < blocks.length; block++) {
			String line = blocks[block];
			int chunkLength = firstLengths[block];
			int pos = 0;
			while (line.length() > 0) {
				decoded[messagecount++] = decodeString(keys[block], toKeyChars(line.substring(pos, pos + chunkLength)));
				pos += chunkLength;
				if (pos >= line.length())
					break;
				chunkLength = line.charAt(pos);
				pos++;
			}
		}
		messages = decoded;
	}

	final XmlDocumentParser owner;

	private ValidationErrorHandler(XmlDocumentParser owner) {
		super();
		this.owner = owner;
		errorCount = 0;
	}

	/**
	 * Package-private entry point to the private constructor.
	 */
	/* default */ValidationErrorHandler(XmlDocumentParser param1, EmptyMarker5 param2) {
		this(param1);
	}

	private static char[] toKeyChars(String line) {
		char[] keyChars = line.toCharArray();
		if (keyChars.length == 1)
			keyChars[0] ^= 0x62;
		return keyChars;
	}

	private static String decodeString(int key, char[] keyChars) {
		for (int i = 0, ic = keyChars.length; i < ic; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 98;
					break;
			}
			keyChars[i] ^= key ^ mask;
		}
		return new String(keyChars).intern();
	}

}
