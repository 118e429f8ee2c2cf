package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * A project packed in a zip archive: its files are unpacked into a temporary
 * folder, and the first one that a loader reads gives the page.
 */
public class ArchiveSource extends BaseLoader2 {

    public ArchiveSource(String directory, String fileName) throws FileNotFoundException {
        super(directory, fileName);
        if (!new File(directory, fileName).exists()) {
            throw new FileNotFoundException(new File(directory, fileName).getPath());
        }
    }

    @Override
    protected int baseMultiplier() {
        return 4;
    }

    @Override
    public void run() throws ParseFailureException, SizeException, FileNotFoundException, IOException, DefaultMessageException {
        File folder = File.createTempFile("archive", "");
        folder.delete();
        folder.mkdirs();
        try (ZipFile zip = new ZipFile(new File(directory, fileName))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                File out = new File(folder, new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry); FileOutputStream o = new FileOutputStream(out)) {
                    in.transferTo(o);
                }
                BaseLoader2 loader;
                try {
                    loader = PacketFactory.openFile(folder.getPath(), out.getName());
                } catch (Exception notALoader) {
                    continue;
                }
                loader.run();
                index = loader.getIndex();
                addAll(loader.getNotices());
                return;
            }
        }
        throw new FileNotFoundException(fileName);
    }
}
