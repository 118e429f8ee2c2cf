/*
 * Shows a fixed-size dialog that lists results from a ColumnWidthSizer in a scrollable GridTable
 * with a single visible button. The sizer supplies the column and model data for a
 * ResultTableModel, and it also measures the table width. After packing, a table wider than 600
 * pixels has column auto-resize turned off, so it scrolls sideways instead of squeezing its
 * columns. The title and button labels come from the static texts table.
 */
package seq;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableDialog extends BaseDialog
{
  final ColumnWidthSizer owner;

  TableDialog(ColumnWidthSizer paramColumnWidthSizer, Dialog paramDialog)
  {
    super(paramDialog);

    this.owner = paramColumnWidthSizer;

    String[] arrayOfString = texts;

    setTitle(arrayOfString[2]);

    ResultTableModel localResultTableModel = new ResultTableModel(paramColumnWidthSizer, paramColumnWidthSizer.columns, paramColumnWidthSizer.model);
    GridTable localGridTable = new GridTable(paramColumnWidthSizer, localResultTableModel);

    // The 600x250 viewport sets the scroll pane's preferred size before pack.
    localGridTable.setPreferredScrollableViewportSize(new Dimension(600, 250));

    int i = paramColumnWidthSizer.computeTableWidth(localGridTable, localResultTableModel);

    // 22 is VERTICAL_SCROLLBAR_ALWAYS and 32 is HORIZONTAL_SCROLLBAR_AS_NEEDED.
    JScrollPane localJScrollPane = new JScrollPane(localGridTable, 22, 32);
    JPanel localJPanel = new JPanel();
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
 
    // The same constraints later place the panel in the GridBagLayout content pane: anchored
    // NORTHWEST with fill BOTH and full weights, so it takes all spare space.
    localGridBagConstraints.anchor = 18;
    localGridBagConstraints.fill = 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.weighty = 1.0D;

    localJPanel.add(localJScrollPane, localGridBagConstraints);

    Dimension cappedSize = new Dimension(Math.min(600, i), 250);
    Dimension smallSize = new Dimension(200, 100);

    // Only the first button gets an action, which closes the window; the second gets null and is
    // hidden next.
    ButtonBarPanel localButtonBarPanel = new ButtonBarPanel(getRootPane(), new WindowCloseAction(this), null, arrayOfString[1], arrayOfString[0]);

    localButtonBarPanel.setSecondVisible(false);

    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(localJPanel, localGridBagConstraints);

    localButtonBarPanel.addTo(getContentPane());

    pack();

    // 0 is AUTO_RESIZE_OFF: columns keep their widths and the horizontal scroll bar takes the
    // overflow.
    if (localGridTable.getPreferredSize().width > 600)
      localGridTable.setAutoResizeMode(0);

    setResizable(false);
  }

  private static final String[] texts;

  // Builds the text table by decoding length-prefixed chunks.
  static {
	  
    String[] arrayOfString = new String[3];
    int j = 0;
    String encoded = "";
    int m = encoded.length();
    int n = '\006';
    int i1 = -1;
    // Every slot starts as an empty string, so slots with no chunk are never null.
    java.util.Arrays.fill(arrayOfString, "");
    while (m > 0) {
      i1++;
      // Each chunk starts one char after i1 and is n chars long; the char right after it gives the
      // next chunk's length, and the loop ends once i1 reaches the end.
      String chunk = encoded.substring(i1, i1 + n);
      String decoded = decode(15, decodeChars(chunk));
      arrayOfString[(j++)] = decoded;
      i1 += n;
      if (i1 >= m) {
        break;
      }

      n = encoded.charAt(i1);
    }
    texts = arrayOfString;
  }

   private static char[] decodeChars(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();

		if (arrayOfChar.length == 1) {
			// A one-char chunk gets an extra XOR here, using the same constant as the cycle's
			// default mask.
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 'H');
		}
		return arrayOfChar;
	}

   private static String decode(int key, char[] paramArrayOfChar) {
		for (int j = 0, i = paramArrayOfChar.length; j < i; j++) {
			int mask;
			// The mask repeats every 7 positions, so position 7 uses the same mask as position 0.
			switch (j % 7) {
			case 0:
				mask = 'q';
				break;
			case 1:
				mask = '0';
				break;
			case 2:
				mask = '\013';
				break;
			case 3:
				mask = '-';
				break;
			case 4:
				mask = 'j';
				break;
			case 5:
				mask = 'm';
				break;
			default:
				mask = 'H';
			}

			paramArrayOfChar[j] = ((char) (paramArrayOfChar[j] ^ (key ^ mask)));
		}
		return new String(paramArrayOfChar).intern();
	}
}
