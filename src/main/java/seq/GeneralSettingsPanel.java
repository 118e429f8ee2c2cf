/*
 * Builds a settings panel with four bordered groups: a heading label, one radio button per entry
 * from Settings2.getChoices(), four mutually exclusive mode radios, and two check boxes. The
 * constructor must run its steps in order. createContent copies the current Settings2 (global or
 * local, per useGlobal) and DisplayOptions2 values into the fields. buildLayout creates the
 * widgets, with the check boxes taking those fields as their initial state. addListeners then
 * pushes the fields onto the widgets. load() goes the other way, reading the widgets back into the
 * settings objects and storing them on the App instance.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class GeneralSettingsPanel extends BasePanel
{
    /**
     * Mirrors of the four mode radios; createContent sets exactly one of them true.
     */
    private boolean optionA;
    private boolean optionC;
    private boolean optionI;
    private boolean optionG;
    /**
     * Index into radioList that addListeners selects, so it must lie between 0 and the number of
     * choices minus one.
     */
    private int     selectedIndex;
    private boolean checkedT;
    private boolean checkedL;

    private JRadioButton radioA;
    private JRadioButton radioC;
    private JRadioButton radioI;
    private JRadioButton radioG;
    private JRadioButton[] radioList;
    private JCheckBox    checkT;
    private JCheckBox    checkL;

    /**
     * Chooses whether getSettings reads, and load writes, the global or the local Settings2.
     */
    private boolean useGlobal = false;

    public GeneralSettingsPanel(boolean useGlobal)
    {
        title = strings[19];
        subtitle = strings[14];

        this.useGlobal = useGlobal;

        // createContent must come first because createCheckPanel reads checkedT and checkedL, and
        // addListeners must come last because it needs the widgets that buildLayout creates.
        createContent();
        buildLayout();
        addListeners();
    }

    private final void buildLayout()
    {
        setLayout(new GridBagLayout());

        // These constraints, with side insets of 30 and 10, are used for the widgets inside each
        // group, while lastConstraints places the four groups themselves with a bottom gap of 5.
        final GridBagConstraints constraints = createConstraints();
        constraints.insets.left = 30;
        constraints.insets.right = 10;

        final JPanel panel1 = createHeaderPanel(constraints);
        final JPanel panel2 = createListPanel(constraints);
        final JPanel panel3 = createModePanel(constraints);
        final JPanel panel4 = createCheckPanel(constraints);

        final GridBagConstraints lastConstraints = createConstraints();
        lastConstraints.insets.bottom = 5;

        add(panel1, lastConstraints);
        add(panel2, lastConstraints);
        add(panel3, lastConstraints);
        add(panel4, lastConstraints);
    }

    private final JPanel createHeaderPanel(final GridBagConstraints constraints)
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[20]));

        final JLabel label = new JLabel(strings[7]);
        panel.add(label, constraints);

        return panel;
    }

    private final JPanel createListPanel(final GridBagConstraints constraints)
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[15]));

        final String[] list = Settings2.getChoices();
        radioList = new JRadioButton[list.length];
        final ButtonGroup group = new ButtonGroup();

        // Each choice's first character becomes its key, with a space standing in when the choice
        // is empty so charAt(0) cannot throw; the ButtonGroup keeps at most one choice selected.
        for (int i = 0; i < radioList.length; i++)
        {
            final String text = list[i];
            final char key = list[i].isEmpty() ? ' ' : list[i].charAt(0);
            final String comment = strings[8] + list[i] + strings[2];
            radioList[i] = ComponentFactory.createRadioButton(text, key, comment);
            group.add(radioList[i]);
            panel.add(radioList[i], constraints);
        }

        return panel;
    }

    private final JPanel createModePanel(final GridBagConstraints constraints)
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[10]));

        radioA = ComponentFactory.createRadioButton(strings[9], 'a', strings[4]);
        radioC = ComponentFactory.createRadioButton(strings[18], 'C', strings[12]);
        radioI = ComponentFactory.createRadioButton(strings[17], 'I', strings[13]);
        radioG = ComponentFactory.createRadioButton(strings[6], 'G', strings[5]);

        // Grouping makes the four modes exclusive, which the priority chain in load relies on.
        final ButtonGroup rads = new ButtonGroup();
        rads.add(radioA);
        rads.add(radioC);
        rads.add(radioI);
        rads.add(radioG);

        panel.add(radioA, constraints);
        panel.add(radioC, constraints);
        panel.add(radioI, constraints);
        panel.add(radioG, constraints);

        return panel;
    }


    private final JPanel createCheckPanel(final GridBagConstraints constraints)
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[11]));

        checkT = ComponentFactory.createCheckBox(strings[16], checkedT, 'T');
        checkL = ComponentFactory.createCheckBox(strings[1], checkedL, 'L');

        checkT.setToolTipText(strings[3]);
        checkL.setToolTipText(strings[0]);

        panel.add(checkT, constraints);
        panel.add(checkL, constraints);

        return panel;
    }

    @Override
    public void save() throws ConfigException
    {
    }

    @Override
    public void load() throws ConfigException
    {
        final SettingsStore application = App.getInstance();
        final Settings2 settings = getSettings();
        final DisplayOptions2 options = application.getDisplayOptions();

        try
        {
            // Each mode flag is written separately, so exactly one of the four setters receives
            // true when one radio is selected.
            optionA = radioA.isSelected();
            settings.setAuto(optionA);

            optionC = radioC.isSelected();
            settings.setManual(optionC);

            optionI = radioI.isSelected();
            settings.setCached(optionI);

            optionG = radioG.isSelected();
            settings.setLocked(optionG);

            // Maps the mode to a priority, for example radioI selected gives 2; if no mode radio
            // is selected the else branch still writes 3.
            if (optionA)
            {
                settings.setPriority(0);
            }
            else if (optionC)
            {
                settings.setPriority(1);
            }
            else if (optionI)
            {
                settings.setPriority(2);
            }
            else
            {
                settings.setPriority(3);
            }

            // Only the last selected entry counts; if none is selected the index stays 0.
            int selected = 0;
            for (int i = 0; i < radioList.length; i++)
            {
                if (radioList[i].isSelected())
                {
                    selected = i;
                }
            }

            settings.setSelected(selected);

            checkedT = checkT.isSelected();

            // The T box is stored as a numeric mode, 1 when ticked and 0 otherwise, matching the
            // getMode() == 1 test in createContent.
            if (checkedT)
                options.setMode(1);
            else
                options.setMode(0);

            checkedL = checkL.isSelected();
            options.setEnabled(checkedL);

            // The same object obtained from getSettings is handed back to the store chosen by
            // useGlobal.
            if (useGlobal)
                application.setGlobalSettings(settings);
            else
                application.setLocalSettings(settings);

            application.setDisplayOptions(options);
        }
        catch (final ConfigException e)
        {
            // wrapException returns the same exception, so the original ConfigException
            // propagates.
            throw wrapException(e);
        }
    }

    /**
     * Looks the settings up from App.getInstance() on every call rather than caching them, so
     * createContent and load each see the store's current object.
     */
    private final Settings2 getSettings()
    {
        final Settings2 settings;

        if (useGlobal)
        {
            settings = App.getInstance().getGlobalSettings();
        }
        else
        {
            settings = App.getInstance().getLocalSettings();
        }
        return settings;
    }

    @Override
    protected void createContent()
    {
        final Settings2 settings = getSettings();
        // Clears all four flags before the chain so that exactly one ends up true. The checks run
        // in the order auto, manual, cached; for example, isAuto false and isManual true gives
        // optionC, and if none of the three holds, optionG is set.
        optionC = optionA = optionG = optionI = false;

        if (settings.isAuto())
        {
            optionA = true;
        }
        else if (settings.isManual())
        {
            optionC = true;
        }
        else if (settings.isCached())
        {
            optionI = true;
        }
        else
        {
            optionG = true;
        }

        selectedIndex = settings.getSelected();
        final DisplayOptions2 options = App.getInstance().getDisplayOptions();
        checkedT = options.getMode() == 1;
        checkedL = options.getEnabled();
    }

    @Override
    protected void addListeners()
    {
        // Applies the values captured by createContent to the widgets; the ButtonGroups leave only
        // one radio in each group selected.
        radioA.setSelected(optionA);
        radioC.setSelected(optionC);
        radioI.setSelected(optionI);
        radioG.setSelected(optionG);

        // Throws ArrayIndexOutOfBoundsException if the stored index exceeds the current choice
        // list.
        radioList[selectedIndex].setSelected(true);

        checkT.setSelected(checkedT);
        checkL.setSelected(checkedL);
    }

    private static final String[] strings;

    // Unpacks the string table: two packed sources, each split into length-prefixed chunks and decoded with its own key.
    static
    {
        // Pre-filling with empty strings means any slot that no chunk fills reads as "" rather
        // than null.
        final String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 26;
        int key = 1;
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0)
        {
            // The increment skips the length character that precedes every chunk after the first;
            // for example, starting at index -1 with length 26, the first chunk is taken from 0 to
            // 26, and the character at 26 then gives the next chunk's length.
            index++;
            decoded[count++] = decodeChars(key, toCharBuffer(packed.substring(index, index + chunkLength)));
            index += chunkLength;
            if (index < length)
            {
                chunkLength = packed.charAt(index);
            }
            else if (key == 1)
            {
                packed = "";
                length = packed.length();
                chunkLength = 5;
                key = 22;
                index = -1;
            }
            else
            {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Returns its argument unchanged.
     */
    private static final ConfigException wrapException(final ConfigException e)
    {
        return e;
    }

    /**
     * Only one-character chunks get the extra XOR with 0x72; longer ones are returned as split.
     */
    private static final char[] toCharBuffer(final String source)
    {
        final char[] buffer = source.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 0x72;
        return buffer;
    }

    /**
     * XORs each character in place with key ^ mask, where the mask cycles through seven values by
     * position. For example, with key 1, position 8 falls in case 1, mask 43, so that character is
     * XORed with 42. The result is interned.
     */
    private static final String decodeChars(final int key, final char[] chars)
    {
        final int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            final int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }
}
