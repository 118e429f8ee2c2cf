package seq;

import javax.swing.JFrame;

/**
 * The application's parts as the views and commands reach them: the desktop,
 * the main window, the session's documents and selection, and the messages.
 * Each one is the same object that {@link App} hands out.
 */
public class AppContext {

    /** Finds the document that holds an item of the session. */
    public static class DocumentIndex {
        public Document2 getDocumentFor(Item item) {
            return App.getSession().blockOf(item);
        }

        public Document2 resolve(Document2 doc) {
            return App.getSession().blockOf(doc);
        }
    }

    /** Shows a message to the user. */
    public static class MessageSink {
        public void show(String message) {
            App.showMessage(message);
        }
    }

    private static final DocumentIndex documentIndex = new DocumentIndex();
    private static final MessageSink messageSink = new MessageSink();

    public static WorkspaceDesktop getWorkspace() {
        return App.getWorkspace();
    }

    public static WorkspaceDesktop getDesktop() {
        return App.getWorkspace();
    }

    public static FolderStore getFolderStore() {
        return App.getSession();
    }

    public static DocumentIndex getDocumentIndex() {
        return documentIndex;
    }

    public static DocumentIndex getDocuments() {
        return documentIndex;
    }

    public static MessageSink getMessageSink() {
        return messageSink;
    }

    public static JFrame getMainFrame() {
        return App.getMainFrame2();
    }

    public static JFrame getParentFrame() {
        return App.getMainFrame2();
    }

    public static JFrame getMainWindow() {
        return App.getMainWindow();
    }

    public static Selection3 getSelection() {
        return App.getDocumentSet();
    }

    public static Selection3 getSelectionView() {
        return App.getDocumentSet();
    }

    public static SettingsWriter getSettings() {
        return App.getSettingsWriter();
    }

    public static boolean isBusy() {
        return App.isBusy();
    }

    public static void showMessage(String message) {
        App.showMessage(message);
    }

    public static void showError(Throwable t) {
        App.showError(t);
    }

    public static void showError(Throwable t, String message, String title) {
        App.showError(t, message, title);
    }
}
