package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import sos.preview.ComponentPageable;
import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

public class ReportPreviewPanel extends JPanel implements PrintPreviewSupport.PageableFactory {
	private String title;
	SimpleAttributeSet boldStyle = new SimpleAttributeSet();
	SimpleAttributeSet plainStyle = new SimpleAttributeSet();

	MarkedTextPane textPane;
	ComponentLayout view;
	private PageableAdapter adapter;
	private Dimension cachedSize;

	public ReportPreviewPanel(String title) {
		initStyles();

		this.textPane = new MarkedTextPane();
		textPane.addMouseListener(new ContextMenuListener2());

		this.title = title;
		
		JScrollPane scroll = new JScrollPane(textPane);
		scroll.addMouseListener(new ContextMenuListener2());

		super.setLayout(new BorderLayout());
		super.add(scroll, labels[0].isEmpty() ? null : labels[0]);

		scroll.getViewport().setBackground(Color.white);
	}

	public void showReport(TypedKeyMap lines, String hdrLabel, int grpLabel, int pgRatio, Item label) {
		textPane.setFont(FontManager.fontForMode(7));

		boolean editable = App.getSettings().isEditable();
		int n = editable ? grpLabel : pgRatio;

		if (view != null)
			view.relayout();
		renderReport(hdrLabel, n, lines, editable, label);
		super.validate();
		view.setSpacing(n);
	}

	private void renderReport(String hdrLabel, int pgRatio, TypedKeyMap lines, boolean editable, Item label) {
		textPane.setEditable(true);
		boolean error = ToolPanel.getLabel() != null;
		textPane.setText("");

		ThemeSettings settings = App.getSettings();
		GlobalFlags globals = settings.getFlags();
		boolean first = Settings.getExtraValues().length == 0;
		AbstractResultWriter writer;

		appendHeader(hdrLabel, pgRatio, globals);

		int total;
		FrameState2 ngFrame = selectRenderer(globals);
		writer = ngFrame.view;
		view = ngFrame.layout;
		total = countItems(writer, lines, globals);

		int softLimit = settings.getInt(labels[17], 5000);
		int hardLimit = settings.getInt(labels[7], 30000);

		if (first) {
			insertText(labels[25], boldStyle);
			if (error) {
				textPane.setEditable(false);
				textPane.setCaretPosition(0);
				return;
			}
		}

		if (globals.getDepth() == 3 && exceedsLimit(writer, lines, globals)) {
			insertText(labels[16], boldStyle);
			if (error) {
				textPane.setEditable(false);
				textPane.setCaretPosition(0);
				return;
			}
		}

		if (total > hardLimit) {
			insertText(labels[24], boldStyle);
			if (error) {
				textPane.setEditable(false);
				textPane.setCaretPosition(0);
				return;
			}
		}

		if (total > softLimit && globals.getDepth() == 0) {
			insertText(labels[22], boldStyle);
			if (error) {
				textPane.setEditable(false);
				textPane.setCaretPosition(0);
				return;
			}
		}

		if (globals.getWrapLines() || globals.getDepth() == 3)
			applyRenderer(lines, pgRatio, editable, globals, writer, label);
		appendSections(lines);
		textPane.setEditable(false);
		textPane.setCaretPosition(0);
	}

	private int countItems(AbstractResultWriter grid, TypedKeyMap grouping, GlobalFlags globals) {
		int count = 0;
		boolean check = ToolPanel.getLabel() != null;
		for (Iterator t = grouping.keyIterator(); t.hasNext();) {
			String key = (String) t.next();
			RangeSet3 cluster = grouping.getEntry(key);
			boolean show = grid.matchesFilter(cluster, globals);

			if (!check)
				return show ? 1 : 0;

			if (!show)
				continue;

			count += cluster.size();
			if (!check)
				break;
		}
		return count;
	}

	private boolean exceedsLimit(AbstractResultWriter view, TypedKeyMap records, GlobalFlags globals) {
		int n = 0;
		boolean test = ToolPanel.getLabel() != null;
		for (Iterator iter = records.keyIterator(); iter.hasNext();) {
			String label = (String) iter.next();
			RangeSet3 group = records.getEntry(label);
			boolean show = view.matchesFilter(group, globals);
			while (show && ++n > 600) {
				if (test) {
					return true;
				}
			}
		}
		return false;
	}

	private void initStyles() {
		StyleConstants.setBold(boldStyle, true);
		StyleConstants.setBold(plainStyle, false);
	}

	private void appendHeader(String s, int n, GlobalFlags globals) {
		String caretLabel = labels[14];
		if (!globals.getAutoScroll())
			caretLabel = labels[8];
		String colorLabel = labels[19];
		if (!globals.getColorize())
			colorLabel = labels[11];
		insertText(
				labels[15] + s + labels[20] + n + labels[12]
						+ caretLabel + labels[13] + colorLabel + labels[3],
				boldStyle);
	}

	private void insertText(String label, AttributeSet style) {
		Document doc = textPane.getDocument();
		try {
			doc.insertString(doc.getLength(), label, style);
		} catch (BadLocationException e) {
			AppRuntime.logException(labels[4] + label, e);
		}
	}

	private void applyRenderer(TypedKeyMap records, int n, boolean editable, GlobalFlags globals, AbstractResultWriter renderer,
			Item label) {
		renderer.writeItems(records, n, editable, globals, textPane, view, label);
		renderer.reset();
	}

	private void appendSections(TypedKeyMap lines) {
		GlobalFlags globals = App.getSettings().getFlags();
		if (globals.getWrapLines() && globals.getUseCache()) {
			appendCategories(lines);
		}
		if (globals.getQuiet())
			appendNotes(lines);
	}

	private void appendNotes(TypedKeyMap lines) {
		StringBuffer sb = new StringBuffer();
		boolean e = ToolPanel.getLabel() != null;
		for (Iterator iter = lines.keyIterator(); iter.hasNext();) {
			String tm = (String) iter.next();
			int n = lines.getEntry(tm).size();
			if (!e)
				return;
			if (n != 0)
				continue;
			appendItem(sb, tm);
			if (!e)
				break;
		}
		appendSection(labels[23], sb);
	}

	private void appendCategories(TypedKeyMap lines) {
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		StringBuffer sb4 = new StringBuffer();
		boolean d = ToolPanel.getLabel() != null;
		for (Iterator iter = lines.keyIterator(); iter.hasNext();) {
			String value = (String) iter.next();
			int n = lines.getEntry(value).size();
			if (n == 1) {
				appendItem(sb1, value);
				if (d)
					continue;
			}
			if (n == 2) {
				appendItem(sb2, value);
				if (d)
					continue;
			}
			if (n == 3) {
				appendItem(sb3, value);
				if (d)
					continue;
			}
			if (n < 4)
				continue;
			appendItem(sb4, value);
			if (!d)
				break;
		}
		GlobalFlags f = App.getSettings().getFlags();
		if (f.getIndent()) {
			appendSection(labels[6], sb1);
		}
		if (f.getTrimSpaces()) {
			appendSection(labels[9], sb2);
		}
		if (f.getSortOutput()) {
			appendSection(labels[26], sb3);
		}
		if (f.getHideEmpty()) {
			appendSection(labels[21], sb4);
		}
	}

	private void appendItem(StringBuffer sb, String s) {
		if (sb.length() > 0)
			sb.append(labels[10]);
		sb.append(s);
	}

	private void appendSection(String label, StringBuffer sb) {
		if (sb.length() == 0)
			sb.append(labels[5]);
		insertText(label, boldStyle);
		insertText(new String(sb), plainStyle);
	}

	public void refresh() {
		if (view != null)
			view.relayout();
	}

	private FrameState2 selectRenderer(GlobalFlags f) {
		boolean e = ToolPanel.getLabel() != null;
		ComponentLayout g;
		AbstractResultWriter r;

		int n = f.getDepth();

		// Each case falls through to the next one unless the label check holds
		select: {
			switch (n) {
			case 2:
				g = new ComponentLayout();
				r = new TextWriter();
				if (e)
					break select;
			case 1:
				g = new ListRenderer();
				r = new PropertyLabelWriter();
				if (e)
					break select;
			case 0:
				g = new TreeRenderer();
				r = new TableWriter();
				if (e)
					break select;
			case 3:
				g = new GridRenderer();
				r = new ComponentListWriter();
				if (e)
					break select;
			default:
				AppRuntime.logLine(labels[2] + n);
				g = new ComponentLayout();
				r = new TextWriter();
			}
		}
		FrameState2 f2 = new FrameState2(this);
		f2.layout = g;
		f2.view = r;
		return f2;
	}

	@Override
	public Pageable createPageable(PageFormat pf) {
		boolean a = ToolPanel.getLabel() != null;

		if (cachedSize == null)
			cachedSize = getSize();
		ComponentPageable pagable;
		build: {
			if (App.getSettings().getFlags().getDepth() != 3) {
				Dimension d = new Dimension((int) pf.getImageableWidth(), cachedSize.height);
				applySize(d);
				pagable = new ComponentPageable(textPane, pf, title + labels[1]);
				pagable.fitWidth(true);
				if (a)
					break build;
			}

			double lx = cachedSize.width / pf.getImageableWidth();
			double ly = cachedSize.height / pf.getImageableHeight();

			pagable = new ComponentPageable(textPane, pf, title + labels[18]);
			if (lx > 1) {
				if (ly > lx) {
					pagable.fitHeight(true);
					if (a)
						break build;
				}
				pagable.fitWidth(true);
				if (a)
					break build;
			}
			if (ly > 1) {
				pagable.fitHeight(true);
			}
		}

		adapter = new PageableAdapter(pagable, pf, pagable.getNumberOfPages());
		return adapter;
	}

	private void applySize(Dimension d) {
		setPreferredSize(d);
		setSize(d);
		RevalidateTask r = new RevalidateTask(this);
		LayoutHelper.runLater(r);
	}

	public void releasePageable() {
		if (adapter != null) {
			adapter.cleanup();
			adapter = null;
		}
		if (cachedSize != null) {
			applySize(cachedSize);
			cachedSize = null;
		}
	}

	@Override
	public void setCursor(java.awt.Cursor cursor) {
		super.setCursor(cursor);
		textPane.setCursor(cursor);
	}

	private static final String[] labels;

	// Decodes the label table from its packed form
	static {
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0006';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (length > 0) {
			int key = 27;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decryptChars(key, unpack(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					length = packed.length();
					chunkLength = '\u0018';
					pos = -1;
					break;
				}
				key = 44;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		labels = decoded;
	}

	private static char[] unpack(String part) {
		char[] chars = part.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5d;
		}
		return chars;
	}

	private static String decryptChars(int mask, char[] chars) {
		int n = chars.length;
		char[] k1 = chars;
		for(int i = 0; i < n; i++) {
			char ch = k1[i];
			switch(i % 7) {
				case 0: ch ^= mask ^ '8'; break;
				case 1: ch ^= mask ^ 'x'; break;
				case 2: ch ^= mask ^ 'z'; break;
				case 3: ch ^= mask ^ '\17'; break;
				case 4: ch ^= mask ^ 'A'; break;
				case 5: ch ^= mask ^ 'W'; break;
				default: ch ^= mask ^ ']'; break;
			}
			chars[i] = ch;
		}
		return new String(chars).intern();
	}
}
