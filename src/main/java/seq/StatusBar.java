/*
 * Status line showing one line of text built from the bound document: a leading string, page
 * details, and details of the indices of the selected item or of the document. The text uses a
 * bold font of at least fontSize points and gets the shared-colour frame. bind must set node and
 * catalog before page details appear. The height follows the scroll bar's preferred height, so the
 * bar lines up with it.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

public class StatusBar extends LicenseCheckedPanel {

	private String title;
	
	/**
	 * Set to 9 in the static block. labelFont raises any smaller font to this size.
	 */
	private static int fontSize; // minimum font size

	private Document2 node;
	private FolderStore catalog;

	private ThemeSettings theme;
	private Dimension size;

	private JScrollBar scrollBar;

	/**
	 * By use: entry 6 leads the text; entries 5 and 2 are passed to getString for the title;
	 * entries 3, 1, 4 and 0 join the index details.
	 */
	private static final String[] strings;

	// decoding of the encrypted string constants
	private static char[] xorChars(String s) { char[] c=s.toCharArray(); if(c.length==1) c[0]^=94; return c; } private static String decode(int k,char[]c){ for(int i=0;i<c.length;i++){int m;switch(i%7){case 0:m=73;break;case 1:m=64;break;case 2:m=121;break;case 3:m=36;break;case 4:m=65;break;case 5:m=85;break;default:m=94;} c[i]^=k^m;} return new String(c).intern(); }
	static {
		final String[] p = new String[7];
		int ki=0;
		// each segment holds length-prefixed chunks
		final String b1="", b2="";
		int off=-1, end=b1.length(),maxL=16;
		// Every slot is non-null even if the loops fill fewer than seven.
		java.util.Arrays.fill(p, "");
		// Works like MultiLinePanel's chunk loop, with a first length of 16 here and 23 for b2. ki
		// carries on, so entries from b2 follow those from b1.
		while(end > 0){ String chunk=b1.substring(++off,off+maxL); p[ki++]=decode(54,xorChars(chunk)); off+=maxL; if(off<end){ maxL=b1.charAt(off); continue; } break; }
		off=-1; end=b2.length(); maxL=23;
		while(end > 0){ String chunk=b2.substring(++off,off+maxL); p[ki++]=decode(115,xorChars(chunk)); off+=maxL; if(off<end){ maxL=b2.charAt(off); continue; } break; }
		strings=p; fontSize=9;
	}

	public StatusBar(ThemeSettings theme, JScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		this.theme = theme;
		size = new Dimension();
		setBackground(Color.lightGray);

		ThemeSettings conf = App.getTheme();
		// Read once at construction, so later theme changes do not affect the title.
		title = conf.getString(strings[5], strings[2]);
	}

	public Dimension getMinimumSize() {
		size.width = 1;
		size.height = scrollBar.getPreferredSize().height;
		return size;
	}

	public Dimension getPreferredSize() {
		size.width = getParent().getWidth();
		size.height = scrollBar.getPreferredSize().height;
		return size;
	}

	@Override
	protected Font labelFont() {
		Font tempFont = FontManager.fontForMode(Font.BOLD);

		// Example: an 8-point bold font is derived at 9, while a 12-point font is kept as it is.
		if (tempFont.getSize() < fontSize) {
			tempFont = FontManager.deriveFontSize(tempFont, fontSize);
		}

		return tempFont;
	}

	public void paintComponent(Graphics g) {
		g.setFont(FontManager.withFamily(labelFont()));
		
		boolean batch = Selection.isBatchMode();
		
		super.paintComponent(g);
		String statusString = strings[6];
		// Page text is added only after bind has set the catalog. bind sets node at the same time.
		if (catalog != null) {
			int page_num = node.getCurrentPage();
			statusString = statusString + node.formatPage(page_num);
		}
		if ((node != null) && node.isPaged()) {
			int pageNum = node.getPageNumber();
			String pageNumberHint = "";
			statusString += pageNumberHint + pageNum;
		}

		// Any RuntimeException while looking up the selection or indices is dropped. The text
		// built so far is still drawn.
		try {
			Selection3 selectState = App.getWorkspace().selectionFor(1, node).getDataModel();

			Item targetItem;
			if (selectState.hasItem()) {
				Item selectedItem = selectState.getItem();
				// In batch mode the document itself is described even when an item is selected.
				targetItem = batch ? node : selectedItem;
			} else {
				targetItem = node;
			}

			int[] indices = targetItem.getIndices();

			if (indices != null) {
				// With a single index, the byte at that index is shown with the title. A selected
				// item also adds the document's byte at its current page.
				if (indices.length == 1) {
					byte value = targetItem.getByteAt(indices[0]);
					statusString = statusString + strings[3] + title + " " + value;

					if (targetItem != node) {
						statusString += strings[1]
								+ node.getByteAt(node.getCurrentPage())
								+ "";
					}
				} else if (indices.length > 1) {
					int firstIndex = targetItem.getFirstIndex() + 1;
					int lastIndex = targetItem.getLastIndex() + 1;
					// Adding 1 to both ends cancels out. First 4 and last 9 become 5 and 10,
					// giving a count of 6.
					int indexCount = (lastIndex - firstIndex) + 1;

					statusString = statusString + strings[4] + indexCount
							+ strings[0];
				}
			}
		} catch (RuntimeException exc) {
		}

		g.setColor(Color.black);
		FontManager.applyTextAntialias((Graphics2D) g);
		g.drawString(statusString, 2, getSize().height - 2);

		Dimension dimension = getSize();
		// Uses the static frame helper inherited from ItemPainter.
		ScrollListPanel.drawBorder(g, dimension, ThemeSettings.getSharedColor());
	}

	public void bind(Document2 seqs2, FolderStore idx_list) {
		catalog = idx_list;
		node = seqs2;
	}
}
