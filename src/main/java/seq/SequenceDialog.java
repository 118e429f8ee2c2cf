package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *
 * The <code>SequenceDialog</code> class defines a dialog which displays the
 * items which are contained in a given <code>RecordInfo</code> object and which
 * lets the user select among them.
 */
public class SequenceDialog extends BaseDialog {

	private final int MAX_WIDTH = 950;
	private final int MAX_HEIGHT = 600;

	boolean complete = false;
	private boolean tableMode = false; // are we showing a table per sequence
	private RecordList2 result = null; // the result assembled from the panels
	private JPanel contentPanel; // panel containing the display per table/group
	ComponentPreviewPanel mainPanel; // main panel containing header and contents panel
	String name; // name of the item
	private TimelinePanel2 summaryPanel; // panel shown above the tables
	private final int MARGIN = 6;
	private final int VERTICAL_SCROLL_POLICY =
		ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;

	private final int gap = 2;

	// shared flag read by the loops of this dialog
	private static boolean enabled;

	/**
	 * Creates a <code>SequenceDialog</code> with the supplied initial data:
	 * @param resumeRecords list of groups to be displayed by this dialog
	 * @param item the item whose name titles the dialog
	 * @param interval passed on to the timeline panel
	 * @param scans passed on to the timeline panel
	 */
	public SequenceDialog(Vector<RecordInfo> resumeRecords, Item item, String interval,
		String scans) throws MessageException {

		super(App.getMainFrame2());

		name = item.getName();
		boolean enabledNow = getEnabled();
		setTitle(strings[11] + name);
		mainPanel = new ComponentPreviewPanel(this, null);
		ButtonBarPanel buttons = null;
		boolean shown = false;

		mainPanel.setJobName(strings[17]);
		mainPanel.setLayout(new GridBagLayout());
		if (resumeRecords == null || resumeRecords.size() == 0) {
			App.showWarning(strings[15]);
			buttons = new ButtonBarPanel(getRootPane(),
				new CloseAction(this), null, strings[7], null);
			buttons.setSecondVisible(false);
			GridBagConstraints msgConstraints = new GridBagConstraints();
			msgConstraints.insets = new Insets(30, 30, 30, 30);
			mainPanel.add(new TextArea(strings[21]), msgConstraints);
			shown = enabledNow;
		}

		if (!shown && resumeRecords.size() == 1) {

			RecordInfo p = resumeRecords.elementAt(0);
			boolean headerShown = false;

			if (p.getRecordCount() == 0) {
				//
				// no records in this page - just show the header message
				//
				buttons = new ButtonBarPanel(getRootPane(),
					new CloseAction(this), null, strings[7], null);
				buttons.setSecondVisible(false);
				try {
					buildHeader(p);
					headerShown = true;
				}
				catch (Exception e) {
					App.logError(e, null, null);
					GridBagConstraints msgConstraints = new GridBagConstraints();
					msgConstraints.insets = new Insets(30, 30, 30, 30);
					mainPanel.add(new JLabel(strings[5]), msgConstraints);
					headerShown = enabledNow;
				}
			}
			if (!headerShown) {
				ApplyAction3 sl = new ApplyAction3(this, this);
				CancelAction3 cl = new CancelAction3(this);
				CloseAction4 al = new CloseAction4(this);

				buttons = new ButtonBarPanel(getRootPane(), sl,
					cl, al, strings[8], strings[19], strings[0], strings[23]);

				try {
					loadRows(p, item);
					buildDetail(p, item, interval, scans);
				}
				catch (Exception e) {
					App.logError(e, null, null);
					GridBagConstraints msgConstraints = new GridBagConstraints();
					msgConstraints.insets = new Insets(30, 30, 30, 30);
					mainPanel.add(new TextArea(strings[18]), msgConstraints);
					buttons = new ButtonBarPanel(getRootPane(),
						new CloseAction(this), null, strings[7], null);
					buttons.setSecondVisible(false);
				}
			}
			shown = enabledNow;
		}

		if (!shown) { // can't resume a multiple record selection
			App.showWarning(strings[13]);
			GridBagConstraints msgConstraints = new GridBagConstraints();
			msgConstraints.insets = new Insets(30, 30, 30, 30);
			mainPanel.add(new TextArea(strings[18]), msgConstraints);
			buttons = new ButtonBarPanel(getRootPane(),
				new CloseAction(this), null, strings[7], null);
			buttons.setSecondVisible(false);
		}

		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.weightx = 1;
		scrollConstraints.weighty = 1;

		JScrollPane scrollPane = new JScrollPane(mainPanel,
			VERTICAL_SCROLL_POLICY, ScrollPaneConstants.
			HORIZONTAL_SCROLLBAR_AS_NEEDED);

		Container content = getContentPane();
		content.setLayout(new GridBagLayout());
		content.add(scrollPane, scrollConstraints); //add the scroll pane
		buttons.addTo(content);

		fitPane(scrollPane);
		pack();
		LayoutHelper.layoutDialog(this);
	}

	private void fitPane(JScrollPane scrollPane) {
		//
		// fit the dialog on screen with a margin
		//
		int panewidth = (int) scrollPane.getPreferredSize().getWidth() +
			(int) scrollPane.getVerticalScrollBar().getPreferredSize().
			getWidth();
		int paneheight = (int) scrollPane.getPreferredSize().getHeight() +
			(int) scrollPane.getHorizontalScrollBar().getPreferredSize().
			getHeight();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int scrwidth = (int) screenSize.getWidth();
		int scrheight = (int) screenSize.getHeight();
		int maxWidth = Math.min(MAX_WIDTH, scrwidth - 10);
		int maxHeight = Math.min(MAX_HEIGHT, scrheight - 60);
		if (panewidth > maxWidth) {
			panewidth = maxWidth;
			scrollPane.setPreferredSize(new Dimension(panewidth, paneheight));
		}
		if (paneheight > maxHeight) {
			paneheight = maxHeight;
			scrollPane.setPreferredSize(new Dimension(panewidth, paneheight));
		}
	}

	/**
	 * Sets the value and label of each of the record's items and hands the
	 * items to a new ImportSession.
	 */
	private void loadRows(RecordInfo p, Item item) {
		List<RecordItem> items = p.getAllItems();
		App.getSession().clearMaps();
		boolean enabledNow = getEnabled();
		for (RecordItem entry : items) {
			Measurement s =
				new Measurement(item, item.toPosition(entry.getSpacing()));
			entry.setValue(s);
			ChartSettings cs = App.getSettings().getPageSettings();
			String label = LabelBuilder.buildLabel(
				cs.isLabelsShown(), cs.isAxesShown(),
				cs.isLegendShown(), cs.isBorderShown(),
				cs.isAnimated(), cs.getSelection(),
				entry.getStyle(), cs.getFont(),
				item.getName(), entry.getSpacing(), (int) entry.getWidth());
			entry.setLabel(label);
			if (!enabledNow) {
				break;
			}
		}
		new ImportSession().setSources(items);
	}

	/**
	 * Builds the detail display for a single record.
	 */
	private void buildDetail(RecordInfo p, Item item, String interval,
		String scans) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		boolean enabledNow = getEnabled();

		contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());

		JButton all = new JButton(strings[1]);
		// select all buttons
		JButton none = new JButton(strings[6]);
		// clear all buttons
		JLabel laybels = new JLabel(strings[4]);
		// assign column descriptions
		JPanel butts = buildButtonBar(all, none);
		// our bar with all/none buttons

		GridBagConstraints panelConstraints = new GridBagConstraints();
		panelConstraints.anchor = GridBagConstraints.NORTHWEST;
		panelConstraints.gridx = 0;
		panelConstraints.gridy = GridBagConstraints.RELATIVE;
		panelConstraints.weightx = 1;
		//
		// build the panel to display the timeline
		//
		summaryPanel = new TimelinePanel2(this, p, item, interval, scans);

		buildTables(p, constraints, all, none);

		int width = (int) contentPanel.getPreferredSize().getWidth();
		int height = 68;
		//
		// height grows with the number of skipped or recorded entries
		//
		if (p.getSkipCount() > 0) {
			height += p.getSkipCount() * 8;
			if (!enabledNow) {
				height += p.getRecordCount() * 8;
			}
		}
		else {
			height += p.getRecordCount() * 8;
		}
		summaryPanel.setPreferredSize(new Dimension(width, height));
		if (p.isDirty() || p.isTextSet()) {
			addNotes(p, constraints);
		}
		panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(summaryPanel, panelConstraints);
		panelConstraints.fill = GridBagConstraints.NONE;
		mainPanel.add(laybels, panelConstraints);
		mainPanel.add(butts, panelConstraints);
		mainPanel.add(contentPanel, panelConstraints);

	}

	/**
	 * Builds a bar holding the two given buttons side by side.
	 */
	private JPanel buildButtonBar(JButton all, JButton none) {

		JPanel buttonBarPanel = new JPanel();
		buttonBarPanel.setLayout(new GridBagLayout());

		GridBagConstraints col1 = new GridBagConstraints();
		col1.anchor = GridBagConstraints.WEST;
		col1.gridx = 0;
		col1.gridy = 0;
		col1.insets.top = gap + 5;
		col1.insets.bottom = gap + 3;
		col1.insets.left = 5;

		buttonBarPanel.add(all, col1);

		GridBagConstraints col2 = (GridBagConstraints) col1.clone();
		col2.gridx = 1;
		col2.insets.left = 0;

		buttonBarPanel.add(none, col2);

		return buttonBarPanel;
	}

	/**
	 * Add any notes associated with this record to the display panel.
	 */
	private void addNotes(RecordInfo p, GridBagConstraints constraints) {

		JTextArea messageArea = new JTextArea();
		boolean noNotes = true;

		if (p.isTextSet()) {
			String note = p.getNoteText();
			String title = p.getTitleText();
			//
			// build up the note text from the components requested
			//
			if (title != null && title.length() != 0) {
				messageArea.append(strings[22]);
				messageArea.append(title);
				noNotes = false;
			}
			if (note != null && note.length() != 0) {
				if (noNotes == false) {
					messageArea.append("\n");
				}
				messageArea.append(strings[9]);
				messageArea.append(note);
				noNotes = false;
			}
		}

		if (p.isDirty()) {
			if (noNotes == false) {
				messageArea.append("\n");
				noNotes = false;
			}
			messageArea.append(strings[12]);
			appendMessage(p, messageArea);
		}

		messageArea.setEditable(false);

		Border lowEtch = BorderFactory.createEtchedBorder();
		Border blank = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		messageArea.setBorder(BorderFactory.createCompoundBorder(lowEtch,
			blank));

		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(messageArea, constraints);
	}

	/**
	 * Add the table(s) of items which will be graphed, to the dialogs.
	 */
	private void buildTables(RecordInfo p, GridBagConstraints constraints,
		JButton all, JButton none) {
		boolean enabledNow = getEnabled();
		//
		// draw a table for each of the groups
		//
		if (p.getSkipCount() > 0) {
			tableMode = true;
			Vector<PlotPosition> groups = p.getGroups();
			Vector<FloatColumnTable> tables = new Vector<FloatColumnTable>();
			Vector<JCheckBox> checkboxes = new Vector<JCheckBox>();
			//
			// create a panel with its own table for each group
			//
			for (PlotPosition item : groups) {
				Vector<RecordItem> items = p.getItemsFor(item.getCount()); //draw a table for each
				SequenceEntryPanel np = new SequenceEntryPanel(this, item, items);
				checkboxes.add(np.getCheckBox());
				tables.add(np.getTable()); //add to our list of tables
				contentPanel.add(np, constraints);
				if (!enabledNow) {
					break;
				}
			}

			SelectAllAction rl = new SelectAllAction(this, checkboxes, contentPanel);
			all.addActionListener(rl);
			none.addActionListener(rl);

			fitColumns(tables);
			if (enabledNow) {
				return;
			}
		}

		tableMode = false;
		Vector<FloatColumnTable> list = new Vector<FloatColumnTable>();

		//
		// if there are no plain (not linked or other) values we don't add
		// the table
		//
		Vector<RecordItem> d = p.getPlainItems(); //just the plain items...
		if (d != null && d.size() != 0) {
			FloatColumnTable table = addTable(constraints, d, strings
				[3]);
			list.add(table);
		}
		//
		// ditto for linked values
		//
		d = p.getLinkedItems(); //just the linked items...
		if (d != null && d.size() != 0) {
			FloatColumnTable table = addTable(constraints, d, strings
				[16]);
			list.add(table);
		}
		//
		// and the other ones
		//
		d = p.getOtherItems(); //just the other items...
		if (d != null && d.size() != 0) {
			FloatColumnTable table = addTable(constraints, d, strings[
										14]);
			list.add(table);
		}

		TableActionListener tl = new TableActionListener(this, list);
		all.addActionListener(tl);
		none.addActionListener(tl);

		fitColumns(list);

	}

	private FloatColumnTable addTable(GridBagConstraints constraints, Vector<RecordItem> items, String title) {
		SelectableTableModel rm = new SelectableTableModel(this, items);
		FloatColumnTable table = new FloatColumnTable(this, rm);
		TitledScrollPanel sp;
		table.setFillsViewportHeight(true);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		sp = new TitledScrollPanel(this, table, title);
		contentPanel.add(sp, constraints);
		return table;
	}

	/**
	 * This routine adjusts the column width of each column in our vector of
	 * tables to (roughly) be the same width based on the width of the last
	 * table. This is to allow each table to be aligned.
	 */
	private void fitColumns(Vector<FloatColumnTable> tables) {
		//
		// size each column from the values of the last table
		//
		boolean enabledNow = getEnabled();
		if (tables == null || tables.size() == 0) {
			return;
		}
		FloatColumnTable last = tables.lastElement();
		TableCellRenderer renderer = last.getTableHeader().getDefaultRenderer();
		//
		// go through the tables' columns and set our column widths to all be
		// the same as the widths of the last table's columns
		//
		RecordTableModel rs = (RecordTableModel) last.getModel();

		for (int j = 0; j < rs.getColumnCount(); j++) {
			FloatColumnTable tt = last;
			while (true) {
				TableColumn tc = tt.getColumnModel().getColumn(j);
				int width = columnWidth(last, rs, j, renderer);
				tc.setPreferredWidth(width);
				tc.setMinWidth(20);
				tc.setMaxWidth(100 + (width * 4));
				boolean interrupted = false;
				for (int i = 0; i < tables.size() - 1; i++) {
					tt = tables.elementAt(i);
					tc = tt.getColumnModel().getColumn(j);
					if (!enabledNow) {
						interrupted = true;
						break;
					}
					if (tt != null) { //safety check
						tc.setPreferredWidth(width);
						tc.setMinWidth(20);
						tc.setMaxWidth(100 + (width * 4));
					}
				}
				if (!interrupted) {
					break;
				}
			}
			if (!enabledNow) {
				return;
			}
		}
	}


	private void buildHeader(RecordInfo p) {
		//
		// build the header
		//
		GridBagConstraints messageConstraints = new GridBagConstraints();
		messageConstraints.insets = new Insets(15, 15, 5, 15);
		messageConstraints.fill = GridBagConstraints.HORIZONTAL;

		String message = strings[20];
		JTextArea messageArea = new JTextArea(message);

		if (p.isTextSet()) {
			String note = new String();
			String title = p.getTitleText();
			if (title != null) {
				note += strings[2] + title;
			}
			String noteText = p.getNoteText();
			if (noteText != null) {
				note += strings[10] + noteText;
			}
			messageArea.append("\n" + note);
		}
		appendMessage(p, messageArea);

		messageArea.setEditable(false);

		Border lowEtch = BorderFactory.createEtchedBorder();
		Border blank = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		messageArea.setBorder(BorderFactory.createCompoundBorder(lowEtch,
			blank));

		messageArea.setBackground(mainPanel.getBackground());

		JScrollPane scrollpane = new JScrollPane(messageArea);
		mainPanel.add(scrollpane, messageConstraints);

	}

	/**
	 * Add the body text from the passed record info to the passed messageArea
	 * @param p RecordInfo
	 * @param messageArea JTextArea
	 */
	private void appendMessage(RecordInfo p, JTextArea messageArea) {
		String body = p.getBodyText();
		if (body != null) {
			messageArea.append("\n" + body);
		}
	}

	/**
	 * Indicates whether the collected result holds any items.
	 */
	public boolean hasChanges() {
		if (result == null) {
			return false;
		}
		else {
			return result.itemCount() > 0;
		}
	}

	/**
	 * Returns the selection collected from this dialog, or null if none was
	 * collected.
	 */
	public RecordList2 getResult() {
		return result;
	}

	/**
	 * Indicates whether or not the complete option was requested.
	 */
	public boolean getComplete() {
		return complete;
	}

	/**
	 * Indicates whether a panel per sequence was shown in this dialog.
	 */
	public boolean getTableMode() {
		return tableMode;
	}

	private int columnWidth(JTable table, RecordTableModel rs, int j,
		TableCellRenderer renderer) {

		TableColumn column = table.getColumnModel().getColumn(j);
		Component comp = null;
		int width = 25; //absolute minimum
		int count = Math.min(rs.getRowCount(), 10);

		boolean disabledNow = isDisabled();

		try {
			comp = renderer.getTableCellRendererComponent(null, column.
				getHeaderValue(), false, false, 0,
				0);
			width = Math.max(width, comp.getPreferredSize().width);
			for (int i = 0; i < count; i++) {
				TableCellRenderer renderer2 = table.getCellRenderer(0, j);
				comp = renderer2.getTableCellRendererComponent(table, rs.
					getValueAt(i, j), false, false, i, j);
				width = Math.max(width, comp.getPreferredSize().width);
				if (disabledNow) {
					return i + 1;
				}
			}
		}
		catch (Throwable e) {
			// keep the width found so far
		}
		width += 10;

		return width;
	}

	/**
	 * Go through and collect all the selections into a result list
	 * which the caller can obtain.
	 */
	final void collectSelection() {
		boolean disabledNow = isDisabled();
		Component[] components = contentPanel.getComponents();
		if (components == null) {
			return;
		}
		Vector<PlotPosition> resultSequences = null;
		Vector<RecordItem> resultItems = new Vector<RecordItem>();
		//
		// are we in table per sequence or one selected display mode?
		//
		if (getTableMode()) {
			resultSequences = new Vector<PlotPosition>();
			//
			// for each table per sequence display, add the selection to the result
			//
			for (Component component : components) { //each store sequence and tables
				if (disabledNow) {
					break;
				}
				if (component instanceof SequenceEntryPanel) {
					SequenceEntryPanel np = (SequenceEntryPanel) component;
					if (np.isChecked()) { //is this set of parameters checked?
						resultSequences.add(np.getSequence());
						//
						// add the measurements in this sequence to our master list
						// for all the sequences
						//
						resultItems.addAll(np.getItems()); //add the rows...
					}
				}
			} //each panel..
		}
		else { //display by table
			//
			// need to collect the checked rows from the table in each panel
			//
			for (Component component : components) { //each panel
				if (disabledNow) {
					return;
				}
				if (component instanceof TitledScrollPanel) {
					FloatColumnTable table =
						((TitledScrollPanel) component).getTable();
					int rows = table.getRowCount();
					SelectableTableModel rs = (SelectableTableModel)table.
						getModel();
					for (int j = 0; j < rows; j++) {
						Boolean yesno = (Boolean) table.getValueAt(j, 0);
						if (yesno.booleanValue()) { //on is enabled
							RecordItem item = (RecordItem) rs.rowAt(j);
							resultItems.add(item);
						}
					}
				}
			}
		}
		result = new RecordList2(resultSequences, resultItems);

	}

	public static void setEnabledFlag(boolean t) {
		enabled = t;
	}

	public static boolean getEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !getEnabled();
	}


    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        setEnabledFlag(true);
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 7;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String text = decode(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // switch over to the second packed block
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                key = 70;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
