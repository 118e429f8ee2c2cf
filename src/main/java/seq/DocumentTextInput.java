/*
 * A TextInputPanel that passes every edit of its field's document to the DocumentListener it is
 * given, and adds the owning FileChooserPanel's focus listener to the field when one is set. reset
 * also focuses the field and selects its text.
 */
package seq;

import java.awt.event.FocusListener;

import javax.swing.event.DocumentListener;

/**
 * Text input that reports changes of its document to the given listener. 
 *
 */

class DocumentTextInput extends TextInputPanel {
    final FileChooserPanel owner;
    public DocumentTextInput(FileChooserPanel panel, int columns, 
    		String toolTip, boolean mandatory, DocumentListener listener) {
        super(columns, toolTip, mandatory);
        owner = panel;
        if (owner.focusListener != null)
            addFocusListener2(owner.focusListener);
        field.getDocument().addDocumentListener(listener);
    }
    @Override
    public void reset() {
        super.reset();
        field.requestFocusInWindow();
        field.selectAll();
    }
    /**
     * Reports the inner field's listeners, so the ones added through addFocusListener2 show up
     * here.
     */
    @Override
    public FocusListener[] getFocusListeners() {
        return field.getFocusListeners();
    }

}
