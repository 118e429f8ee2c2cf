package seq;

/**
 * Runs an import in the background and reports what goes wrong.
 */
class ConnectThread extends Thread {

    private final ImportAction owner;

    ConnectThread(ImportAction owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.importFile();
        }
        catch (keyserver.DefaultMessageException cancelled) {
            // stopped by the user
        }
        catch (Throwable t) {
            App.handleError(t);
        }
        finally {
            AppRuntime.setRunState(0);
        }
    }
}
