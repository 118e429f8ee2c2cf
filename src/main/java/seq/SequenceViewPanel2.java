package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SequenceViewPanel2 extends JPanel {
	static final Color highlightColor = new Color(0.f, 0.f, 1.f, 0.4f);
	static final Color faintColor = new Color(0.f, 0.f, 1.f, 0.2f);
	public static int baseWidth = 800; // Preferred window width used to compute initial scale
	public static int minSpinnerValue = 6;
	public static int maxSpinnerValue = 31;

	private double minScale;
	double maxScale;
	private double[] scaleLevels;
	DeltaEncoder sequence;
	MatchBuffer matrix;

	double scale;
	int columns;
	int rows;
	int labelDigits = 25;

	JSpinner spinner;
	private Color[] colorMap;

	// Selected point, or -1 when none. Used to lay out the secondary view
	int selectedX = -1;
	int selectedY = -1;

	GridPanel mainView;
	BitRowPanel overviewView;
	JSplitPane splitPane;
	JScrollPane bottomScroll;
	private AxisRuler columnHeader;
	private AxisRuler rowHeader;
	String xTitle;
	String yTitle;
	JTextField scaleField;
	JButton zoomInButton;
	JButton zoomOutButton;
	JCheckBox symmetryCheckBox;

	public SequenceViewPanel2(DeltaEncoder sequence, MatchBuffer matrix, String xTitle, String yTitle) {
		this.sequence = sequence;
		this.matrix = matrix;
		this.xTitle = xTitle;
		this.yTitle = yTitle;

		columns = this.matrix.getSourceLength();
		rows = this.matrix.getTargetLength();

		// Sets an initial scale that approximately covers baseWidth pixels
		scale = baseWidth / (double) columns;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		double screenWidth = screenSize.getWidth();
		double screenHeight = screenSize.getHeight();

		// If the window will be larger then the screen, reduce scale
		if (columns * scale + 100 >= screenWidth) {
			scale = baseWidth / (double) columns;
			scale = (screenWidth - 150) / columns;
		}

		if (rows * scale + 300 >= screenHeight)
			scale = (screenHeight - 350) / rows;

		// Sets label digit width
		labelDigits = computeLabelWidth(columns);

		computeScaleLevels();
		createControls();

		buildColorMap();
		buildLayout();
	}

	private void computeScaleLevels() {
		int[] index = new int[1];

		// Compute scale limits
		minScale = scale;
		maxScale = computeMaxScale();
		if (maxScale <= minScale) {
			// No scale adjustments will be possible, as the single scale value is maxScale
			minScale = scale = maxScale; // Must always have scale == minScale
			scaleLevels = new double[] { maxScale };
			return;
		}

		// Compute set of discrete scale levels
		if (minScale * 2 >= maxScale) {
			// There are just two scale levels: minScale and maxScale
			scaleLevels = new double[] { minScale, maxScale };
			return;
		}

		double count = Math.log(maxScale / minScale) / Math.log(2);
		if (Math.ceil(count) - count > 0)
			index[0] = (int) Math.ceil(count) + 1; // Need one more level to ensure that ultimate level is maxScale
		else
			index[0] = (int) Math.ceil(count);
		scaleLevels = new double[index[0]];

		scaleLevels[0] = minScale;
		for (int i = 1; i < index[0] - 1; ++i)
			scaleLevels[i] = scaleLevels[i - 1] * 2;
		scaleLevels[index[0] - 1] = maxScale;
	}

	/*
	 * Formats the scale value in a legible terse notation
	 */
	String formatScale() {
		DecimalFormat formatter;

		if (scale >= 5)
			formatter = new DecimalFormat(messages[13]);
		else if (scale >= 1)
			formatter = new DecimalFormat(messages[19]);
		else if (scale >= 0.1)
			formatter = new DecimalFormat(messages[5]);
		else if (scale >= 0.01)
			formatter = new DecimalFormat(messages[10]);
		else if (scale >= 0.001)
			formatter = new DecimalFormat(messages[7]);
		else if (scale >= 0.0001)
			formatter = new DecimalFormat(messages[18]);
		else if (scale >= 0.00001)
			formatter = new DecimalFormat(messages[17]);
		else
			formatter = new DecimalFormat(messages[3]);
		return formatter.format(scale);
	}

	/**
	 * Returns the label width for the given number of bases.
	 * @param bases number of bases
	 */
	private int computeLabelWidth(int bases) {
		// Determines the number of digits to display
		int half = (bases - 1) / 2;
		String str = new String("" + half);
		int digits = str.length() - 1;
		char[] cstr = new char[digits];
		String zeroStr = new String(cstr);
		try {
			return digits > 0 ? Integer.parseInt("" + zeroStr.replace("", "")) : 10;
		} catch (NumberFormatException hiddenDigits) {
			return 10; // the emptied strings leave no number: ticks as for short sequences
		}
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		// Create control and zoom label and field panels
		buildToolbar();

		// Create main view
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		mainView = new GridPanel(this);
		CanvasMouseListener mouseListener = new CanvasMouseListener(this);
		mainView.addMouseListener(mouseListener);
		mainView.addMouseMotionListener(mouseListener);
		mainView.addMouseWheelListener(mouseListener);
		ArrowKeyHandler keyListener = new ArrowKeyHandler(this);
		mainView.addKeyListener(keyListener);
		this.columnHeader = new AxisRuler(this, 0);
		this.rowHeader = new AxisRuler(this, 1);
		updateViewSizes();

		// Make main view panel scrollable
		JScrollPane scrollPane = new JScrollPane(mainView);
		scrollPane.setColumnHeaderView(columnHeader);
		scrollPane.setRowHeaderView(rowHeader);
		scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
		ScrollRepaintListener scrollListener = new ScrollRepaintListener(this);
		scrollPane.getHorizontalScrollBar().addAdjustmentListener(scrollListener);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(scrollListener);
		splitPane.setTopComponent(scrollPane);

		// Create secondary view
		overviewView = new BitRowPanel(this);
		updateOverview();

		bottomScroll = new JScrollPane(overviewView);
		Dimension size = bottomScroll.getPreferredSize();
		int hscrollHeight = bottomScroll.getHorizontalScrollBar().getPreferredSize().height;
		size.width = scrollPane.getWidth();
		size.height += hscrollHeight;
		bottomScroll.setPreferredSize(size);

		bottomScroll.getHorizontalScrollBar().addAdjustmentListener(scrollListener);
		bottomScroll.getVerticalScrollBar().addAdjustmentListener(scrollListener);
		this.splitPane.setBottomComponent(this.bottomScroll);

		// Size the components
		splitPane.setResizeWeight(1.0);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 2;
		constraints.gridx = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;

		add(this.splitPane, constraints);
	}

	final void updateOverview() {
		LayoutHelper.invokeOnEdt(() -> {
			// Measure and set component dimensions
			int cellSize = getCellSize();
			boolean dualNode = sequence.isBidirectional();
			int width = dualNode ? 8 * cellSize : 4 * cellSize;
			int scale = computeMaxScale();
			int labelWidth = scale * maxSelectionIndex();
			int x = selectedX == -1 ? 0 : selectedX;
			int y = selectedY == -1 ? 0 : selectedY;
			int right = scale * Math.max(columns - x, rows - y);
			if (dualNode)
				right = Math.max(right, scale * Math.max(columns - x, y));
			int rowWidth = labelWidth + right + scale;
			int half = overviewView.getVisibleRect().width / 2;
			if (half == 0)
				half = (int) (this.scale * columns) / 2;
			Dimension size = new Dimension(rowWidth, width);
			this.overviewView.setSize(size);
			this.overviewView.setPreferredSize(size);
			int centerx = 0;
			int centery = 0;
			if (labelWidth > half) {
				centerx = -labelWidth + half;
				if (labelWidth > rowWidth - half)
					centerx = -rowWidth + 2 * half;
			}
			this.overviewView.setLocation(centerx, centery);
			this.overviewView.revalidate();
			this.overviewView.repaint();
		});
	}

	final int maxSelectionIndex() {
		int x = selectedX == -1 ? 0 : selectedX;
		int y = selectedY == -1 ? 0 : selectedY;
		int m = Math.max(x, y);
		if (sequence.isBidirectional())
			m = Math.max(m, Math.max(x, rows - 1 - y));
		return m;
	}

	/*
	 * Updates main and secondary view sizes to fit current zoom level
	 */
	final void updateViewSizes() {
		int width = (int) (columns * scale);
		int height = (int) (rows * scale);
		Dimension tableSize = new Dimension(width, height);

		if (this.mainView != null) {
			this.mainView.setSize(tableSize);
			this.mainView.setPreferredSize(tableSize);
		}

		if (this.columnHeader != null) {
			this.columnHeader.setPreferredWidth(width);
			this.columnHeader.revalidate();
		}

		if (this.rowHeader != null) {
			this.rowHeader.setPreferredHeight(height);
			this.rowHeader.revalidate();
		}
	}

	private void buildToolbar() {
		// Set layout constraints
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;

		String[] v = messages;

		// Creates text labels above text fields and add to panel
		JLabel clabel = new JLabel(v[12]);
		add(clabel, constraints);
		constraints.gridx = 1;
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.NONE;
		JLabel tlabel = new JLabel(v[6]);
		add(tlabel, constraints);

		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.gridy = 1;

		// Add spinner
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.NONE;
		add(this.spinner, constraints);

		// Add zoom buttons and scale field
		constraints.gridx = 1;
		add(this.zoomOutButton, constraints);
		constraints.gridx = 2;
		add(this.scaleField, constraints);
		constraints.gridx = 3;
		add(new JLabel(v[0]), constraints);

		constraints.gridx = 4;
		add(this.zoomInButton, constraints);
		constraints.gridx = 5;
		constraints.weightx = 1.0;
		add(this.symmetryCheckBox, constraints);
	}

	/*
	 * Creates the spinner, scale field, zoom buttons and symmetry check box
	 */
	private void createControls() {

		int levels = this.sequence.getWindowSize();
		spinner = new JSpinner();
		spinner.setModel(new SpinnerNumberModel(levels, minSpinnerValue, maxSpinnerValue, 1));
		spinner.addChangeListener(new SpinnerChangeHandler(this));

		Dimension size;
		String[] v = messages;
		String explain = v[4];
		ValueActionListener valueListener = new ValueActionListener(this);

		scaleField = new JTextField();
		scaleField.setToolTipText(explain);

		String scaleText = formatScale();
		int width = stringWidth3(v[15] + scaleText, null);
		int height = (int) scaleField.getPreferredSize().getHeight();
		size = new Dimension(width, height);
		scaleField.setMinimumSize(size);
		scaleField.setPreferredSize(size);
		scaleField.setText(scaleText);
		scaleField.addActionListener(valueListener);

		this.zoomOutButton = createButton("");
		this.zoomInButton = createButton("");
		this.zoomInButton.addActionListener(valueListener);
		this.zoomOutButton.addActionListener(valueListener);

		this.symmetryCheckBox = new JCheckBox(v[8]);
		this.symmetryCheckBox.setToolTipText(v[14]);
		boolean dualNode = this.sequence.isBidirectional();
		this.symmetryCheckBox.setSelected(dualNode);
		this.symmetryCheckBox.addActionListener(new ToggleActionHandler(this));
	}

	private JButton createButton(String label) {
		char popupMenuMask = ' ';
		JButton bt = ComponentFactory.createButton(label, popupMenuMask, null);

		// Makes the button a 20 x 20 square on Mac
		if (Platform.isMac()) {
			int size = 20;
			Dimension dimension = new Dimension(size, size);
			bt.setSize(dimension);
			bt.setPreferredSize(dimension);
			bt.setMaximumSize(dimension);
			bt.setMinimumSize(dimension);
		}
		return bt;
	}

	/**
	 * Returns font for base letters.
	 */
	final Font getBaseFont() {
		return FontManager.fontForMode(10);
	}

	/**
	 * Returns width of base letters in pixels.
	 */
	final int getLabelCharWidth() {
		return FontManager.wideCharWidthOf(getBaseFont(), this) - 2;
	}

	/**
	 * Gets vertical baseline spacing for matrix labels.
	 */
	final int getFontAscent() {
		return getFontMetrics(getBaseFont()).getAscent();
	}

	/**
	 * Returns width of matrix cell in pixels.
	 */
	final int getCellSize() {
		return getLabelCharWidth() + 2;
	}

	/*
	 * Returns the maximum scale that fits the font to the cell, preserving the margins
	 */
	int computeMaxScale() {
		return FontManager.lineHeightOf(getBaseFont(), this) - 2;
	}

	/**
	 * Returns the pixel width of the text in the given font.
	 * @param text
	 * @param f The font; may be <code>null</code>, in which case the base font is used.
	 */
	int stringWidth3(String text, Font f) {
		if (f == null)
			f = getBaseFont();
		return getFontMetrics(f).stringWidth(text);
	}

	public void release() {
		if (this.splitPane != null) {
			this.splitPane.removeAll();
			this.splitPane = null;
		}
		this.mainView = null;
		this.overviewView = null;
		this.columnHeader = null;
		this.rowHeader = null;
		this.bottomScroll = null;
		if (this.sequence != null) {
			this.sequence.release();
			this.sequence = null;
		}
		if (this.matrix != null) {
			this.matrix.release();
			this.matrix = null;
		}
	}

	void buildColorMap() {
		double percent = Double.parseDouble(this.scaleField.getText());
		int max = (Integer) this.spinner.getValue();
		int end = (int) (max * (percent / 100.0) * 0.01);

		colorMap = new Color[max + 1];
		for (int i = 0; i < end; ++i)
			colorMap[i] = Color.WHITE;
		int red = 0;
		for (int i = end; i < max + 1; ++i) {
			try {
				red = 0;
				int green = 0;
				int blue = 0;
				if (max > end && i < max) {
					red = (int) (255 - (255 * (float) (i - end)) / (max - end));
					blue = 255 - red;
				}

				colorMap[i] = new Color(red, green, blue);
			} catch (Exception e) {
				System.out.println(messages[16] + i + messages[11] + red + messages[1] + end + messages[2] + max);
				colorMap[i] = Color.GREEN;
			}
		}
	}

	/**
	 * @return slightly smaller font for descriptor orientation labels
	 */
	final Font getScaledFont() {
		double newSize = Math.max(6, 0.9 * getBaseFont().getSize()); // new size is 90% of normal
		int scaledFontSize = (int) newSize;
		Font font = new Font(messages[9], Font.PLAIN, scaledFontSize);
		return font;
	}

	/*
	 * Returns the scale level the given number of steps away from the current one, clamped to the available levels
	 */
	double stepScale(int step) {
		for (int i = 0; i < scaleLevels.length; ++i) {
			if (scaleLevels[i] == scale) {
				int index = Math.max(0, i + step);
				index = Math.min(scaleLevels.length - 1, index);
				return scaleLevels[index];
			}
		}
		return scale; // Current scale is not one of the levels
	}

	void rescale(double newScale) {
		LayoutHelper.invokeOnEdt(() -> {
			String text = formatScale();
			this.scaleField.setText(text);
			this.labelDigits = computeLabelWidth((int) (getSize().getWidth() / scale));
			updateViewSizes();
			revalidate();
			repaint();

			// Shift viewport by the increase in size above pixel cell size
			// Positive values move to right, negative values to left
			if (this.selectedX >= 0 && this.selectedY >= 0) {
				int or = (int) (this.columns * this.scale);
				int oc = (int) (this.rows * this.scale);
				int nr = (int) (this.columns * newScale);
				int nc = (int) (this.rows * newScale);
				double delta = ((double) nr / or);
				double gamma = ((double) nc / oc);

				int oldX = (int) (this.selectedX * newScale);
				int oldY = (int) (this.selectedY * newScale);
				int newX = (int) (oldX / delta);
				int newY = (int) (oldY / gamma);
				int dx = newX - oldX;
				int dy = newY - oldY;
				if (this.scale > newScale) { // Decreasing image size
					Rectangle rect = this.mainView.getVisibleRect();
					int right = rect.x + rect.width;
					int bottom = rect.y + rect.height;
					int marginWidth = 20;
					// If decreasing scale, plot point must be within viewport, adjust location if
					// necessary
					if (oldX >= right - marginWidth) { // Near right edge
						dx += marginWidth;
					}
					if (oldY >= bottom - marginWidth) { // Near bottom edge
						dy += marginWidth;
					}
				}

				Point pos = this.mainView.getLocation();
				Point newPosition = new Point(pos.x - dx, pos.y - dy);
				this.mainView.setLocation(newPosition);
				mainView.revalidate();
				mainView.repaint();
			}
		});
	}
	
	//---------------------ENCODED STRING HANDLING---------------------//

    public static void setStringCache(String[] cache) {
        stringCache = cache;
    }

    public static String[] getStringCache() {
        return stringCache;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String xorString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int keyChar;
            switch (i % 7) {
            case 0:
                keyChar = 62;
                break;
            case 1:
                keyChar = 59;
                break;
            case 2:
                keyChar = 5;
                break;
            case 3:
                keyChar = 16;
                break;
            case 4:
                keyChar = 31;
                break;
            case 5:
                keyChar = 69;
                break;
            default:
                keyChar = 5;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ keyChar));
        }
        return new String(chars).intern();
    }

    private static final String[] messages;
    private static String[] stringCache = null;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String s = "";
        int length = s.length();
        setStringCache(null);
        char chunkLength = 8;
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (length > 0) {
            int key = 6;
            pos++;
            String chunk = s.substring(pos, pos + chunkLength);
            boolean secondTable = false;
            while (true) {
                String text = xorString(key, prepareChars(chunk));
                decoded[count++] = text;
                if (secondTable) {
                    if ((pos += chunkLength) < length) {
                        chunkLength = s.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    if ((pos += chunkLength) < length) {
                        chunkLength = s.charAt(pos);
                        continue outer;
                    }
                    // Switch to the second encoded table
                    s = "";
                    length = s.length();
                    chunkLength = 7;
                    pos = -1;
                }
                key = 8;
                pos++;
                chunk = s.substring(pos, pos + chunkLength);
                secondTable = true;
            }
        }
        messages = decoded;
    }

}
