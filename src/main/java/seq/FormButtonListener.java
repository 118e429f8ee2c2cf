package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The form's "default" button: puts back the values its settings had. */
class FormButtonListener implements ActionListener {
    final BaseForm owner;

    FormButtonListener(BaseForm owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setComponentValues();
    }
}
