package seq;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import keyserver.DefaultMessageException;
import keyserver.PayloadException;

// The modal list of an item's features: shows the given features (the target set) as an editable working set,
// next to the item's other features (the base set, edited as the original set), one record in the editor.
// OK writes both sets back with one undo step; cancel or closing leaves the item alone (selectedCount 2).
class SequenceListDialog extends BaseDialog {
    final Item sequence;
    final EventList targetSet;
    final EventList baseSet;
    EventList workingSet;
    EventList originalSet;
    Task selectedItem;
    final JList sequenceList = new JList();
    final DocumentWatcher editorPanel = new DocumentWatcher();
    boolean modified;
    int selectedCount;
    private boolean edited;
    private final JButton editButton = new JButton(new EditRecordAction(this));
    private final JButton deleteButton = new JButton(new SelectMatchingAction(this));

    SequenceListDialog(Frame owner, Item item, int row, int column, EventList shown) {
        super(owner, item.getName(), true);
        sequence = item;
        targetSet = shown;
        baseSet = othersOf(item, shown);
        buildUi();
        if (row >= 0)
            selectAt(row);
    }

    SequenceListDialog(Dialog owner, Item item, EventList shown) {
        super(owner, item.getName(), true);
        sequence = item;
        targetSet = shown;
        baseSet = othersOf(item, shown);
        buildUi();
    }

    // The item's features that are not shown.
    private static EventList othersOf(Item item, EventList shown) {
        EventList others = new EventList();
        others.appendAll(item.getEvents());
        others.removeItems(shown);
        return others;
    }

    private void buildUi() {
        workingSet = (EventList) targetSet.clone();
        originalSet = (EventList) baseSet.clone();
        sequenceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sequenceList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                    boolean focus) {
                Task task = (Task) value;
                String text = task.getCategory() + " " + task.displayStart() + "-" + task.displayEnd();
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        sequenceList.addListSelectionListener(new SelectionListener4(this));
        editButton.setText("Edit");
        deleteButton.setText("Delete");
        JPanel recordButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        recordButtons.add(editButton);
        recordButtons.add(deleteButton);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.add(new JScrollPane(sequenceList), BorderLayout.WEST);
        content.add(editorPanel, BorderLayout.CENTER);
        content.add(recordButtons, BorderLayout.SOUTH);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(content, c);
        new ButtonBarPanel(getRootPane(), new SaveAction(this), new CancelDialogAction3(this),
                UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText"))
                .addTo(getContentPane());
        addWindowListener(new SequenceListCloseAdapter(this));
        editorPanel.textArea.getDocument().addDocumentListener(new DocumentChangeListener3(this));
        refreshList();
        if (workingSet.size() > 0)
            sequenceList.setSelectedIndex(0);
        else
            updateRecordControls(null);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void selectAt(int position) {
        for (int i = 0; i < workingSet.size(); i++)
            if (((Task) workingSet.elementAt(i)).isWithin(position)) {
                sequenceList.setSelectedIndex(i);
                return;
            }
    }

    // Shows the working set again.
    void refreshList() {
        sequenceList.setListData(workingSet);
    }

    // The editor's text changed: the shown record is edited.
    void refreshSelection() {
        edited = true;
    }

    // Makes the record the current one and shows it.
    void setCurrent(Task task) {
        selectedItem = task;
        updateRecordControls(task);
    }

    // Lists the working set again with the record selected.
    void showRecord(Task task) {
        refreshList();
        sequenceList.setSelectedValue(task, true);
        setCurrent(task);
    }

    void updateRecordControls(Task task) {
        if (task != null)
            editorPanel.setTask(task);
        else
            editorPanel.setHeaderText("");
        editorPanel.textArea.setEditable(task != null);
        editButton.setEnabled(task != null);
        deleteButton.setEnabled(task != null);
        edited = false;
    }

    // Writes the editor's text into the current record (a checked copy replaces it; a deleted one takes none);
    // a record that does not pass its check is shown in a message and the selection stays (PayloadException).
    void applyChanges(boolean check) throws PayloadException, CodedException, DefaultMessageException {
        if (selectedItem == null || !edited || !workingSet.contains(selectedItem))
            return;
        Task copy = (Task) selectedItem.clone();
        copy.setText(editorPanel.textArea.getText());
        if (check) {
            EventList context = new EventList();
            context.appendAll(workingSet);
            context.removeItem(selectedItem);
            context.appendAll(originalSet);
            try {
                copy.visit(context);
            } catch (CodedException | DefaultMessageException | PayloadException e) {
                throw e;
            } catch (Exception e) {
                throw new DefaultMessageException(e.getMessage());
            }
        }
        int index = workingSet.indexOf(selectedItem);
        workingSet.setElementAt(copy, index);
        selectedItem = copy;
        edited = false;
        modified = true;
    }

    // Applies the pending edit before the sets are written back.
    void commitEdits(boolean check) throws PayloadException, CodedException, DefaultMessageException, PlainException {
        applyChanges(check);
    }

    void openMessage(String title, String message) {
        new OptionDialog(this, title, message, 0, false);
    }
}
