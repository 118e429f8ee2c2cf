package seq;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

// A set of sequences in FASTA form: read from text, or filled with items and file names and written to a file
// that an external task reads.
class Archive {
    private final Vector<Item> tracks = new Vector<Item>();
    private final Vector<String> files = new Vector<String>();
    private String name;
    private File target;

    // Parses FASTA text: each '>' line starts a sequence named by the rest of the line.
    void importFile(String name, String text) {
        this.name = name;
        String current = null;
        StringBuilder residues = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (line.startsWith(">")) {
                add(current, residues);
                current = line.substring(1).trim();
                residues.setLength(0);
            } else if (current != null) {
                residues.append(line.trim());
            }
        }
        add(current, residues);
    }

    private void add(String itemName, StringBuilder residues) {
        if (itemName != null) {
            tracks.add(new Item(itemName, residues.toString()));
        }
    }

    Item[] getTracks() {
        return tracks.toArray(new Item[tracks.size()]);
    }

    // The file that the archive is written to.
    void b(File file) {
        target = file;
    }

    // Names of further files that go with the sequences.
    void a(String[] names) {
        for (String n : names) {
            files.add(n);
        }
    }

    // Writes the sequences (each under its name, in lines of 60) and then the file names, under the entry name.
    void a(String entry) throws IOException {
        name = entry;
        Writer out = new FileWriter(target);
        try {
            for (Item item : tracks) {
                out.write('>' + item.getName() + '\n');
                String text = item.getResidues();
                for (int i = 0; i < text.length(); i += 60) {
                    out.write(text.substring(i, Math.min(text.length(), i + 60)) + '\n');
                }
            }
            for (String file : files) {
                out.write(';' + file + '\n');
            }
        } finally {
            out.close();
        }
    }

    void add(Item item) {
        tracks.add(item);
    }
}
