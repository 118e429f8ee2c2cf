package seq;

import java.util.StringTokenizer;
import keyserver.EmptyException;

public class RecordLine {
    private String name;
    private String location;
    private String revision;
    private String suffix;
    int major;
    int minor;
    boolean hasBranch;
    String branch;
    public final String placeholder;
    private static final String[] TOKENS;

    // Decodes the packed token table in two passes with different keys
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 82;
            pos++;
            String chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
            int pass = -1;
            while (true) {
                final String value = decodeString(key, toPaddedChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        TOKENS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                }
                key = 31;
                pos++;
                chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
                pass = 0;
            }
        }
    }

    public RecordLine(final String versionString) {
        final int guard = Setting.getState();
        this.placeholder = RecordLine.TOKENS[2];
        final StringTokenizer tokenizer = new StringTokenizer(versionString);
        final int n = tokenizer.countTokens();
        try {
            if (n < 4 || n > 5) {
                throw new EmptyException(RecordLine.TOKENS[3]);
            }
        } catch (EmptyException e) {
            throw rethrow(e);
        }
        this.name = tokenizer.nextToken();
        this.location = tokenizer.nextToken();
        this.revision = tokenizer.nextToken("");
        String v;
        split:
        {
            if (this.location.indexOf(RecordLine.TOKENS[1]) > 0) {
                this.hasBranch = true;
                final StringTokenizer splitter = new StringTokenizer(this.location, RecordLine.TOKENS[1]);
                v = splitter.nextToken();
                this.branch = splitter.nextToken();
                if (guard == 0) {
                    break split;
                }
            }
            this.hasBranch = false;
            final StringTokenizer splitter = new StringTokenizer(this.location, RecordLine.TOKENS[0]);
            v = splitter.nextToken();
            this.branch = splitter.nextToken();
        }
        if (v.indexOf("") > 0) {
            final StringTokenizer parts = new StringTokenizer(v, "");
            try {
                this.major = this.parseVersion(parts.nextToken());
                this.minor = Integer.parseInt(parts.nextToken());
                if (guard == 0) {
                    return;
                }
            } catch (EmptyException e) {
                throw rethrow(e);
            }
        }
        try {
            if (this.location.indexOf("") > 0) {
                try {
                    final StringTokenizer parts = new StringTokenizer(v, "");
                    this.major = this.parseVersion(parts.nextToken());
                    this.minor = Integer.parseInt(parts.nextToken()) * -1;
                    if (guard == 0) {
                        return;
                    }
                } catch (EmptyException e) {
                    throw rethrow(e);
                }
            }
        } catch (EmptyException e) {
            throw rethrow(e);
        }
        try {
            this.major = this.parseVersion(v);
            this.minor = 0;
        } catch (EmptyException e) {
            throw rethrow(e);
        }
    }

    private int parseVersion(final String text) {
        final int splitIndex = text.lastIndexOf("");
        String number;
        final int guard = Setting.getGuard();
        if (splitIndex < 0) {
            number = text;
            if (guard == 0) {
                this.suffix = text.substring(0, splitIndex);
                number = text.substring(splitIndex + 1);
            }
        } else {
            this.suffix = text.substring(0, splitIndex);
            number = text.substring(splitIndex + 1);
        }
        return Integer.parseInt(number);
    }

    public boolean isCompatible(final RecordLine other) {
        try {
            if (this.hasBranch && other.hasBranch) {
                return true;
            }
        } catch (EmptyException e) {
            throw rethrow(e);
        }
        try {
            if (this.hasBranch) {
                return false;
            }
        } catch (EmptyException e) {
            throw rethrow(e);
        }
        try {
            if (!other.hasBranch) {
                return true;
            }
            return false;
        } catch (EmptyException e) {
            throw rethrow(e);
        }
    }

    public void merge(final RecordLine other) {
        try {
            this.branch += other.branch;
            if (!this.revision.trim().equalsIgnoreCase(other.revision.trim())) {
                this.revision = RecordLine.TOKENS[2];
            }
        } catch (EmptyException e) {
            throw rethrow(e);
        }
    }

    public String format() {
        final int guard = Setting.getGuard();
        final StringBuffer buffer = new StringBuffer(this.name);
        try {
            buffer.append(" ");
            if (this.suffix != null) {
                buffer.append(this.suffix);
                buffer.append("");
            }
        } catch (EmptyException e) {
            throw rethrow(e);
        }
        numbers:
        {
            try {
                buffer.append(this.major);
                if (this.minor > 0) {
                    buffer.append("");
                    buffer.append(this.minor);
                    if (guard != 0) {
                        break numbers;
                    }
                }
            } catch (EmptyException e) {
                throw rethrow(e);
            }
            try {
                if (this.minor < 0) {
                    buffer.append(this.minor);
                }
            } catch (EmptyException e) {
                throw rethrow(e);
            }
        }
        try {
            buffer.append(this.hasBranch ? RecordLine.TOKENS[1] : RecordLine.TOKENS[0]);
        } catch (EmptyException e) {
            throw rethrow(e);
        }
        buffer.append(this.branch);
        buffer.append(" ");
        buffer.append(this.revision);
        return new String(buffer);
    }

    private static EmptyException rethrow(final EmptyException exception) {
        return exception;
    }

    private static char[] toPaddedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ':';
        }
        return chars;
    }

    private static String decodeString(final int x, final char[] A) {
        final int n = A.length;
        for (int i = 0; i < n; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 58;
                    break;
            }
            A[i] = (char) (A[i] ^ (x ^ mask));
        }
        return new String(A).intern();
    }
}
