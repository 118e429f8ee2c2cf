/*
 * Enables the dialog's range field only while its range radio button is the selected one.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ItemListener {

    final PageRangeDialog owner;

    RadioEnableListener(PageRangeDialog dialog) {
        owner = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {

        // 2 is ItemEvent.DESELECTED; ignoring it leaves the update to the SELECTED event of the
        // button that took over.
        if (event.getStateChange() == 2)
            return;

        JRadioButton radio = (JRadioButton) event.getItem();
        owner.rangeField.setEnabled(radio.equals(owner.rangeRadio));
    }
}
