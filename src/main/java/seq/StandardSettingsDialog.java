/*
 * A settings dialog variant that lays out the shared controls of SettingsDialog2 with
 * javax.swing.GroupLayout; SettingsDialog2.create chooses it when Platform.isJava5() is false.
 */
package seq;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class StandardSettingsDialog extends SettingsDialog2
{
    /**
     * Reached through SettingsDialog2.create; the superclass constructor calls layoutPanel before
     * this body runs.
     */
    StandardSettingsDialog( Frame frame )
    {
        super(frame);
    }

    /**
     * Sets the layout on the given panel and returns the same panel. The horizontal group is a
     * single leading column, with the size combo next to the third check box and the text field
     * next to the fourth, both at preferred size. The trailing gap starts at 35 pixels and may
     * grow.
     */
    @Override
    JPanel layoutPanel(JPanel miscPanelIn)
    {

        int[] hideStateA = BaseDialog.getHideState();
        JPanel miscPanel= miscPanelIn;

        GroupLayout miscPanelLayout = new GroupLayout(miscPanel);

        miscPanel.setLayout(miscPanelLayout);
        miscPanelLayout.setHorizontalGroup(
                miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(miscPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(firstCheckBox)
                                .addComponent(secondCheckBox)
                                .addGroup(miscPanelLayout.createSequentialGroup()
                                        .addComponent(thirdCheckBox)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(miscPanelLayout.createSequentialGroup()
                                        .addComponent(fourthCheckBox)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(fifthCheckBox))
                        .addContainerGap(35, Short.MAX_VALUE))
        );
        // Fixed 12-pixel top gap, one row per control with baseline-aligned pairs, and a bottom
        // gap that starts at 16 pixels and may grow.
        miscPanelLayout.setVerticalGroup(
                miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(miscPanelLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(firstCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(secondCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(thirdCheckBox)
                                .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(fourthCheckBox)
                                .addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fifthCheckBox)
                        .addContainerGap(16, Short.MAX_VALUE))
        );
        // All seven controls share one height, so each check box matches the field beside it.
        miscPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {fourthCheckBox, secondCheckBox, firstCheckBox, thirdCheckBox, fifthCheckBox, valueField, sizeCombo});

        // While ListenerHub reports enabled, BaseDialog receives a new five-element, zero-filled
        // hide state each time a dialog of this class is built.
        if ( ListenerHub.isEnabled() )
        {
            BaseDialog.setHideState( new int[5] );
        }

        return miscPanel;
    }
}
