/*
 * The base of a modal settings dialog that shows toolbar, status bar, spell check, font size,
 * antialias, line spacing and blink cursor controls loaded from AppRuntime.getConfig(). create
 * chooses the subclass for the platform. The constructor builds the controls in initControls, has
 * the subclass arrange them in layoutPanel, adds the button bar, packs and positions the dialog.
 * applySettings writes back only the values that differ from the config and records in modified
 * whether any visible change was made.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

public abstract class SettingsDialog2 extends BaseDialog {

      /**
       * The fixed entries shown in the font size combo, filled in the constructor before
       * buildLayout runs.
       */
      final String[] options ;
      boolean accepted;
      /**
       * Reset by each applySettings call, so it reflects only the most recent apply.
       */
      private boolean modified;

    JCheckBox firstCheckBox;
    JCheckBox secondCheckBox;
    JCheckBox thirdCheckBox;
    JCheckBox fourthCheckBox;
    JCheckBox fifthCheckBox;
    JComboBox sizeCombo;
    JTextField valueField;

    private static final String[] STRINGS;

    // the dialog's texts are kept masked and unpacked once when the class loads
    static
    {
        // Unset slots stay empty strings, not null.
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = unpack("", 6, 59, decoded, 0);
        unpack("", 2, 58, decoded, count);
        STRINGS = decoded;
    }

    /**
     * Both subclasses differ only in which GroupLayout library layoutPanel uses.
     */
    public static SettingsDialog2 create( Frame frame )
    {
        if( Platform.isJava5() )
        {
            return new LegacySettingsDialog( frame );
        }
        return new StandardSettingsDialog( frame );
    }

    /**
     * options must be assigned before buildLayout, because initControls builds the size combo from
     * it.
     */
    SettingsDialog2(Frame frame)  {
        super(frame, STRINGS[7], true);
        options = new String [] {STRINGS[5], STRINGS[2], STRINGS[10], STRINGS[8], STRINGS[9]};
        accepted = false;
        modified= false;

        buildLayout();
        setResizable(false);
        LayoutHelper.positionRelativeTo(this, frame);
    }

    /**
     * Called from the superclass constructor, so an override can use the controls from
     * initControls but not fields of its own class. The return value is not used by buildLayout.
     */
    abstract JPanel layoutPanel(JPanel miscPanel);

    private void buildLayout()
    {
        Container pane= getContentPane();
        pane.setLayout( new GridBagLayout() );
        GridBagConstraints constraints = createConstraints();

        JPanel miscPanel = new JPanel();

        // The controls must exist before layoutPanel adds them to groups.
        initControls();
        layoutPanel(miscPanel);

        pane.add( miscPanel, constraints);

        JRootPane rootPane = this.getRootPane();
        ButtonBarPanel buttons = new ButtonBarPanel
            ( rootPane,
              new ApproveDialogAction(this),
              new CancelDialogAction2(this),
             STRINGS[6], STRINGS[0]);
        buttons.addTo( pane );
        this.pack() ;
    }

    void initControls()
    {
        // The size combo is widened to at least 72 by 20 pixels, and its maximum is pinned to the
        // size it ends with. setSelectedItem on a non-editable combo leaves the selection
        // unchanged when the font size is not among options. The size combo follows the
        // spell-check box's state, and the line-spacing field follows the antialias box; the two
        // listeners keep them in step later.
        ThemeSettings config= AppRuntime.getConfig();
        firstCheckBox = ComponentFactory.createCheckBox( ActionType.getLabel(ActionType.SHOW_TOOLBAR), config.getShowToolbar(), ' ', ActionType.getDescription(ActionType.SHOW_TOOLBAR));
        secondCheckBox= ComponentFactory.createCheckBox( ActionType.getLabel(ActionType.SHOW_STATUS_BAR), config.getShowStatusBar(),' ', ActionType.getDescription(ActionType.SHOW_STATUS_BAR));
        boolean checkSpelling= config.getSpellCheck();
        thirdCheckBox= ComponentFactory.createCheckBox( ActionType.getLabel(ActionType.SPELL_CHECK)+STRINGS[4], checkSpelling, ' ', ActionType.getDescription(ActionType.SPELL_CHECK) );
        int fontSize = config.getFontSize2();

        sizeCombo= new JComboBox(options);
        Dimension size= sizeCombo.getPreferredSize();
        // a combo that is already wide enough only gets its maximum size fixed
        if (size.width< 72) {
            size.width= 72;
            if (size.height< 20) { size.height= 20; }
            sizeCombo.setMinimumSize(size);
            sizeCombo.setPreferredSize(size);
        }
        sizeCombo.setMaximumSize(size) ;
        sizeCombo.setEditable(false);
        sizeCombo.setSelectedItem(""+fontSize);
        sizeCombo.setEnabled(checkSpelling);

        String antiDots= ActionType.getLabel(ActionType.ANTIALIAS)+STRINGS[1];
        String retainLabel= antiDots;
        char ctlChar= ' ';
        String tipText= ActionType.getDescription(ActionType.ANTIALIAS);
        boolean antialias= config.getAntialias();
        fourthCheckBox = ComponentFactory.createCheckBox( retainLabel, antialias, ctlChar, tipText) ;

        float lineSpaceFactor= config.getLineSpacing2();
        valueField= new JTextField( ""+lineSpaceFactor);
        valueField.setEnabled( antialias );

        fifthCheckBox =  ComponentFactory.createCheckBox(ActionType.getLabel(ActionType.BLINK_CURSOR), config.getBlinkCursor(), ' ', ActionType.getDescription(ActionType.BLINK_CURSOR) );

        thirdCheckBox.addActionListener(new OtherFieldEnableListener(this));
        fourthCheckBox.addActionListener(new FieldEnableListener(this));
        return;
    }

    public boolean isAccepted()
    {
        return accepted;
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * A font size that does not parse throws NumberFormatException, which the outer catch reports;
     * the settings after it are then not written.
     */
    final void applySettings()
    {
        modified= false;

        try
        {
            ThemeSettings config= AppRuntime.getConfig();

            boolean tbFlag = this.firstCheckBox.isSelected();
            if ( config.getShowToolbar() != tbFlag) { modified= true; config.setShowToolbar( tbFlag ); }
            tbFlag= this.secondCheckBox.isSelected();
            if ( config.getShowStatusBar() != tbFlag) { modified= true; config.setShowStatusBar( tbFlag ); }
            tbFlag= this.thirdCheckBox.isSelected();
            if ( config.getSpellCheck() != tbFlag) { modified= true; config.setSpellCheck( tbFlag ); }

            String sizeText = (String) sizeCombo.getSelectedItem();
            // An empty combo text keeps the configured size.
            int itemSize = sizeText.isEmpty() ? config.getFontSize2() : Integer.parseInt(sizeText);
            if (itemSize != config.getFontSize2()) {
                config.setFontSize(itemSize) ;
                // A font size change counts as a modification only while the spell-check box is
                // selected.
                if (this.thirdCheckBox.isSelected()) {
                    modified= true;
                }
            }

            tbFlag = fourthCheckBox.isSelected();
            if ( config.getAntialias() != tbFlag) { config.setAntialias( tbFlag ); modified= true; }
            float lineSpaceFactor= config.getLineSpacing2();
            // Text that does not parse as a float leaves the configured line spacing in place.
            try  { lineSpaceFactor= Float.parseFloat(valueField.getText()); }
            catch ( Exception e ) { }

            if (lineSpaceFactor != config.getLineSpacing2())
            {
                // The value is compared before it is clamped to the range 0 to 1. For example, 1.5
                // against a stored 1.0 counts as a change and then writes 1.0.
                lineSpaceFactor= Math.min( 1.0f, Math.max( 0.0f, lineSpaceFactor ) );
                config.setLineSpacing(lineSpaceFactor);
                if ( fourthCheckBox.isSelected()) { modified= true; }
            }

            tbFlag = fifthCheckBox.isSelected();
            if ( config.getBlinkCursor() != tbFlag) { config.setBlinkCursor( tbFlag ); modified= true; }

        }
        catch ( RuntimeException e)    {
            AppRuntime.printError(e, STRINGS[3], null);
        }
        return;
    }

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
     * Single-character chunks get an extra XOR with 0x46.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    /**
     * XORs each character with the key and a mask that cycles over 7 positions, then interns the
     * result.
     */
    private static String decode(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
                case 0: mask = 110; break;
                case 1: mask = 66; break;
                case 2: mask = 72; break;
                case 3: mask = 52; break;
                case 4: mask = 102; break;
                case 5: mask = 110; break;
                default: mask = 70; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
