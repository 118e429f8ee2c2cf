/*
 * Validates an XML report against a schema file with a DOM parser and then converts it into a
 * DialogModel. During parsing, ValidationErrorHandler adds each warning, error and fatal error to
 * this parser's three vectors, and file is set so the handler can name the document in its log
 * lines. After parsing, the report is read in a fixed order: header, items, metadata, entries,
 * rows. Element and attribute names all come from the messages table, which the static initializer
 * builds before any instance is used.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlDocumentParser {

	Vector<SAXParseException> warnings = new Vector<SAXParseException>(); // problems reported during validation
	Vector<SAXParseException> errors = new Vector<SAXParseException>();
	Vector<SAXParseException> fatalErrors = new Vector<SAXParseException>();
	/**
	 * Set at the start of parse and read by the error handler; it stays null until parse is
	 * called.
	 */
	File file;

	public DialogModel parse(File xml, File schema) throws ParserConfigurationException, IOException, SAXException {

		Document document;
		this.file = xml;

		// parse the XML file
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setValidating(true);
		// Whitespace between elements is dropped only when validation is on, so the child
		// NodeLists read later contain elements and comments rather than text nodes.
		builderFactory.setIgnoringElementContentWhitespace(true);
		builderFactory.setAttribute(messages[0], messages[6]);
		builderFactory.setNamespaceAware(true);

		// A missing schema fails before any parsing, with an IOException built from message
		// fragments around the schema path.
		if (!schema.exists())
			throw new IOException(messages[9] + schema + messages[16]);

		builderFactory.setAttribute(messages[25], schema);
		// external entities are not resolved
		builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		// The handler records problems in this object's vectors instead of throwing, so parsing
		// continues after recoverable errors.
		builder.setErrorHandler(new ValidationErrorHandler(this, null));
		document = builder.parse(xml);

		// Warnings also count here, but throwFirstError throws only for fatal errors or errors;
		// for example, two warnings and no errors pass this check and reading proceeds.
		if (errorCount() > 0) {
			throwFirstError();
		}

		Element doc = document.getDocumentElement();
		DialogModel res = readReport(doc);
		return res;
	}

	/**
	 * Converts an XML dialog report into the DialogModel data structure.
	 * 
	 * @throws SAXException
	 */
	private DialogModel readReport(Element doc) throws SAXException {
		DialogModel res = new DialogModel();
		doc.getTagName();

		readHeader(doc, res);
		readItems(doc, res);
		readMetadata(doc, res);
		readEntries(doc, res);
		readRows(doc, res);

		return res;
	}

	/**
	 * Reads project header information from xml document.
	 */
	private void readHeader(Element doc, DialogModel res) {
		// The header element is required: if it is absent, item(0) returns null and this line
		// throws a NullPointerException. Its first two child nodes supply the project and the
		// experiment.
		NodeList sr = doc.getElementsByTagName(messages[22]).item(0).getChildNodes();
		String project = sr.item(0).getTextContent();
		String experiment = sr.item(1).getTextContent();
		res.setProject(project);
		res.setExperiment(experiment);
	}

	/**
	 * Reads used item information.
	 */
	private void readItems(Element doc, DialogModel res) {
		NodeList items = doc.getElementsByTagName(messages[13]).item(0).getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			Node itemtype = items.item(i);
			// Comment nodes are skipped; each remaining child becomes an item whose properties map
			// child names to their text, with a later duplicate name overwriting an earlier one.
			if (itemtype.getNodeType() != org.w3c.dom.Node.COMMENT_NODE) {
				Hashtable<String, String> properties = new Hashtable<String, String>(10);
				NodeList values = itemtype.getChildNodes();
				for (int j = 0; j < values.getLength(); j++) {
					Node value = values.item(j);
					properties.put(value.getNodeName(), value.getTextContent());
				}
				res.addItem(itemtype.getNodeName(), properties);
			}
		}
	}

	private void readMetadata(Element doc, DialogModel res) {
		NodeList root = doc.getElementsByTagName(messages[1]);
		// Metadata is optional, and so is each part of it; a missing element just leaves that
		// DialogModel field unset.
		if (root == null || root.getLength() == 0)
			return;
		Element metadata = (Element) root.item(0);
		root = metadata.getElementsByTagName(messages[11]);
		if (root != null && root.getLength() != 0)
			res.setComment(root.item(0).getTextContent());
		NodeList machines = metadata.getElementsByTagName(messages[24]);
		if (machines != null && machines.getLength() > 0) {
			Node machine = machines.item(0);
			if (machine != null)
				res.setMachine(machine.getTextContent());
		}

		machines = metadata.getElementsByTagName(messages[2]);
		if (machines != null && machines.getLength() > 0) {
			res.setScale(machines.item(0).getTextContent());
		}
		String ugw = messages[8];
		machines = metadata.getElementsByTagName(ugw);
		if (machines != null && machines.getLength() > 0) {
			Element usr = (Element) machines.item(0);
			// The user name is looked up only inside the first matching user element.
			machines = usr.getElementsByTagName(messages[14]);
			if (machines != null && machines.getLength() > 0) {
				Node name = machines.item(0);
				if (name != null)
					res.setUserName(name.getTextContent());
			}
		}

	}

	/**
	 * Reads the table of entries.
	 */
	private void readEntries(Element doc, DialogModel res) {
		NodeList root = doc.getElementsByTagName(messages[15]);
		if (root == null || root.getLength() == 0)
			return;
		// Entries are optional, unlike header, items and rows.
		root = root.item(0).getChildNodes();
		for (int i = 0; i < root.getLength(); i++) {
			Node node = root.item(i);
			if (node.getNodeType() != org.w3c.dom.Node.COMMENT_NODE) {
				Hashtable<String, String> attributes = new Hashtable<String, String>(10);
				NodeList children = node.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					attributes.put(child.getNodeName(), child.getTextContent());
				}
				// The entry's own text is the concatenated text of all its descendants, not just
				// its direct text.
				res.addEntry(node.getNodeName(), node.getTextContent(), attributes);
			}
		}
	}

	/**
	 * Reads the table
	 */
	private void readRows(Element doc, DialogModel res) {
		// Rows are required in the same way as the header; within each row, the eight fields are
		// looked up by name and any missing one is passed to addRow as null.
		NodeList rows = doc.getElementsByTagName(messages[23]).item(0).getChildNodes();
		for (int i = 0; i < rows.getLength(); i++) {
			Node node = rows.item(i);
			if (node.getNodeType() != org.w3c.dom.Node.COMMENT_NODE) {
				Hashtable<String, String> attributes = new Hashtable<String, String>(10);
				NodeList children = node.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					attributes.put(child.getNodeName(), child.getTextContent());
				}
				res.addRow(attributes.get(messages[17]),
						attributes.get(messages[5]),
						attributes.get(messages[4]),
						attributes.get(messages[19]),
						attributes.get(messages[20]),
						attributes.get(messages[3]),
						attributes.get(messages[21]),
						attributes.get(messages[18]));
			}
		}
	}

	public int errorCount() {
		// Warnings are included, so this count can be non-zero even when parse returned normally.
		return warnings.size() + errors.size() + fatalErrors.size();
	}

	public String summary() {
		String res = "";
		int size = errorCount();
		if (size > 0) {
			// One problem uses a fixed phrase, while several are prefixed with the count; for
			// example, 3 gives "3" followed by messages[7], and either form is then followed by
			// messages[12].
			String msg = size == 1 ? messages[10] : size + messages[7];
			res = msg + messages[12];
		}
		return res;
	}

	/**
	 * if errors occurred during parsing, this method throws the first fatal error, otherwise the first error
	 * 
	 * @throws SAXParseException
	 */
	private void throwFirstError() throws SAXParseException {
		// A fatal error takes precedence over ordinary errors, and only the first of each kind is
		// thrown.
		if (fatalErrors.size() > 0)
			throw fatalErrors.elementAt(0);
		if (errors.size() > 0)
			throw errors.elementAt(0);

	}

	private static final String[] messages;
	static {
		// each packed block holds chunks; every chunk after the first is preceded by its length
		String[] decoded = new String[26];
		int messagecount = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '6', '\u0010' };
		int[] keys = { 73, 24 };
		// Slots that are not filled stay as empty strings rather than null.
		java.util.Arrays.fill(decoded, "");
		for (int block = 0; block < blocks.length; block++) {
			String line = blocks[block];
			int chunkLength = firstLengths[block];
			int pos = 0;
			while (line.length() > 0) {
				// The first chunk's length comes from firstLengths; for example, '6' is 54, so
				// chars 0 to 53 form a message and the char at position 54 gives the next length.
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

	private static char[] toKeyChars(String line) {
		char[] keyChars = line.toCharArray();
		// A one-character chunk is pre-flipped with 0x47 before the positional XOR.
		if (keyChars.length == 1)
			keyChars[0] ^= 0x47;
		return keyChars;
	}

	private static String decodeString(int key, char[] keyChars) {
		for (int i = 0, ic = keyChars.length; i < ic; i++) {
			int mask;
			// The mask cycles every seven characters; for example, with key 73, position 9 uses
			// case 2 (41), so that char is XORed with 73 ^ 41 = 96. The result is interned.
			switch (i % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 71;
					break;
			}
			keyChars[i] ^= key ^ mask;
		}
		return new String(keyChars).intern();
	}

}
