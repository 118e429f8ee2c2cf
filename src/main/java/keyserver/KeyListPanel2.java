package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import seq.ComponentFactory;
import seq.ListEntry;

public class KeyListPanel2 extends SectionPanel
{
  // ------------------------------ FIELDS ------------------------------

  private JTable        table;
  private static final String [] labels;

  // --------------------------- CONSTRUCTORS ---------------------------

  public KeyListPanel2()
  {
    super(labels[2]);

    buildContent();
  }

  // ------------------------ CANONICAL METHODS ------------------------

  // Decodes the label table from two packed strings; each chunk is prefixed by its length
  static
  {
    String [] temp = new String[5];
    int     count = 0;
    String  packed = "";
    int     limit = packed.length();
    char    chunkLength = '\u0007';
    int     offset = (-1);
    int     key = 73;
    boolean second = false;
    java.util.Arrays.fill(temp, "");
    while(limit > 0)
    {
      temp[count++] = decodeString(key, splitChars(packed.substring(++offset, offset + chunkLength)));
      if((offset += chunkLength) < limit)
      {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if(second)
        break;
      packed = "";
      limit = packed.length();
      chunkLength = '\u001b';
      offset = (-1);
      key = 29;
      second = true;
    }
    labels = temp;
  }

  // -------------------------- OTHER METHODS --------------------------

  private void buildContent()
  {
    setLayout(new GridBagLayout());
    table = new JTable(Broadcaster.getInstance().getModel());

    final JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridwidth = 3;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    add(scrollPane, constraints);

    final JButton button = ComponentFactory.createButton(labels[0], 'U', labels[3]);
    button.addActionListener(new TrueFlagListener(this));

    final JButton button1 = ComponentFactory.createButton(labels[1], 'D', labels[4]);
    button1.addActionListener(new FalseFlagListener(this));

    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridy = 1;
    constraints.gridx = 0;
    add(button1, constraints);

    constraints.weightx = 0.0;
    constraints.gridx = 1;
    constraints.insets.left = 5;
    add(button, constraints);

    constraints.gridx = 2;
    validate();
  }

  private void moveSelection(boolean up)
  {
    int         row;
    boolean     init;
    ListEntry   item;
    Broadcaster list;
    int         newRow;

    row    = table.getSelectedRow();
    init   = SectionPanel.isInitialized();
    if(row < 0)
      return;
    item   = (ListEntry)table.getValueAt(row, 0);
    list   = Broadcaster.getInstance();
    if(up) {
      list.moveUp(item);
      newRow = Math.max(0, row - 1);
      if(!init) {
        list.moveDown(item);
        newRow = Math.min(table.getRowCount() - 1, row + 1);
      }
    }
    else {
      list.moveDown(item);
      newRow = Math.min(table.getRowCount() - 1, row + 1);
    }
    selectRow(newRow);
  }

  private void selectRow(final int newRow)
  {
    table.getSelectionModel().setSelectionInterval(newRow, newRow);
    Rectangle rect = table.getCellRect(newRow, 0, true);
    table.scrollRectToVisible(rect);
  }

  private static char[] splitChars(String source)
  {
    char[] result;

    result = source.toCharArray();
    if(result.length == 1)
      result[0] ^= 93;
    return result;
  }

  private static String decodeString(int seed, char[] source)
  {
    for(int charIndex = 0, prev = seed, cnt = source.length; charIndex < cnt; charIndex++)
      source[charIndex] ^= (char)(prev ^ switch(charIndex % 7) {
        case 0 -> 64;
        default -> 93;
        case (int)'\u0002' -> 84;
        case (int)'\u0003' -> 62;
        case (int)'\u0004' -> 29;
        case (int)'\u0005' -> 79;
      });
    return new String(source).intern();
  }

  // the Up button
  private static class TrueFlagListener implements java.awt.event.ActionListener
  {
    final KeyListPanel2 panel;

    TrueFlagListener(KeyListPanel2 panel)
    {
      this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      panel.moveSelection(true);
    }
  }

  // the Down button
  private static class FalseFlagListener implements java.awt.event.ActionListener
  {
    final KeyListPanel2 panel;

    FalseFlagListener(KeyListPanel2 panel)
    {
      this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      panel.moveSelection(false);
    }
  }
}
