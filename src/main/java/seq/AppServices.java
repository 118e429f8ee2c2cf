package seq;

// The services that the reading-frame navigator consults: the documents linked to a document, whether their
// coding segments merge in, the message log and the error print.
class AppServices {
    private static final AppServices services = new AppServices();

    static AppServices getDocumentLinks() {
        return services;
    }

    static AppServices getPreferences() {
        return services;
    }

    static SettingsWriter getLogger() {
        return App.getLogger();
    }

    static void printError(Throwable t, String msg, String title) {
        AppRuntime.printError(t, msg, title);
    }

    // The first document that the document links to, or null.
    Document2 getLinkedDocument(Document2 document) {
        ItemList links = document.getLinks();
        if (links == null)
            return null;
        for (int i = 0; i < links.size(); i++)
            if (links.get(i) instanceof Document2)
                return (Document2) links.get(i);
        return null;
    }

    // A linked document's segments always join the document's own.
    boolean isMergeEnabled() {
        return true;
    }
}
