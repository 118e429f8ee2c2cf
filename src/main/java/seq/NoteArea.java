package seq;

import javax.swing.JTextArea;

/** A read-only note shown on a settings page, in the page's label font. */
class NoteArea extends JTextArea {
    NoteArea() {
        setFont(new javax.swing.JLabel().getFont());
    }
}
