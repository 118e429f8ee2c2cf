package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SequenceReader {
    SampleBuffer session;
    NoticeBuffer reporter;
    Vector usedNames = new Vector(10);
    private boolean continuation;
    private final boolean disabled = false;
    private boolean lenient;
    private BufferedReader reader;
    private final String tag;
    private static final String[] strings;

    public SequenceReader(BufferedReader reader, NoticeBuffer reporter, SampleBuffer session, boolean continuation) {
        tag = strings[9];
        this.reader = reader;
        this.reporter = reporter;
        this.session = session;
        this.continuation = continuation;
        lenient = App.settings().getBoolean(strings[24], true);
    }

    public String readBlock(String input) throws IOException {
        String line;
        // Append following lines while the header ends with the continuation marker
        while (input.trim().endsWith("")) {
            line = reader.readLine().trim();
            if (continuation) {
                line = line.substring(strings[19].length()).trim();
            }
            input = input + line;
        }
        RecordBlock block = parseItems(input);
        try {
            StringBuffer buffer = new StringBuffer(1000);
            while ((line = reader.readLine()) != null && isBlankLine(line)) {
                if (continuation) {
                    line = line.substring(strings[19].length());
                }
                if (block == null) continue;
                buffer.append(line.trim());
                buffer.append("\n");
            }
            if (block != null) {
                block.setBody(buffer);
                block.parse();
            }
        }
        finally {
            storeResults(block);
        }
        return line;
    }

    public String readCommand(String _command) throws IOException {
        if (_command.indexOf(strings[23]) >= 0) {
            App.log(strings[1] + _command + "");
            return reader.readLine();
        }
        RangeSpec rangeSpec;
        try {
            rangeSpec = new RangeSpec(this, _command);
        }
        catch (RuntimeException runtimeException) {
            NoticeBuffer noticeBuffer = this.reporter;
            String string2 = this.session.getName();
            StringBuilder stringBuilder = new StringBuilder();
            noticeBuffer.add2(string2, stringBuilder.append(strings[21]).append(_command).append(strings[25]).toString());
            return reader.readLine();
        }
        String line = _command;
        try {
            while (this.isBlankLine(line = reader.readLine())) {
                RangeSpec.accept(rangeSpec, line);
            }
            if (!this.lenient && !rangeSpec.hasRange()) {
                return line;
            }
            this.saveRecord(strings[11], rangeSpec.minValue, rangeSpec.maxValue, RangeSpec.textOf(rangeSpec));
            return line;
        }
        catch (RuntimeException runtimeException) {
            NoticeBuffer noticeBuffer = this.reporter;
            String string3 = this.session.getName();
            StringBuilder stringBuilder = new StringBuilder();
            noticeBuffer.add2(string3, stringBuilder.append(strings[18]).append(line).append(strings[25]).toString());
        }
        return line;
    }

    private RecordBlock parseItems(String _line) {
        RecordBlock recordBlock = new RecordBlock(this, null);
        try {
            _line = _line.substring(_line.indexOf(strings[22]) + strings[22].length() + 1).trim();
            String[] stringArray = tokenize(_line, recordBlock);
            int n = 0;
            while (n < stringArray.length) {
                SequenceEntry sequenceEntry = new SequenceEntry(this, stringArray[n], n);
                recordBlock.addEntry(sequenceEntry);
                ++n;
            }
            return recordBlock;
        }
        catch (Throwable throwable) {
            System.err.println(_line);
            throwable.printStackTrace();
            String string2 = _line;
            if (_line.length() >= 25) {
                string2 = _line.substring(0, 25) + strings[0];
            }
            reporter.add2(session.getName(), strings[3] + string2 + "");
            return null;
        }
    }

    private void storeResults(RecordBlock block) {
        SequenceEntry sequenceEntry;
        String string;
        if (block == null) return;
        String string2 = this.buildHeader(block.name, block.numbered);
        int size = block.entries.size();
        int n = 0;
        while (n < size) {
            sequenceEntry = (SequenceEntry)block.entries.elementAt(n);
            if (strings[9].equals(sequenceEntry.name)) {
                string = string2 + " " + strings[16] + " ";
                string = block.numbered ? string + (n + 1) : string + (n + 1);
                string = string + "\n" + block.text;
                this.saveRecord(strings[13], sequenceEntry.start, sequenceEntry.end, string);
            }
            ++n;
        }
        this.storeSummary(block, string2);
    }

    String buildHeader(String _name, boolean _numbered) {
        String string;
        String string2 = strings[17];
        if (_name != null && _name.length() > 0) {
            string2 = string2 + _name + strings[15];
        } else {
            string2 = string2 + strings[12];
        }
        string = string2;
        if (_numbered) {
            string = string2 + strings[10];
        }
        return string;
    }

    final String extractName(String _comment) {
        String string = strings[8];
        int n = _comment.toLowerCase().indexOf(strings[7]);
        if (n >= 0) {
            int n2 = _comment.indexOf("", n + strings[7].length() + 1);
            int n3 = _comment.indexOf("", n2 + 1);
            try {
                while (n3 > 0 && _comment.charAt(n3 + 1) == '\"') {
                    n3 = _comment.indexOf("", n3 + 2);
                }
            }
            catch (RuntimeException runtimeException) {
                // running past the end of the comment ends the scan
            }
            if (n2 >= 0 && n3 >= 0 && n3 > n2) {
                string = _comment.substring(n2 + 1, n3);
            }
        }
        return this.uniqueName(string);
    }

    private String uniqueName(String string) {
        String string2 = string;
        int n = 2;
        while (this.usedNames.contains(string2) && n < 1000) {
            string2 = string + strings[20] + n;
            ++n;
        }
        return string2;
    }

    private void storeSummary(RecordBlock block, String _header) {
        String string;
        if (block.count > 0) {
            string = strings[6] + (block.count + 1);
        } else {
            string = "";
        }
        String string2 = string + "\n" + _header + "\n";
        string2 = string2 + block.summary();
        this.saveRecord(strings[5], block.lineNumber, block.lineNumber, string2);
    }

    private void saveRecord(String category, int start, int end, String text) {
        Task task = ElementFactory.create(category, null);
        task.setCategory(category);
        task.setStart(start);
        task.setEnd(end);
        task.setDate(new Date(System.currentTimeMillis()));
        task.setText(text);
        task.setName(strings[14]);
        task.setContext(strings[2]);
        session.addItem(task);
    }

    private String[] tokenize(String line, RecordBlock block) {
        int n;
        String string = line.toLowerCase();
        int n2 = string.indexOf(strings[4]);
        if (n2 >= 0) {
            block.numbered = true;
        }
        n2 = string.indexOf(strings[23]);
        if (n2 >= 0) {
            line = line.substring(n2 + 5);
        }
        line = line.replace('(', ' ').replace(')', ' ').trim();
        StringTokenizer stringTokenizer = new StringTokenizer(line, "");
        Vector<String> vector = new Vector<String>();
        while (stringTokenizer.hasMoreTokens()) {
            line = stringTokenizer.nextToken();
            line = line.trim();
            n = line.indexOf(strings[4]);
            if (n >= 0) {
                line = line.substring(strings[4].length() + 1);
            }
            vector.add(line);
        }
        n2 = vector.size();
        return vector.toArray(new String[n2]);
    }

    // A line counts as blank when its leading columns hold only whitespace
    private boolean isBlankLine(String s) {
        try {
            if (this.continuation) {
                s = s.substring(5, 21);
            } else {
                s = s.substring(0, 6);
            }
        }
        catch (RuntimeException runtimeException) {
            return false;
        }
        return s.trim().equals("");
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 0x4e;
        }
        return cArray;
    }

    private static String decode(int key, char[] cArray) {
        for (int n = 0; n < cArray.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 78;
                    break;
            }
            cArray[n] = (char) (cArray[n] ^ (key ^ mask));
        }
        return new String(cArray).intern();
    }

    // Decodes the string table
    static {
        String[] stringArray = new String[26];
        int n3 = 0;
        String data = "";
        int length = "".length();
        char c = '\u0004';
        int n4 = -1;
        java.util.Arrays.fill(stringArray, "");
        outer:
        while (true) {
            int key = 127;
            n4++;
            String string = length > 0 ? data.substring(n4, n4 + c) : "";
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(string));
                switch (stage) {
                    case 0:
                        stringArray[n3++] = decoded;
                        if ((n4 += c) < length) {
                            c = data.charAt(n4);
                            break;
                        }
                        strings = stringArray;
                        break outer;
                    default:
                        stringArray[n3++] = decoded;
                        if ((n4 += c) < length) {
                            c = data.charAt(n4);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        c = '\u0013';
                        n4 = -1;
                        break;
                }
                key = 87;
                n4++;
                string = length > 0 ? data.substring(n4, n4 + c) : "";
                stage = 0;
            }
        }
    }
}
