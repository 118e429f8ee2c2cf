package seq;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Fetches the entries of the ids that the web sync asked for, one file each
 * in a fresh temporary folder, and imports the files into the session.
 */
class SyncThread extends Thread {
    final SyncAction2 owner;

    SyncThread(SyncAction2 owner, EmptyMarkerB marker) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String[] ids = owner.sessionKey.trim().split("[,\\s]+");
            File dir = File.createTempFile("sync", "");
            dir.delete();
            dir.mkdirs();
            PageFetcher fetcher = new PageFetcher();
            Vector<File> files = new Vector<File>();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].length() == 0) {
                    continue;
                }
                StringBuffer text = fetcher.fetch(ids[i]);
                File file = new File(dir, ids[i]);
                if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                    continue;
                }
                Writer out = new FileWriter(file);
                try {
                    out.write(text.toString());
                } finally {
                    out.close();
                }
                files.add(file);
            }
            final File[] fetched = files.toArray(new File[files.size()]);
            LayoutHelper.runLater(new Runnable() {
                public void run() {
                    FileOperationsAction.getInstance().importFiles(fetched);
                }
            });
        } catch (IOException e) {
            App.handleError(e);
        } catch (FetchException e) {
            App.handleError(e);
        } finally {
            owner.sessionKey = null;
            AppRuntime.setRunState(0);
        }
    }
}
