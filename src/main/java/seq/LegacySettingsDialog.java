/*
 * A settings dialog variant that lays out the shared controls of SettingsDialog2 with the
 * GroupLayout from org.jdesktop.layout; SettingsDialog2.create chooses it when Platform.isJava5()
 * is true.
 */
package seq;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LegacySettingsDialog extends SettingsDialog2
{
    /**
     * Package-private, so instances come through SettingsDialog2.create. The superclass
     * constructor calls layoutPanel before this constructor body runs.
     */
    LegacySettingsDialog(Frame frame)
    {
        super(frame);
    }

    /**
     * Configures the given panel in place and returns that same panel. The horizontal group is one
     * leading-aligned column; the third and fourth check boxes each carry their combo or text
     * field beside them at preferred size. The trailing gap starts at 35 pixels and may grow.
     */
    @Override
    JPanel layoutPanel(JPanel miscPanelIn)
    {

        JPanel miscPanel= miscPanelIn;

        GroupLayout miscPanelLayout = new GroupLayout(miscPanel);
        int[] hideStateA = BaseDialog.getHideState();

        miscPanel.setLayout(miscPanelLayout);
        miscPanelLayout.setHorizontalGroup(
                miscPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(miscPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(miscPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(fifthCheckBox)
                                .add(firstCheckBox)
                                .add(secondCheckBox)
                                .add(miscPanelLayout.createSequentialGroup()
                                        .add(thirdCheckBox)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(miscPanelLayout.createSequentialGroup()
                                        .add(fourthCheckBox)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(35, Short.MAX_VALUE))
        );
        // The vertical group has a fixed 12-pixel top gap, the rows in order, baseline alignment
        // for each check box and its field, and a bottom gap that starts at 23 pixels and may
        // grow.
        miscPanelLayout.setVerticalGroup(
                miscPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(miscPanelLayout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(firstCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(secondCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(miscPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(thirdCheckBox)
                                .add(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(miscPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(fourthCheckBox)
                                .add(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(fifthCheckBox)
                        .addContainerGap(23, Short.MAX_VALUE))
        );
        // All seven controls get the same height, so the check boxes and the fields beside them
        // line up.
        miscPanelLayout.linkSize(new Component[] {fourthCheckBox, secondCheckBox, firstCheckBox, thirdCheckBox, fifthCheckBox, valueField, sizeCombo}, GroupLayout.VERTICAL);

        if ( hideStateA != null )
        {
            ListenerHub.setDisabled( ListenerHub.isDisabled() );
        }
        return miscPanel;
    }
}
