package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import keyserver.ParseFailureException;

/**
 * Reads the index of an assembly project (AS, CO contig and its consensus, AF
 * read placement, RD read and its bases, DS the read's trace and base-call
 * files) into a catalog: a block for each contig, holding its reads.
 */
public class DumpReader {
    private final File file;
    private final NoticeBuffer logger = new NoticeBuffer();
    private final CompositeNode catalog = new CompositeNode();
    private int recordCount;
    private int extraCount;

    public DumpReader(String directory, String fileName) {
        this.file = new File(directory, fileName);
    }

    public void load() throws ParseFailureException, SizeException, IOException {
        catalog.setLabel(file.getName());
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            TextBlock contig = null;
            SampleBuffer read = null;
            String line;
            while ((line = in.readLine()) != null) {
                StringTokenizer fields = new StringTokenizer(line);
                if (!fields.hasMoreTokens()) {
                    continue;
                }
                String tag = fields.nextToken();
                if (tag.equals("CO")) {
                    contig = new TextBlock();
                    contig.setKey(next(fields, line));
                    contig.setData(readBases(in));
                    catalog.addChild(contig);
                    extraCount++;
                } else if (tag.equals("AF") && contig != null) {
                    String name = next(fields, line);
                    SampleBuffer placed = new SampleBuffer();
                    placed.setKey(name);
                    placed.setFlipped(next(fields, line).equals("C"));
                    placed.setFirstMarker(Integer.parseInt(next(fields, line)));
                    placed.setPrimarySource("");
                    placed.setSecondarySource("");
                    contig.addChild(placed);
                } else if (tag.equals("RD") && contig != null) {
                    read = contig.getChildren().getByKey(next(fields, line));
                    if (read == null) {
                        logger.add2(file.getName(), line);
                    } else {
                        read.setData(readBases(in));
                        recordCount++;
                    }
                } else if (tag.equals("DS") && read != null) {
                    while (fields.hasMoreTokens()) {
                        String key = fields.nextToken();
                        if (key.equals("CHROMAT_FILE:") && fields.hasMoreTokens()) {
                            read.setPrimarySource(fields.nextToken());
                        } else if (key.equals("PHD_FILE:") && fields.hasMoreTokens()) {
                            read.setSecondarySource(fields.nextToken());
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            throw new ParseFailureException(file.getName() + ": " + e.getMessage());
        }
    }

    private static String next(StringTokenizer fields, String line) throws ParseFailureException {
        if (!fields.hasMoreTokens()) {
            throw new ParseFailureException(line);
        }
        return fields.nextToken();
    }

    /** The bases up to the next empty line, pads ('*') as gaps. */
    private static byte[] readBases(BufferedReader in) throws IOException {
        StringBuilder bases = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null && line.trim().length() > 0) {
            bases.append(line.trim().replace('*', '-'));
        }
        return bases.toString().getBytes();
    }

    public NoticeBuffer getLogger() {
        return logger;
    }

    public CompositeNode getCatalog() {
        return catalog;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
