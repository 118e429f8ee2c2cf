package seq;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class LogEntry {
    private String timestamp;
    private String message;
    private int level;
    private String source;
    private static final String[] strings;

    static {
        String[] _decoded = new String[7];
        int _decodedIndex = 0;
        String _encoded = "";
        int _encodedLength = _encoded.length();
        int _charCount = 2;
        int _key = 118;
        int _offset = -1;
        java.util.Arrays.fill(_decoded, "");
        while (_encodedLength > 0) {
            _offset++;
            _decoded[_decodedIndex++] = decryptString(_key, xorChars(_encoded.substring(_offset, _offset
                    + _charCount)));
            _offset += _charCount;
            if (_offset < _encodedLength) _charCount = _encoded.charAt(_offset);
            else if (_key == 118) {
                // the second block is decoded with its own key
                _encoded = "";
                _encodedLength = _encoded.length();
                _charCount = 11;
                _offset = -1;
                _key = 85;
            } else break;
        }
        strings = _decoded;
    }

    public LogEntry(String message, int level, String timeStamp, String source) {
        this.message = message.replace('\n', ' ').replace('\r', ' ');
        this.level = level;
        this.source = source;
        this.timestamp = timeStamp;
    }

    public LogEntry(String message, int level, String source) {
        this.message = message.replace('\n', ' ').replace('\r', ' ');
        this.level = level;
        this.source = source;
        Date e = new Date();
        DateFormat formatter =
                DateFormat.getDateInstance(3);

        timestamp = formatter.format(e) + " ";
        formatter =
                new SimpleDateFormat(strings[3]);
        formatter.setTimeZone(TimeZone.getDefault());
        timestamp +=
                formatter.format(e);
    }

    public LogEntry(String line) {
        parse(line);
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        switch (level) {
            case 1:
                return strings[2];
            case 2:
                return strings[4];
            case 3:
                return strings[6];
            case 4:
                return strings[5];
        }
        return strings[1];
    }

    public int levelFromName(String s) {
        if (s.equals(strings[2])) return 1;
        if (s.equals(strings[6])) return 3;
        if (s.equals(strings[5])) return 4;
        if (s.equals(strings[4])) return 2;
        return 0;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        if (source == null) {
            return timestamp + "\t" + getLevelName() + "\t" + message + strings[0];
        }
        return timestamp + "\t" + getLevelName() + "\t" + message + "\t" + source + strings[0];
    }

    public void parse(String line) {
        try {
            Vector v = new Vector();
            int offset = 0;
            int i = line.indexOf("\t");
            do {
                if (i <= 0) break;
                String s = line.substring(offset, i);
                s = s.trim();
                v.addElement(s);
                offset = i + "\t".length();
                i = line.indexOf("\t", offset);
            } while (true);
            v.addElement(line.substring(offset).trim());
            timestamp = (String) v.elementAt(0);
            level = levelFromName((String) v.elementAt(1));
            message = (String) v.elementAt(2);
            if (v.size() > 3)
                source = (String) v.elementAt(3);
        } catch (ArrayIndexOutOfBoundsException x) {
            timestamp = "";
            level = 0;
            message = "";
            source = null;
        }
    }

    private static char[] xorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) data[0] ^= '[';
        return data;
    }

    private static String decryptString(int _decryptionKey, char[] _data) {
        for (int _dataIndex = 0, _dataLength = _data.length; _dataIndex < _dataLength; _dataIndex++) {
            _data[_dataIndex] ^= _decryptionKey;
            int _mod = _dataIndex % 7;
            switch (_mod) {
                case 0:
                    _data[_dataIndex] ^= '8';
                    break;
                case 1:
                    _data[_dataIndex] ^= '#';
                    break;
                case 2:
                    _data[_dataIndex] ^= 'p';
                    break;
                case 3:
                    _data[_dataIndex] ^= '\u000b';
                    break;
                case 4:
                    _data[_dataIndex] ^= '\f';
                    break;
                case 5:
                    _data[_dataIndex] ^= 'I';
                    break;
                default:
                    _data[_dataIndex] ^= '[';
            }
        }
        return new String(_data).intern();
    }
}
