package seq;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public abstract class BasePanel extends JPanel {

    protected String title, subtitle, label;
    protected ThemeSettings model;
    protected JDialog dialog;
    protected Component focusedComponent = null;
    protected FocusTracker focusHandler = new FocusTracker(this);
    protected Border border = BorderFactory.createEtchedBorder();
    private boolean active = false;

    //#region Default

    public BasePanel() {
        model = App.getSettings();
        setLayout(new GridBagLayout());
        label = defaultTitle;
    }

    // Adiciona o Dialog ao Painel
    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    //#endregion

    //#region Getters & Setters

    public boolean isActive() {
        return active;
    }

    // Pegar Label do Painel
    protected String getLabel() {
        return label;
    }

    // Definir Label do Painel
    protected void setLabel(String label) {
        this.label = label;
    }

    // Definindo o ThemeSettings
    protected void setModel(ThemeSettings model) {
        this.model = model;
    }

    protected void browseFile(String title, JTextField field) {

        // Captura o texto do campo
        String text = field.getText();
        String filePath = "";
        if (text != null && text.length() > 1) {
            filePath = LayoutUtil.normalizePath(text);
        }

        // Abre o seletor de arquivo
        File file = FileChooserDialog.chooseSingleFile(App.getMainFrame2(), title, 0, filePath);

        // Copia o arquivo para a interface
        if (file != null) {
            String folder = file.toString();
            field.setText(folder);
        }
    }

    // Definindo state de active
    public void setActive(boolean value) {
        active = value;
    }

    // Getter de subtitle
    public String getSubtitle() {
        return subtitle;
    }

    // Getter de title
    @Override
    public String toString() {
        return title;
    }

    //#endregion

    // Métodos Abstratos
    public abstract void load() throws ConfigException, CleanupException;

    public abstract void save() throws ConfigException, CleanupException;

    // Método que recupera o Focus
    public void restoreFocus() {

        // Check de debug
        final boolean debug = isDebug();
        if (focusedComponent == null) {
            return;
        }

        // Guarda o componente e limpa o campo
        Component component = focusedComponent;
        focusedComponent = null;

        // Usa interface FocusAware para reset e requestFocus
        if (component instanceof FocusAware) {
            ((FocusAware) component).reset();
            if (debug) {
                return;
            }
            component.requestFocus();
            return;
        }

        // Para componentes não-FocusAware
        component.requestFocus();
    }

    // Definindo propriedades iniciais
    protected void initComponents() {

        // Cria o conteúdo do painel
        createContent();

        // Adiciona listeners
        addListeners();
    }

    protected abstract void createContent();

    protected abstract void addListeners();

    // O método checa o input; se invalid, sugere consertar o input
    private void validateAndCommit(FocusAware focusPanel, Object value) {

        // Valor aceito: nada a fazer
        if (focusPanel.accepts(value)) {
            return;
        }

        // Tenta inicializar; em caso de erro devolve o foco
        try {
            focusPanel.initialize();
        } catch (CauseException e) {
            requestFocus();
            focusPanel.reset();
            return;
        }
    }

    // Define constraints para um GridBagLayout
    protected GridBagConstraints createConstraints() {

        Insets insets = new Insets(2, 2, 2, 2);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = insets;
        c.gridx = 0;
        c.gridy = -1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    // Variável de state para debug mode
    private static boolean debug;

    // Define o modo debug
    public static void setDebug(boolean value) {
        debug = value;
    }

    // Getter de debug
    public static boolean isDebug() {
        return debug;
    }

    // Getter de !debug
    public static boolean isNotDebug() {
        return !isDebug();
    }

    // Ativa o modo debug e decodifica o título padrão
    private static final String defaultTitle;
    static {
        setDebug(true);
        defaultTitle = decode(22, prepare(""));
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decode(int seed, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 82;
                    break;
                case 4:
                    key = 82;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 5;
                    break;
            }
            data[i] ^= seed ^ key;
        }
        return new String(data).intern();
    }
}
