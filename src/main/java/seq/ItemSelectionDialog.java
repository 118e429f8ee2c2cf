/*
 * A modal dialog base that offers a list of names in a combo box, where the list depends on the
 * item type string passed to the constructor and on flags taken from a Selection3. The constructor
 * records the type, reads the last selection for that type from the settings, derives the flags in
 * loadOptions and then calls buildUi. buildUi gets the panel from the subclass's createPanel, adds
 * the labelled combo through addComboRow, and finally fills the combo through refreshItems.
 * itemsForType picks the name list from ColumnRegistry; fillCombo loads it with the change
 * listener detached, and preferredComboSize sizes the combo to the widest name.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

public abstract class ItemSelectionDialog extends BaseDialog
{

    /**
     * Created in addComboRow, so it stays null until buildUi runs; refreshItems does nothing while
     * it is null.
     */
    private JComboBox typeCombo;

    JRadioButton firstRadio;
    JRadioButton secondRadio ;
    ButtonBarPanel buttons;

    ThemeSettings  settings;
    private ColumnRegistry itemSource;

    boolean readOnly= false;

    FlagCloseAction listener = new FlagCloseAction(this);

    private final String title = STRINGS[10];

    /**
     * The item to restore in the combo; it starts as the last selection stored in the settings for
     * this type and is reused by every refreshItems call.
     */
    Object selected;

    /**
     * True only when the options report a range and a single selection, as set in loadOptions; it
     * makes itemsForType prefer the extended name list.
     */
    private boolean filtered= false;

    boolean hasHistory= false;
    boolean hasExtras = false;
    boolean multiEntry = false;
    boolean multiSelect= false;

    String itemType;

    /**
     * Kept in a field so fillCombo can detach and re-attach the same listener instance.
     */
    private ValueChangeListener itemListener;

    private static final String[] STRINGS;

    // the dialog's texts are kept masked and unpacked once when the class loads
    static
    {
        // Every slot starts as an empty string, so an index that unpack does not reach still holds
        // a non-null value.
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        // The second unpack call writes from the index the first one returned, so both groups
        // share one array without overlap.
        int count = unpack("", 15, 45, decoded, 0);
        unpack("", 8, 51, decoded, count);
        STRINGS = decoded;
    }

    abstract JPanel createPanel();

     /**
      * Field setup must come before buildUi, because building the combo reads itemType, the flags
      * and the stored selection.
      */
     public ItemSelectionDialog( JFrame frame, String typeString, Selection3 options )
     {
         super( frame, typeString, true);

         itemType= typeString;
         settings= App.getSettings();
         itemSource= ColumnRegistry.getInstance();

         selected= settings.getLastSelection(typeString);

         if ( options != null )
         {
             loadOptions( options );
         }

         buildUi();
     }

   /**
    * Matches itemType against the type strings in turn; when getHideState() returns null, the
    * first match returns its list from itemSource. A type with no match falls through to the
    * extended names if filtered and not multi-entry, and otherwise to the full names.
    */
   private Vector itemsForType()
   {
        int [] state= getHideState();
       Vector names= null;
        if ( itemType.equals(STRINGS[1]))
            {
                names= itemSource.getFallbackNames();
                if ( state == null )
                    return names;
            }
        if ( itemType.equals(STRINGS[3]))
            {
                names= itemSource.getFallbackNames();
                if ( state == null )
                    return names;
            }

        // For this type a multi-select or multi-entry dialog gets the name set, and any other
        // dialog gets the key names.
        if ( itemType.equals(STRINGS[11]))
            {
                if ( multiSelect || multiEntry )
                {
                    names= itemSource.getNameSet();
                    if ( state == null )
                        return names;
                }
                names= itemSource.getKeyNames();
                if ( state == null )
                return names;
            }

        if ( itemType.equals(STRINGS[0]))
            {
                names= itemSource.getGroupNames();
                if ( state == null )
                    return names;
            }


        if ( itemType.equals(STRINGS[6]) )
            {
                names= itemSource.getPairNames() ;
                if ( state == null )
                    return names;
            }

        if ( itemType.equals(STRINGS[9]))
            {
                names= itemSource.getFallbackNames();
                if ( state == null )
                    return names;
            }

        if ( itemType.equals(STRINGS[8]) )
            {
                names= itemSource.getSingleName() ;
                if ( state == null )
                    return names;
            }
        if ( filtered && !multiEntry )
            {
                names= itemSource.getExtendedNames();
                if ( state == null )
                    return names;
            }
        names= itemSource.getFullNames();
        return names;
   }

   /**
    * Measures each name with the combo's own font, keeps the widest, and adds only that one to a
    * temporary combo, so the returned preferred size fits the longest entry without loading the
    * whole list. With names "ab" and "abcdef", only "abcdef" is added and measured.
    */
   private Dimension preferredComboSize()
   {
        int [] state= getHideState();
        String widest= "";
        JComboBox jcb= new JComboBox();
        FontMetrics metris = jcb.getFontMetrics( jcb.getFont());
        int width = 0;
        String item;
        Vector names= itemsForType();
        for ( int n=0; n<names.size(); ++n)
            {
                 item = (String)names.elementAt(n);
                 int w = metris.stringWidth( item );
                if (state == null )
                {
               if ( w > width )
                {
                    width = w;
                    widest= item;
               }
                }
                else
                    return jcb.getPreferredSize();

            }
            jcb.addItem( widest );
           return jcb.getPreferredSize();
    }

    /**
     * If nothing was stored, the combo's current item is kept as the selection before the list is
     * replaced. When the selection is missing from the new list, the first item is chosen instead;
     * elementAt(0) throws ArrayIndexOutOfBoundsException if the list is empty.
     */
    void refreshItems()
    {
        int [] state= getHideState();
        if ( typeCombo != null )
        {
            if ( selected == null )
                selected = typeCombo.getSelectedItem();

            Vector items= itemsForType();
            fillCombo(items);

            if ( selected == null || !items.contains( selected ))
            {
                Object item= items.elementAt(0);
                typeCombo.setSelectedItem( item );
                if ( state==null )
                    return;
            }
            typeCombo.setSelectedItem( selected );
        }
    }

    /**
     * The listener is removed while items are cleared and added, so each removeAllItems or addItem
     * change does not reach the ValueChangeListener.
     */
    private void fillCombo(Vector items)
    {
        int [] state= getHideState();
        typeCombo.removeActionListener( itemListener );
        typeCombo.removeAllItems();
        Enumeration e= items.elements();
        while ( e.hasMoreElements() )
        {
            typeCombo.addItem( e.nextElement() );
            if (state != null )
                return;
            if (state != null )
                break;
        }
        typeCombo.addActionListener( itemListener );
    }

    /**
     * The flags depend on one another: filtered needs hasHistory already set and multiSelect
     * already known. For example, a selection count of 1 with a range gives filtered true, while a
     * count of 3 gives false.
     */
    private void loadOptions(Selection3 options)
    {
        multiSelect= options.getSelectionCount() > 1;
        hasHistory= options.hasRange();
        filtered= hasHistory && !multiSelect;
        hasExtras= options.isMultiple();
    }

    /**
     * One-column constraints: gridy RELATIVE puts each added component on a new row, filled
     * horizontally and anchored west, with a 2-pixel margin on every side.
     */
    private GridBagConstraints createConstraints4()
    {
       Insets margins = new Insets(2,2,2,2);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = margins;
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;

   return constraints;
    }

    /**
     * pack() has to run after all components and the button bar are added, so the size is known
     * before LayoutHelper positions the dialog and resizing is turned off.
     */
    private void buildUi()
    {

        addWindowListener(new ExitOnCloseListener(this, null));

        Container pane = this.getContentPane();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints constraints = createConstraints4();

        JPanel choicePanel = new JPanel();
        choicePanel.setLayout(new GridBagLayout());

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        pane.add(choicePanel, constraints);

        // The panel comes from the subclass, and addComboRow then adds the label and the combo to
        // it.
        JPanel radioPanel =this.createPanel();

        choicePanel.add(radioPanel, constraints);

        addComboRow( (JPanel)radioPanel );

        choicePanel.add(radioPanel, constraints);

        JRootPane rootPane = this.getRootPane();
        buttons = new ButtonBarPanel
            ( rootPane,
              new HideAction(this),
              listener,
             STRINGS[7], STRINGS[5]);


        buttons.addTo(pane);
           this.pack();
        this.setResizable(false);
        LayoutHelper.position(this);

        HelpManager.enableHelpKey(this,STRINGS[2]);
   }

   /**
    * The label takes the remaining width (weightx 1.0), and the combo ends the row (REMAINDER,
    * weightx 0.0). The combo is sized before it has items, so the size comes from
    * preferredComboSize, not from its contents. refreshItems runs last because it needs both
    * typeCombo and itemListener to exist.
    */
   private void addComboRow(JPanel radioPanel)
   {
      GridBagConstraints constraints = new GridBagConstraints();
      char mnemonic = 'R';
      String label = STRINGS[10];
      String tipLabel = STRINGS[4];

    JLabel nameLabel = ComponentFactory.createLabel(label, mnemonic);
     constraints.gridwidth = 1;

     constraints.gridx = GridBagConstraints.RELATIVE;
     constraints.fill = GridBagConstraints.HORIZONTAL;
     constraints.anchor = GridBagConstraints.WEST;
     constraints.weightx = 1.0;

     radioPanel.add(nameLabel, constraints);
     typeCombo= new JComboBox();
     itemListener= new ValueChangeListener(this, null);

     typeCombo.addActionListener( itemListener );


     typeCombo.setToolTipText(tipLabel);

     // Linking the label to the combo lets the label's mnemonic move focus to the combo.
     nameLabel.setLabelFor(typeCombo);
     typeCombo.setPreferredSize(preferredComboSize());
     constraints.weightx = 0.0;
     constraints.gridwidth = GridBagConstraints.REMAINDER;
     radioPanel.add(typeCombo, constraints);
     addExtraRows(radioPanel,constraints);
     refreshItems();
  }

    /**
     * Hook for subclasses to add rows below the combo, using the same constraints, which at this
     * point end each row.
     */
    protected void addExtraRows(JPanel optPanel,  GridBagConstraints constraints) {}

    protected void onSelect(String typeStringLabel) { }

    protected void onInit()
    {
    }

    /**
     * Returns null when the combo has no selected item; a non-String item throws
     * ClassCastException.
     */
    public String getSelection() { return (String)this.typeCombo.getSelectedItem();  }
    public boolean isEditable() { return !readOnly; }

    // splits a packed string into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int length, int key, String[] out, int index)
    {
        int pos = 0;
        while (true)
        {
            out[index++] = decode(key, toChars(packed.length() > 0 ? packed.substring(pos, pos + length) : ""));
            pos += length;
            if (pos >= packed.length())
            {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * A one-character chunk gets an extra XOR with 0x25 before the shared decode step.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask that repeats every 7 positions.
     * The result is interned, so equal texts share one instance.
     */
    private static String decode(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
                case 0: mask = 81; break;
                case 1: mask = 44; break;
                case 2: mask = 97; break;
                case 3: mask = 97; break;
                case 4: mask = 87; break;
                case 5: mask = 22; break;
                default: mask = 37; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
