package seq;

import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;
import keyserver.DefaultMessageException;

/**
 * Reads base-call files (BEGIN_SEQUENCE name ... BEGIN_DNA, one "base quality
 * position" line a base, END_DNA ... END_SEQUENCE): the bases and their
 * qualities. As the secondary file of a record, it gives that record its
 * qualities.
 */
public class KeyringLoader extends PacketReader {

    public KeyringLoader(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void parse() throws IOException, SizeException, DefaultMessageException {
        enforceSizeLimit();
        try {
            open();
            SampleBuffer record;
            while ((record = readRecord()) != null) {
                if (accept(record)) {
                    packets.add(record);
                }
                updateProgress();
            }
        } finally {
            close();
        }
    }

    /** Gives each record of the list the qualities (and, where it has none, the bases) read for it. */
    @Override
    public void process(EntryList2 list) throws IOException, SizeException, DefaultMessageException {
        parse();
        for (int i = 0; i < packets.size(); i++) {
            SampleBuffer read = packets.get(i);
            SampleBuffer target = list.size() == 1 ? list.get(0) : list.getByKey(read.getKey());
            if (target == null) {
                continue;
            }
            if (target.getLength() == 0) {
                target.setData(read.getData());
            }
            // a complemented read takes its qualities reversed, and a pad in its bases quality 0
            byte[] q = target.isFlipped() ? reverseBytes(read.getQualities()) : read.getQualities();
            byte[] bases = target.getData();
            byte[] padded = new byte[bases.length];
            int n = 0;
            for (int k = 0; k < bases.length; k++) {
                if (bases[k] != '-' && n++ < q.length) {
                    padded[k] = q[n - 1];
                }
            }
            if (n == q.length) {
                target.setQualities(padded);
            } else {
                logEntry(target.getName(), fileName + ": " + read.getLength() + " != " + target.getLength());
            }
        }
    }

    private SampleBuffer readRecord() throws IOException {
        String line;
        while ((line = readNextLine()) != null && !line.startsWith("BEGIN_SEQUENCE")) {
        }
        if (line == null) {
            return null;
        }
        SampleBuffer record = new SampleBuffer();
        record.setKey(line.substring("BEGIN_SEQUENCE".length()).trim());
        while ((line = readNextLine()) != null && !line.equals("BEGIN_DNA")) {
        }
        ByteArrayOutputStream bases = new ByteArrayOutputStream();
        ByteArrayOutputStream qualities = new ByteArrayOutputStream();
        while ((line = readNextLine()) != null && !line.equals("END_DNA")) {
            StringTokenizer fields = new StringTokenizer(line);
            bases.write(Character.toUpperCase(fields.nextToken().charAt(0)));
            qualities.write(fields.hasMoreTokens() ? Integer.parseInt(fields.nextToken()) : 0);
        }
        if (line == null) {
            throw new IOException(fileName + ": END_DNA");
        }
        record.setData(bases.toByteArray());
        record.setQualities(qualities.toByteArray());
        return record;
    }

    @Override
    protected int baseMultiplier() {
        return 2;
    }
}
