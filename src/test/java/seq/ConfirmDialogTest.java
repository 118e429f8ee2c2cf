package seq;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The results table dialog and the password prompt, under Xvfb. */
class ConfirmDialogTest {

    @Test
    void resultsTableListsEachResultAndAcceptConfirms() {
        Range r = new Range();
        r.start = 10;
        r.end = 20;
        r.name = "hit";
        Item[] items = { new Item("seq1", "ACGT"), new Item("seq2", "AC"), new Item("seq3", "GT") };
        ConfirmDialog d = new ConfirmDialog(null, items, new Range[] { r, new Range(), new Range() }, 1, 2);
        JTable table = (JTable) ((javax.swing.JScrollPane) d.getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(3, table.getRowCount());
        assertEquals("11", table.getValueAt(0, 1));
        assertEquals("22", table.getValueAt(0, 3));
        assertFalse(d.isConfirmed());
        d.getRootPane().getDefaultButton().doClick();
        assertTrue(d.isConfirmed());
    }

    @Test
    void passwordPromptGivesTheTypedPassword() {
        PasswordDialog d = new PasswordDialog(false, 1);
        d.passwordField.setText("s3cret");
        d.getRootPane().getDefaultButton().doClick();
        assertTrue(d.isConfirmed());
        assertEquals("s3cret", d.getPassword());
    }
}
