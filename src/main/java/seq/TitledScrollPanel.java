package seq;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

class TitledScrollPanel extends JPanel {

    private FloatColumnTable table;
    final SequenceDialog owner;

    public TitledScrollPanel(SequenceDialog owner, FloatColumnTable table, String title) {

        // Captura a inst√¢ncia de owner & table
        this.owner = owner;
        this.table = table;

        // Cria o t√≠tulo da borda
        setBorder(BorderFactory.createTitledBorder(title));

        // Cria o scroll pane e o painel de rolagem
        add(new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
    }

    // Getter
    FloatColumnTable getTable() {
        return table;
    }

}
