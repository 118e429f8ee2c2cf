package seq;

import java.io.IOException;
import java.util.StringTokenizer;
import keyserver.DefaultMessageException;

/**
 * Reads an assembly file (AS, CO contig, BQ qualities, AF, RD read, QA, DS
 * lines): each contig and each read becomes a record with its bases, pads
 * ('*') as gaps. The version is the average record length that the format
 * detection measured.
 */
public class KeyFileParser extends PacketReader {
    private int version;

    public KeyFileParser(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public void parse() throws IOException, SizeException, DefaultMessageException {
        enforceSizeLimit();
        try {
            open();
            SampleBuffer last = null;
            String line = readNextLine();
            while (line != null) {
                StringTokenizer fields = new StringTokenizer(line);
                String tag = fields.nextToken();
                if ((tag.equals("CO") || tag.equals("RD")) && fields.hasMoreTokens()) {
                    last = new SampleBuffer();
                    last.setKey(fields.nextToken());
                    StringBuilder bases = new StringBuilder();
                    while ((line = reader.readLine()) != null && line.trim().length() > 0) {
                        bytesRead += line.length() + 1;
                        bases.append(line.trim().replace('*', '-'));
                    }
                    last.setData(bases.toString().getBytes());
                    if (accept(last)) {
                        packets.add(last);
                    }
                    updateProgress();
                } else if (tag.equals("BQ") && last != null) {
                    last.setQualities(readQualities(last.getData()));
                }
                line = readNextLine();
            }
        } finally {
            close();
        }
    }

    /** The qualities after a BQ line: one number for each base that is not a gap. */
    private byte[] readQualities(byte[] bases) throws IOException {
        byte[] qualities = new byte[bases.length];
        int i = 0;
        String line;
        while ((line = reader.readLine()) != null && line.trim().length() > 0) {
            bytesRead += line.length() + 1;
            StringTokenizer values = new StringTokenizer(line);
            while (values.hasMoreTokens()) {
                while (i < bases.length && bases[i] == '-') {
                    i++;
                }
                if (i < bases.length) {
                    qualities[i++] = (byte) Integer.parseInt(values.nextToken());
                } else {
                    values.nextToken();
                }
            }
        }
        return qualities;
    }

    @Override
    public void process(EntryList2 list) throws IOException, SizeException, DefaultMessageException {
        packets = list;
        parse();
    }

    @Override
    protected int baseMultiplier() {
        return version > 0 ? 2 : 3;
    }
}
