package seq;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Painel que combina o rótulo de um campo com o campo correspondente
 */
public class LabeledFieldPanel extends JPanel {

    // Instância do container
    final FormContainer owner;

    // Construtor padrão
    public LabeledFieldPanel(FormContainer c, JTable table, int x, Object obj, JTextField textField) {

        // Guarda o container
        this.owner = c;

        // Recupera o rótulo do campo
        KeyInfo keyInfo = new KeyInfo();
        JPanel labelPanel = keyInfo.createPanel(x, obj, null);

        // Configuração base do layout
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Empacota o rótulo e o campo
        add(labelPanel);
        add(textField);
    }
}
