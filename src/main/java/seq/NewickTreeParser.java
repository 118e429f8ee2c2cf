package seq;

import java.util.Vector;

/**
 * Reads a tree in Newick form ("((a:1,b:2):0.5,c:3);") from a task's text into
 * a Sequencer: its leaves in order, and a SpanLabel for each join of two
 * clusters with their branch lengths. Leaf labels are numbered while the text
 * is read (SegmentList) and mapped back through an EntryRegistry2.
 */
public class NewickTreeParser {
    private final String text;
    private final StringBuilder numbered = new StringBuilder();
    private final SegmentList segments = new SegmentList(this);
    private final EntryRegistry2 registry = new EntryRegistry2();
    private final Vector names = new Vector();
    private final Vector joins = new Vector();
    private int pos;

    public NewickTreeParser(Task src) throws ReportException {
        this(src.getText());
    }

    NewickTreeParser(String text) throws ReportException {
        this.text = text == null ? "" : text.trim();
        Node root = readNode();
        if (pos >= this.text.length() || this.text.charAt(pos) != ';') {
            throw new ReportException(this.text);
        }
        segments.visitSegments(registry);
        for (int i = 0; i < names.size(); i++) {
            names.set(i, registry.getValue((String) names.get(i)));
        }
        root.cluster();
    }

    public Sequencer getModel() {
        return new Sequencer(names, joins, new Settings2());
    }

    private final class Node {
        final Vector<Node> children = new Vector<Node>();
        String leaf;
        double length;

        /** The cluster label ("{a,b}", a leaf's name alone), adding a join for each pair of children. */
        String cluster() {
            if (leaf != null) {
                return registry.getValue(leaf);
            }
            String joined = children.get(0).cluster();
            double left = children.get(0).length;
            for (int i = 1; i < children.size(); i++) {
                String right = children.get(i).cluster();
                joins.add(new SpanLabel(joins.size(), joined, right, left, children.get(i).length));
                joined = "{" + joined + "," + right + "}";
                left = 0;
            }
            return joined;
        }
    }

    private Node readNode() throws ReportException {
        Node node = new Node();
        if (pos < text.length() && text.charAt(pos) == '(') {
            numbered.append('(');
            pos++;
            node.children.add(readNode());
            while (pos < text.length() && text.charAt(pos) == ',') {
                numbered.append(',');
                pos++;
                node.children.add(readNode());
            }
            if (pos >= text.length() || text.charAt(pos) != ')') {
                throw new ReportException(text);
            }
            numbered.append(')');
            pos++;
            readLabel();
        } else {
            String label = readLabel();
            if (label.length() == 0) {
                throw new ReportException(text);
            }
            String number = String.valueOf(names.size());
            int start = numbered.length();
            numbered.append(number);
            segments.addSegment(numbered.toString(), start, numbered.length() - 1, label);
            names.add(number);
            node.leaf = number;
        }
        if (pos < text.length() && text.charAt(pos) == ':') {
            pos++;
            int start = pos;
            while (pos < text.length() && "(),;".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            try {
                node.length = Double.parseDouble(text.substring(start, pos).trim());
            } catch (NumberFormatException e) {
                throw new ReportException(text);
            }
        }
        return node;
    }

    /** A label, plain or in single quotes. */
    private String readLabel() {
        if (pos < text.length() && text.charAt(pos) == '\'') {
            int end = text.indexOf('\'', pos + 1);
            String label = text.substring(pos + 1, end < 0 ? text.length() : end);
            pos = end < 0 ? text.length() : end + 1;
            return label;
        }
        int start = pos;
        while (pos < text.length() && "():,;".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        return text.substring(start, pos).trim();
    }
}
