package seq;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Edits the words that the values of a {@link SpellDictionary} are chosen from: a list, a one-character
 * field, and buttons to add the field's word, change the selected word to it, clear the field and remove
 * the selected word. A word that the dictionary still uses is not removed.
 */
class ListDialog extends BaseDialog {
    JList list = new JList();
    Vector items;
    final SpellDictionary source;
    boolean cancelled = false;
    boolean closed = false;
    private final BoundTextField field = new BoundTextField(this, "");
    private final JButton editButton = button(new EditItemAction(this, null), "Change");
    private final JButton removeButton = button(new RemoveSelectedAction(this, null), "Remove");

    ListDialog(Dialog owner, SpellDictionary source, Vector items) {
        super(owner, true);
        this.source = source;
        this.items = new Vector(items == null ? new Vector() : items);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new SelectionRefreshListener(this, null));
        addWindowListener(new ListDialogCloseAdapter(this));
        JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
        buttons.add(button(new AddItemAction(this, null), "Add"));
        buttons.add(editButton);
        buttons.add(button(new DeleteItemAction(this, null), "Clear"));
        buttons.add(removeButton);
        JPanel edit = new JPanel(new BorderLayout(4, 4));
        edit.add(field, BorderLayout.NORTH);
        edit.add(new JScrollPane(list), BorderLayout.CENTER);
        edit.add(buttons, BorderLayout.EAST);
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(edit, createConstraints());
        new ButtonBarPanel(getRootPane(), new SaveListAction(this, null), new CancelListAction(this, null),
                UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText"))
                .addTo(getContentPane());
        updateList(this, null);
        pack();
        setLocationRelativeTo(owner);
    }

    private static JButton button(Action action, String text) {
        JButton button = new JButton(action);
        button.setText(text);
        return button;
    }

    boolean wasCancelled() {
        return cancelled || closed;
    }

    Vector getItems() {
        return items;
    }

    void addItem() {
        String word = field.getText();
        if (word.length() < 1) {
            return;
        }
        if (items.contains(word)) {
            warnDuplicate();
            return;
        }
        items.add(word);
        updateList(this, null);
        list.setSelectedValue(word, true);
    }

    void editItem() {
        int index = list.getSelectedIndex();
        String word = field.getText();
        if (index < 0 || word.length() < 1 || word.equals(items.elementAt(index))) {
            return;
        }
        if (items.contains(word)) {
            warnDuplicate();
            return;
        }
        items.set(index, word);
        updateList(this, null);
        list.setSelectedIndex(index);
    }

    void deleteItem() {
        field.setText("");
    }

    void warnDuplicate() {
        UIManager.getLookAndFeel().provideErrorFeedback(list);
    }

    /** Puts the selected word in the field, and lets only a selection be changed or removed. */
    void refresh() {
        Object selected = list.getSelectedValue();
        editButton.setEnabled(selected != null);
        removeButton.setEnabled(selected != null);
        if (selected != null) {
            field.setText((String) selected);
        }
    }

    static void updateList(ListDialog dialog, Object unused) {
        dialog.list.setListData(dialog.items);
        dialog.refresh();
    }
}
