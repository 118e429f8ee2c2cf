/*
 * A titled status block laid out in four grid rows: a summary header and a total count on row 0,
 * then three label and value rows, with a subtitle to the right of the last row. The values come
 * from the PeerStats, ConnectionStats and Broadcaster singletons and from the settings returned by
 * AlignerKeyserver.getDataStore2(). refreshAll recomputes every label from those sources on each
 * call, so refresh and setSubtitle are how new state gets shown. All fixed texts come from the
 * 17-entry static texts array.
 */
package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import keyserver.app.AlignerKeyserver;

import seq.ListenerHub;

public class StatusPanel extends JPanel {
    private JLabel headerLabel;
    private JLabel firstRowLabel;
    private JLabel firstRowValue;
    private JLabel secondRowLabel;
    private JLabel secondRowValue;
    private JLabel thirdRowLabel;
    private JLabel thirdRowValue;
    private JLabel countLabel;
    private JLabel subtitleLabel;
    /**
     * The subtitle is held separately because refreshAll re-applies it to subtitleLabel on every
     * refresh.
     */
    private String subtitle;
    private static final String[] texts;
    public StatusPanel() {
        super();
        String label = Dialogs.getLabel();
        this.headerLabel = new JLabel();
        this.firstRowLabel = new JLabel();
        this.firstRowValue = new JLabel();
        this.secondRowLabel = new JLabel();
        this.secondRowValue = new JLabel();
        this.thirdRowLabel = new JLabel();
        this.thirdRowValue = new JLabel();
        this.countLabel = new JLabel();
        this.subtitleLabel = new JLabel();
        // texts[9] is the default subtitle and texts[16] the border title.
        this.subtitle = texts[9];
        this.setBorder(new TitledBorder(texts[16]));
        // Labels get their text before layout, so the first layout uses real preferred sizes.
        refreshAll();
        layoutComponents();
        if (label == null) {
            ListenerHub.setDisabled(ListenerHub.isDisabled());
        }
    }
    /**
     * Column 0 holds the row labels, column 1 their values, and column 2 the count and subtitle.
     * insets.left starts at 5 and is raised just for one add, then lowered again: the count and
     * subtitle sit at 15 and the row labels at 20. Lowering it again is safe because GridBagLayout
     * stores a copy of the constraints on each add.
     */
    private void layoutComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints layoutConstraints = new GridBagConstraints();
        layoutConstraints.weightx = 0;
        layoutConstraints.weighty = 0;
        layoutConstraints.anchor = GridBagConstraints.WEST;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.insets.left = 5;
        layoutConstraints.insets.right = 5;
        layoutConstraints.insets.top = 2;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        // The header spans columns 0 and 1, so the count lands in column 2 beside it.
        layoutConstraints.gridwidth = 2;
        this.add(this.headerLabel, layoutConstraints);
        layoutConstraints.weightx = 1;
        layoutConstraints.gridx = 2;
        layoutConstraints.gridwidth = 1;
        layoutConstraints.insets.left += 10;
        this.add(this.countLabel, layoutConstraints);
        layoutConstraints.insets.left -= 10;
        layoutConstraints.gridwidth = 1;
        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 0;
        layoutConstraints.insets.left += 15;
        this.add(this.firstRowLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0;
        layoutConstraints.insets.left -= 15;
        this.add(this.firstRowValue, layoutConstraints);
        layoutConstraints.gridy = 2;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridheight = 1;
        layoutConstraints.weightx = 0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.insets.left += 15;
        this.add(this.secondRowLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        // Column 1 gets its share of extra width from this value's weight of 1, and column 2 from
        // the count and subtitle.
        layoutConstraints.weightx = 1;
        layoutConstraints.insets.left -= 15;
        this.add(this.secondRowValue, layoutConstraints);
        layoutConstraints.gridy = 3;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0;
        layoutConstraints.insets.left += 15;
        this.add(this.thirdRowLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0;
        layoutConstraints.insets.left -= 15;
        this.add(this.thirdRowValue, layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridwidth = 1;
        layoutConstraints.gridheight = 1;
        layoutConstraints.insets.left += 10;
        layoutConstraints.weightx = 1;
        this.add(this.subtitleLabel, layoutConstraints);
        layoutConstraints.insets.left -= 10;
    }
    /**
     * Each update method writes its own set of labels, then the stored subtitle is re-applied.
     */
    private void refreshAll() {
        this.updateSummary();
        this.updateRowCounts();
        this.updateOtherDetails();
        this.updateRowDetails();
        this.updateTotal();
        this.subtitleLabel.setText(this.subtitle);
    }
    private void updateTotal() {
        // The text is texts[4], the total, then texts[0]; a total of 7 gives texts[4] + "7" +
        // texts[0].
        int total = Broadcaster.getInstance().getCount();
        this.countLabel.setText(new StringBuilder().append(texts[4]).append(total).append(texts[0]).toString());
    }
    /**
     * The third-row value is the peer count for kind 2, then texts[7], then an int setting under
     * texts[8]. That setting is read only when the boolean under texts[3] is true, and 0 is used
     * otherwise. For example, 4 peers with the boolean false gives "4" + texts[7] + "0". When
     * ConnectionStats flag 2 is set and Dialogs.getLabel() is non-null, texts[2] is shown instead.
     */
    private void updateRowDetails() {
        String label = Dialogs.getLabel();
        this.thirdRowLabel.setText(texts[13]);
        ConnectionStats cStats = ConnectionStats.getInstance();
        if (cStats.isSet(2)) {
            this.thirdRowValue.setText(texts[2]);
            if (label != null) {
                return;
            }
        }
        PeerStats pStats = PeerStats.getInstance();
        int typeCount = pStats.countFor(2);
        EncryptedSettings cfg = AlignerKeyserver.getDataStore2();
        boolean acceptUnkowns = cfg.getBoolean(texts[3], false);
        int unknownOnlyCount = 0;
        if (acceptUnkowns) {
            unknownOnlyCount = cfg.getInt(texts[8], 0);
        }
        this.thirdRowValue.setText(new StringBuilder().append(typeCount).append(texts[7]).append(unknownOnlyCount).toString());
    }
    /**
     * Same as the third row, but for kind 1 and flag 1, with the boolean under texts[6], the int
     * under texts[12] and the label texts[14].
     */
    private void updateOtherDetails() {
        String label = Dialogs.getLabel();
        this.secondRowLabel.setText(texts[14]);
        ConnectionStats cStats = ConnectionStats.getInstance();
        if (cStats.isSet(1)) {
            this.secondRowValue.setText(texts[2]);
            if (label != null) {
                return;
            }
        }
        PeerStats pStats = PeerStats.getInstance();
        int typeCount = pStats.countFor(1);
        EncryptedSettings cfg = AlignerKeyserver.getDataStore2();
        boolean acceptRegistered = cfg.getBoolean(texts[6], false);
        int unknownOnlyCount = 0;
        if (acceptRegistered) {
            unknownOnlyCount = cfg.getInt(texts[12], 0);
        }
        this.secondRowValue.setText(new StringBuilder().append(typeCount).append(texts[7]).append(unknownOnlyCount).toString());
    }
    /**
     * The first row shows only the peer count for kind 0, with no settings involved.
     */
    private void updateRowCounts() {
        int typeCount = PeerStats.getInstance().countFor(0);
        this.firstRowLabel.setText(texts[1]);
        this.firstRowValue.setText(Integer.toString(typeCount));
    }
    /**
     * When ConnectionStats state is 101, the header shows only the connected count and uses
     * texts[10] for exactly one peer and texts[11] otherwise. The general form shows connected,
     * texts[7], then the state, and uses texts[11] only when connected is above 1. So 0 connected
     * takes texts[10], and 3 connected with state 5 gives "3" + texts[7] + "5" + texts[15] + " " +
     * texts[11] + texts[5].
     */
    private void updateSummary() {
        ConnectionStats cStats = ConnectionStats.getInstance();
        String label = Dialogs.getLabel();
        PeerStats pStats = PeerStats.getInstance();
        int totalConnected = pStats.size();
        int totalExpected = cStats.getState();
        String summaryText;
        if (totalExpected == 101) {
            summaryText = new StringBuilder().append(totalConnected).append(texts[15]).append(totalConnected == 1 ? "" : "").append(" ").append(totalConnected == 1 ? texts[10] : texts[11]).append(texts[5]).toString();
            if (label != null) {
                this.headerLabel.setText(summaryText);
                return;
            }
        }
        summaryText = new StringBuilder().append(totalConnected).append(texts[7]).append(totalExpected).append(texts[15]).append(totalExpected > 1 ? "" : "").append(" ").append(totalConnected > 1 ? texts[11] : texts[10]).append(texts[5]).toString();
        this.headerLabel.setText(summaryText);
    }
    public void refresh() {
        this.refreshAll();
    }
    /**
     * Setting the subtitle redraws every label, not just the subtitle.
     */
    public void setSubtitle(String text) {
        this.subtitle = text;
        this.refresh();
    }
    /**
     * Only a one-character input has its character XORed with 0x4f.
     */
    private static char[] toKeyChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }
    /**
     * The same position-mod-7 XOR scheme, with this class's own mask cycle.
     */
    private static String decode(int key, char[] val) {
        byte b2;
        char cry;
        int b = val.length;
        int k = key;
        for (int x = 0; b > x; x++) {
            cry = val[x];
            b2 = (byte) (x % 7);
            int keyMasks = b2 == 0 ? 112 : (b2 == 1 ? 35 : (b2 == 2 ? 26 : (b2 == 3 ? 9 : (b2 == 4 ? 111 : (b2 == 5 ? 26 : 79)))));
            val[x] = (char) (k ^ keyMasks ^ cry);
        }
        return new String(val).intern();
    }
    // Builds the text table from two encoded blocks, each made of length-prefixed chunks.
    static {
        // 17 slots; the first block starts with a 29-character chunk and key 3, and the second
        // with a 16-character chunk and key 112.
        String[] values = new String[17];
        int counter = 0;
        String string = "";
        int length = string.length();
        int keyFragments = 29;
        int textStart = -1;
        int internalKey = 3;
        boolean restarting = false;
        java.util.Arrays.fill(values, "");
        while (length > 0) {
            textStart++;
            values[counter++] = decode(internalKey, toKeyChars(string.substring(textStart, textStart + keyFragments)));
            textStart += keyFragments;
            if (textStart < length) {
                keyFragments = string.charAt(textStart);
                continue;
            }
            if (restarting) {
                break;
            }
            restarting = true;
            string = "";
            length = string.length();
            keyFragments = 16;
            textStart = -1;
            internalKey = 112;
        }
        texts = values;
    }
}
