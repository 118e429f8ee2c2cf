package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

public class PreferencesDialog2 extends BaseDialog {
    
    static int mode = 0;
    
    private static int horizontalGap = 25;
    
    private static int verticalGap = 20;
    boolean dirty;
    private JRadioButton modeZeroRadio;
    private JButton actionButton;
    private JRadioButton modeOneRadio;
    private JRadioButton modeTwoRadio;
    private JRadioButton modeThreeRadio;
    private JRadioButton modeFourRadio;
    StepperField horizontalSpinner;
    StepperField verticalSpinner;
    private JCheckBox enabledCheck;
    private String modeTitle;
    private String modeTooltip;
    private String actionText;
    private String actionTooltip;
    private String secondModeText;
    private String horizontalUnitText;
    private String secondModeTooltip;
    private String thirdModeText;
    private String thirdModeTooltip;
    private String defaultModeText;
    private String verticalUnitText;
    private String defaultModeTooltip;
    private String enabledText;
    private String enabledTooltip;
    private String fourthModeText;
    private String fourthModeTooltip;
    
    private static final String[] labels = new String[20];
    // Decodes the string table from two length-prefixed encoded regions.
    static {
        int length = 0;
        String enc = "";
        int strLen0 = enc.length();
        char strLen2 = '\u0002';
        int pos = -1;
        java.util.Arrays.fill(labels, "");
        Outer: while(strLen0 > 0) {
            int xorMask = 106;
            String xorSrc = enc.substring(++pos, pos + strLen2);
            int nextWork = -1;
            while(true) {
                int swPos = nextWork;
                char[] cipherChars = toXorChars26(xorSrc);
                String plain = decodeString32(xorMask, cipherChars);
                switch (swPos) {
                    case 0:
                        labels[length++] = plain;
                        pos += strLen2;
                        if (pos < strLen0) {
                            strLen2 = enc.charAt(pos);
                            break;
                        }
                        break Outer;
                    default:
                        labels[length++] = plain;
                        if ((pos += strLen2) < strLen0) {
                            strLen2 = enc.charAt(pos);
                            continue Outer;
                        }
                        enc = "";
                        strLen0 = enc.length();
                        strLen2 = 34;
                        pos = -1;
                        break;
                }
                xorMask = 30;
                xorSrc = enc.substring(++pos, pos + strLen2);
                nextWork = 0;
            }
        }
        mode = 0;
        horizontalGap = 25;
        verticalGap = 20;
    }
    
    public PreferencesDialog2(Frame parent) {
        super(parent, labels[4], true);
        modeTitle = labels[7];
        modeTooltip = labels[9];
        actionText = labels[17];
        actionTooltip = labels[18];
        secondModeText = labels[13];
        horizontalUnitText = labels[8];
        secondModeTooltip = labels[2];
        thirdModeText = labels[10];
        ListenerHub[] rootPaneCheckingEnabled = BatchAction2.getFilters();
        thirdModeTooltip = labels[16];
        defaultModeText = labels[1];
        ListenerHub[] rootPaneCheckingEnabledCopy = rootPaneCheckingEnabled;
        verticalUnitText = labels[11];
        defaultModeTooltip = labels[15];
        enabledText = labels[3];
        enabledTooltip = labels[6];
        fourthModeText = labels[12];
        fourthModeTooltip = labels[14];
        dirty = false;
        buildLayout();
        setResizable(false);
        LayoutHelper.placeWindow(this);
        if (rootPaneCheckingEnabledCopy != null) {
            ListenerHub.setDisabled(ListenerHub.isDisabled());
        }
    }

    private void buildLayout() {
        Container cp = this.getContentPane();
        cp.setLayout(new GridBagLayout());
        GridBagConstraints gc = this.createConstraints();
        JPanel optionsPanel = this.createOptionsPanel();
        cp.add(optionsPanel, gc);
        this.loadSettings();
        JRootPane rootPane = this.getRootPane();
        OkDialogAction okDialogAction = new OkDialogAction(this);
        CancelDialogAction4 cancelDialogAction = new CancelDialogAction4(this);
        ButtonBarPanel buttonBar = new ButtonBarPanel(rootPane, okDialogAction, cancelDialogAction, labels[0], labels[5]);
        buttonBar.addTo(cp);
        pack();
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = this.createConstraints();
        this.modeZeroRadio = ComponentFactory.createRadioButton(this.modeTitle, 'M', this.modeTooltip);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        Insets insets1 = gridBagConstraints.insets;
        insets1.top = 4;
        insets1.bottom = 4;
        gridBagConstraints.insets = insets1;
        Insets insets4 = new Insets(0, 0, 0, 0);
        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.add(this.modeZeroRadio, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        this.actionButton = ComponentFactory.createButton(this.actionText, 'O', this.actionTooltip);
        ShowPanelAction showPanelAction = new ShowPanelAction(this);
        this.actionButton.addActionListener(showPanelAction);
        panel1.add(this.actionButton, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = insets4;
        optionsPanel.add(panel1, gridBagConstraints);
        gridBagConstraints.insets = insets1;
        gridBagConstraints.gridy++;
        JPanel panel2 = new JPanel(new GridBagLayout());
        gridBagConstraints.insets = insets4;
        optionsPanel.add(panel2, gridBagConstraints);
        gridBagConstraints.insets = insets1;
        this.modeOneRadio = ComponentFactory.createRadioButton(this.secondModeText, 'C', this.secondModeTooltip);
        panel2.add(this.modeOneRadio, gridBagConstraints);
        gridBagConstraints.gridx = -1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        this.horizontalSpinner = new StepperField(1, 99, 5, 3, this.secondModeText, null);
        JLabel horizontalWidthLabel = new JLabel(this.horizontalUnitText);
        panel2.add(this.horizontalSpinner, gridBagConstraints);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel2.add(horizontalWidthLabel, gridBagConstraints);
        gridBagConstraints.gridy++;
        this.modeTwoRadio = ComponentFactory.createRadioButton(this.thirdModeText, 'g', this.thirdModeTooltip);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        optionsPanel.add(this.modeTwoRadio, gridBagConstraints);
        gridBagConstraints.gridy++;
        JPanel panel3 = new JPanel(new GridBagLayout());
        gridBagConstraints.insets = insets4;
        optionsPanel.add(panel3, gridBagConstraints);
        gridBagConstraints.insets = insets1;
        this.modeThreeRadio = ComponentFactory.createRadioButton(this.defaultModeText, 'N', this.defaultModeTooltip);
        panel3.add(this.modeThreeRadio, gridBagConstraints);
        this.verticalSpinner = new StepperField(1, 40, 5, 3, this.defaultModeText, null);
        JLabel verticalHeightLabel = new JLabel(this.verticalUnitText);
        gridBagConstraints.gridx = -1;
        panel3.add(this.verticalSpinner, gridBagConstraints);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel3.add(verticalHeightLabel, gridBagConstraints);
        this.modeFourRadio = ComponentFactory.createRadioButton(this.fourthModeText, 'U', this.fourthModeTooltip);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.bottom = 10;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        optionsPanel.add(this.modeFourRadio, gridBagConstraints);
        this.enabledCheck = ComponentFactory.createCheckBox(this.enabledText, true, 'D');
        this.enabledCheck.setToolTipText(this.enabledTooltip);
        gridBagConstraints.gridy++;
        optionsPanel.add(this.enabledCheck, gridBagConstraints);
        ButtonGroup bg = new ButtonGroup();
        bg.add(this.modeZeroRadio);
        bg.add(this.modeOneRadio);
        bg.add(this.modeTwoRadio);
        bg.add(this.modeThreeRadio);
        bg.add(this.modeFourRadio);
        return optionsPanel;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public int getMode() {
        return mode;
    }

    private void loadSettings() {
        ThemeSettings settings = App.getSettings();
        ListenerHub[] rootPaneCheckingEnabled = BatchAction2.getFilters();
        horizontalGap = settings.colorScheme();
        verticalGap = settings.getVerticalGap();
        mode = settings.getModeValue();
        this.horizontalSpinner.setIntValue(horizontalGap);
        this.verticalSpinner.setIntValue(verticalGap);
        if (mode == 0) {
            this.modeZeroRadio.setSelected(true);
            if (rootPaneCheckingEnabled == null) {
                this.enabledCheck.setSelected(App.getSettings().isAllowed(labels[19]));
                return;
            }
        }
        if (mode == 1) {
            this.modeOneRadio.setSelected(true);
            if (rootPaneCheckingEnabled == null) {
                this.enabledCheck.setSelected(App.getSettings().isAllowed(labels[19]));
                return;
            }
        }
        if (mode == 2) {
            this.modeTwoRadio.setSelected(true);
            if (rootPaneCheckingEnabled == null) {
                this.enabledCheck.setSelected(App.getSettings().isAllowed(labels[19]));
                return;
            }
        }
        if (mode == 4) {
            this.modeFourRadio.setSelected(true);
            if (rootPaneCheckingEnabled != null) {
                this.modeThreeRadio.setSelected(true);
            }
        } else {
            this.modeThreeRadio.setSelected(true);
        }
        this.enabledCheck.setSelected(App.getSettings().isAllowed(labels[19]));
    }

    final void saveSettings() {
        ListenerHub[] rootPaneCheckingEnabled = BatchAction2.getFilters();
        ThemeSettings settings = App.getSettings();
        horizontalGap = this.horizontalSpinner.getIntValue();
        settings.setHorizontalGap(horizontalGap);
        verticalGap = this.verticalSpinner.getIntValue();
        settings.setVerticalGap(verticalGap);
        if (this.modeZeroRadio.isSelected()) {
            mode = 0;
            if (rootPaneCheckingEnabled == null) {
                settings.setMode(mode);
                settings.storeFlag(labels[19], this.enabledCheck.isSelected());
                return;
            }
        }
        if (this.modeOneRadio.isSelected()) {
            mode = 1;
            if (rootPaneCheckingEnabled == null) {
                settings.setMode(mode);
                settings.storeFlag(labels[19], this.enabledCheck.isSelected());
                return;
            }
        }
        if (this.modeTwoRadio.isSelected()) {
            mode = 2;
            if (rootPaneCheckingEnabled == null) {
                settings.setMode(mode);
                settings.storeFlag(labels[19], this.enabledCheck.isSelected());
                return;
            }
        }
        if (this.modeFourRadio.isSelected()) {
            mode = 4;
            if (rootPaneCheckingEnabled != null) {
                mode = 3;
            }
        } else {
            mode = 3;
        }
        settings.setMode(mode);
        settings.storeFlag(labels[19], this.enabledCheck.isSelected());
    }

    private static char[] toXorChars26(String s) {
        char[] cipherTextChars = s.toCharArray();
        if (cipherTextChars.length == 1) {
            cipherTextChars[0] ^= 'u';
        }
        return cipherTextChars;
    }

    private static String decodeString32(int key, char[] cipherTextChars) {
        char[] buffer = cipherTextChars;
        int keyCopy = key;
        for (int i = 0; i < buffer.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 117;
                    break;
            }
            int shifted = keyCopy ^ mask;
            buffer[i] = (char)(buffer[i] ^ shifted);
        }
        return new String(buffer).intern();
    }
}
