/*
 * Stores a task's start and end as a small XML block between two marker strings and reads it back
 * from task text. toXml builds a DOM with a position element holding start and end children,
 * serialises it, and wraps it in the markers. applyXml finds the markers in the task text, parses
 * the enclosed fragment, applies the values, and then removes the block from the text. removeToken
 * strips the same token on both output and input, and every element and marker name comes from the
 * strings table filled by the static initializer.
 */
package seq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlSerializer
{
	static private final String[] strings;
	static
	{
		String[] t = new String[11];
		int n = 0;
		String text = "";
		int tLength = "".length();
		char c = '\n';
		int tStart = -1;
		java.util.Arrays.fill(t, "");
		intern_stage0:
		while (true)
		{
			int key = 123;
			tStart++;
			String s = tLength > 0 ? text.substring(tStart, tStart + c) : "";
			int stage = -1;
			while (true)
			{
				String s2 = decrypt(key, toChars(s));
				switch (stage)
				{
				case 0:
					t[n++] = s2;
					tStart += c;
					if (tStart < tLength)
					{
						c = text.charAt(tStart);
						break;
					}
					strings = t;
					break intern_stage0;
				default:
					t[n++] = s2;
					tStart += c;
					if (tStart < tLength)
					{
						c = text.charAt(tStart);
						continue intern_stage0;
					}
					text = "";
					tLength = "".length();
					c = '\r';
					tStart = -1;
					break;
				}
				key = 59;
				tStart++;
				s = tLength > 0 ? text.substring(tStart, tStart + c) : "";
				stage = 0;
			}
		}
	}

    /**
     * True when the parent reports either the start or the end as out of its range.
     */
    public boolean isOutOfRange(Task host)
    {
        Item parent = host.getParent();

        int start = host.getStart();
        int end = host.getEnd();

        return parent.isOutOfRange(start) || parent.isOutOfRange(end);
    }

    public String toXml(Task host)
    {
        StringBuffer result = new StringBuffer();

        result.append(strings[2]);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try
        {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement(strings[0]);
            document.appendChild(root);
            appendValues(document, host, root);

            result.append(serialize(document));
        }
        catch (Throwable ex)
        {
            String message = strings[8] + host.getCategory() + strings[10] + host.getParent() + strings[9] + host.getStart() + strings[7]
                + host.getEnd();
            AppRuntime.printError(ex, message, "");
            AppRuntime.getLogSink().appendDetail(message);

            return "";
        }

        result.append(strings[5]);

        return new String(result);
    }

    private String serialize(Document document) throws TransformerException
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();

        Source source = new DOMSource(document);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        transformer.transform(source, new StreamResult(bytes));

        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        return removeToken(bytes.toString());
    }

    private void appendValues(Document document, Task host, Element root)
    {
        Element position = document.createElement(strings[6]);

        Element start = document.createElement(strings[4]);
        Element end = document.createElement(strings[3]);

        start.appendChild(document.createTextNode(Integer.toString(host.getStart())));
        end.appendChild(document.createTextNode(Integer.toString(host.getEnd())));

        position.appendChild(start);
        position.appendChild(end);

        root.appendChild(position);
    }

    public void applyXml(Task host, SampleBuffer log) throws IOException, ParserConfigurationException, SAXException
    {
        String text = host.getText();
        int index1 = text.indexOf(strings[2]);
        int index2 = text.indexOf(strings[5]);

        // Leaves the text untouched when the start marker is missing or the end marker does not
        // come after it.
        if (index1 < 0 || index2 <= index1)
        {
            return;
        }

        String xml = text.substring(index1, index2);
        xml = xml.substring(strings[2].length());

        // If parsing throws, the exception propagates before setText, so the block stays in the
        // text.
        applyXmlFragment(host, log, xml);

        String before = text.substring(0, index1);
        String after = text.substring(index2 + strings[5].length());

        // One newline after the end marker is dropped only when more text follows; with markers S
        // and E, "abcS…E\nxyz" becomes "abcxyz", but "abcS…E\n" keeps its newline.
        if (after.startsWith("\n") && after.length() > 1)
        {
            after = after.substring(1);
        }

        host.setText(before + after);
    }

    private void applyXmlFragment(Task host, SampleBuffer log, String fragment)
        throws IOException, SAXException, ParserConfigurationException
    {
        fragment = removeToken(fragment);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Document type declarations are not accepted in task text
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();

        java.io.ByteArrayInputStream stream = new java.io.ByteArrayInputStream(fragment.getBytes(java.nio.charset.StandardCharsets.UTF_8));

        Document document = builder.parse(stream);
        NodeList nodes = document.getDocumentElement().getElementsByTagName(strings[6]);

        // Zero or several position elements leave the task unchanged.
        if (nodes.getLength() == 1)
        {
            applyNode(host, log, nodes.item(0));
        }
    }

    private String removeToken(String fragment)
    {
        // Only the first occurrence of the token is removed.
        int pos = fragment.indexOf(strings[1]);

        if (pos >= 0)
        {
            fragment = fragment.substring(0, pos) + fragment.substring(pos + strings[1].length());
        }

        return fragment;
    }

    /**
     * Each matching child's first text node is parsed with Integer.parseInt, so non-numeric text
     * throws NumberFormatException. When the log has samples, the value is passed through
     * log.mapIndex before it is set on the task.
     */
    private void applyNode(Task host, SampleBuffer log, Node fields)
    {
        NodeList fieldNodes = fields.getChildNodes();

        for (int i = 0; i < fieldNodes.getLength(); i++)
        {
            Node n = fieldNodes.item(i);

            if (n.getNodeName().equals(strings[4]))
            {
                int sourceEnd = Integer.parseInt(n.getFirstChild().getNodeValue());

                if (log.hasSamples())
                {
                    sourceEnd = log.mapIndex(sourceEnd);

                    host.setEnd(sourceEnd);
                }
                else
                {
                    host.setStart(sourceEnd);
                }
            }
            else if (n.getNodeName().equals(strings[3]))
            {
                int sourceStart = Integer.parseInt(n.getFirstChild().getNodeValue());

                if (log.hasSamples())
                {
                    sourceStart = log.mapIndex(sourceStart);

                    host.setStart(sourceStart);
                }
                else
                {
                    host.setEnd(sourceStart);
                }
            }
        }
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x5a;
        }

        return chars;
    }

    private static String decrypt(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
            case 0:
                mask = 120;
                break;
            case 1:
                mask = 40;
                break;
            case 2:
                mask = 59;
                break;
            case 3:
                mask = 104;
                break;
            case 4:
                mask = 14;
                break;
            case 5:
                mask = 52;
                break;
            default:
                mask = 90;
                break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
