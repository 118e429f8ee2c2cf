package seq;

import javax.swing.JOptionPane;

// Tells the user about a group of items: a warning (level 1) or an error (level 2), naming the items.
class MessageBox {
    private Item[] items = new Item[0];
    private Document2[] targets;
    private int level;

    void setItems(Item[] items, Document2[] targets) {
        this.items = items;
        this.targets = targets;
    }

    void setLevel(int level) {
        this.level = level;
    }

    int getMessageType() {
        return level == 2 ? JOptionPane.ERROR_MESSAGE : level == 1 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
    }

    String getText() {
        StringBuilder text = new StringBuilder();
        for (Item item : items) {
            text.append(item.getName()).append('\n');
        }
        for (int i = 0; targets != null && i < targets.length; i++) {
            text.append(targets[i].getName()).append('\n');
        }
        return text.toString();
    }

    // Shows the message; unless the selection is kept, the named items become the selection.
    void display(boolean keepSelections) {
        if (!keepSelections) {
            App.getSession().setItems(items, false);
        }
        JOptionPane.showMessageDialog(App.getMainFrame2(), getText(), "", getMessageType());
    }
}
