/*
 * Marks this instance's use of a directory with a stamp file and removes stale stamp files found
 * there. The constructor names the file from a fixed prefix and the current date, registers it for
 * deletion on exit and starts a daemon Timer that runs TargetTask at once and then every 300000
 * ms. touchStamp writes the current time into the file. cleanOlderThan reads each matching file
 * through a lightweight instance, deletes the expired ones and stops at the first one still fresh.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class TempFileCleaner {
    final String fileNamePrefix;
    private File directory;
    private File stampFile;
    String stampFileName;
    /**
     * Interval of the cleanup timer and base stamp lifetime, set to 300000 ms in the static
     * initializer.
     */
    private static long maxAgeMillis;
    private Timer cleanupTimer;
    /**
     * The two most recent stamp times: writeStamp moves previousStampTime into lastStampTime
     * before recording the new time.
     */
    private long lastStampTime;
    private long previousStampTime;
    private static final String[] messages;

    static {
        // Decode the string table, chunk by chunk, from two encoded sources
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 29;
            pos++;
            String chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        maxAgeMillis = 300000L;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '(';
                        pos = -1;
                        break;
                }
                key = 78;
                pos++;
                chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    TempFileCleaner(File directory) {
        this.fileNamePrefix = messages[6];
        this.directory = directory;
        // The stamp uses the date pattern in messages[4] and is taken once, so the file name stays
        // fixed for this instance.
        String stamp = this.formatStamp();
        this.stampFileName = (new StringBuilder()).append(messages[6]).append(stamp).toString();
        this.stampFile = new File(this.directory, this.stampFileName);
        // deleteOnExit acts only on normal JVM termination; a killed process leaves the file
        // behind for a later cleanOlderThan to find.
        this.stampFile.deleteOnExit();
        this.scheduleCleanup();
    }

    private void scheduleCleanup() {
        // A daemon timer does not keep the JVM alive; the task starts with no delay and repeats
        // every maxAgeMillis.
        this.cleanupTimer = (new Timer(true));
        this.cleanupTimer.schedule(new TargetTask(this, null), 0L, maxAgeMillis);
    }

    private String formatStamp() {
        return (new SimpleDateFormat(messages[4])).format(new Date());
    }

    /**
     * Used for files found by cleanOlderThan. It starts no timer and registers no exit deletion,
     * so stopCleanup on such an instance only deletes the file.
     */
    private TempFileCleaner(File stampFile, boolean unused) {
        this.fileNamePrefix = messages[6];
        this.stampFile = stampFile;
        this.directory = stampFile.getParentFile();
        this.stampFileName = stampFile.getName();
    }

    public boolean cleanOlderThan(long maxAge) {
        int[] flags = Environment.getControlFlags();
        File[] files = this.directory.listFiles(new ExpiryFileFilter(this, null));
        // A null listing (the directory is missing or unreadable) or an empty one means nothing to
        // clean, and the method returns true.
        if (files != null && files.length != 0) {
            // The limit is computed once from this instance's own stamp history and applies to
            // every file checked.
            long adjustedMaxAge = this.adjustMaxAge(maxAge);
            int index = 0;
            boolean expired;

            while (index < files.length) {
                File file = files[index];
                TempFileCleaner cleaner = new TempFileCleaner(file, false);
                expired = cleaner.isStampExpired(adjustedMaxAge);
                // When Environment.getControlFlags returns null, only the first file is checked,
                // and its expiry is returned without deleting it.
                if (flags == null) {
                    return expired;
                }

                // The first stamp still within the limit ends the scan with false. Expired files
                // before it are already deleted, and files after it are not checked.
                if (!expired) {
                    return false;
                }

                AppRuntime.logLine((new StringBuilder()).append(messages[0]).append(file).toString());
                cleaner.stopCleanup();
                if (flags == null) {
                    return false;
                }

                ++index;
                if (flags == null) {
                    break;
                }
            }

            return true;
        }

        return true;
    }

    private long adjustMaxAge(long maxAge) {
        // Example: after two writes 60000 ms apart, checked 100000 ms after the older one,
        // isRecentlyStamped holds and the limit becomes 1.2 × 300000 = 360000 ms, whatever maxAge
        // was passed. Otherwise maxAge is used as given.
        return this.isRecentlyStamped() ? (long) (1.2D * (double) maxAgeMillis) : maxAge;
    }

    private boolean isRecentlyStamped() {
        // Until two writes have happened, lastStampTime is still zero, so no adjustment applies.
        if (this.lastStampTime <= 0L) {
            return false;
        }

        // A stamp newer than the one written after it, as when the clock moves back, also turns
        // the adjustment off.
        if (this.lastStampTime > this.previousStampTime) {
            return false;
        }

        // The older stamp must be at most 2 × 300000 = 600000 ms old.
        return System.currentTimeMillis() - this.lastStampTime <= 2L * maxAgeMillis;
    }

    private boolean isStampExpired(long maxAge) {
        long now;
        try {
            // A read failure, or any other error such as an empty or non-numeric line failing
            // Long.parseLong, is logged and the file is treated as expired.
            long stamp = this.readStamp();
            now = System.currentTimeMillis();
            // Example: with a stamp of 1000 and a limit of 360000, the file counts as expired once
            // the clock passes 361000.
            return now > stamp + maxAge;
        } catch (IOException e) {
            AppRuntime.logException((new StringBuilder()).append(messages[2]).append(this.stampFile).toString(), e);
        } catch (Throwable e) {
            AppRuntime.logException((new StringBuilder()).append(messages[3]).append(this.stampFile).toString(), e);
        }

        return true;
    }

    private long readStamp() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(this.stampFile));

        long stamp;
        try {
            // Only the first line is parsed; a file with no line gives parseLong null, which
            // throws NumberFormatException.
            stamp = Long.parseLong(reader.readLine());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // A failure while closing is rethrown unchanged as this method's IOException.
                throw unwrapIo(e);
            }
        }

        return stamp;
    }

    public void stopCleanup() {
        try {
            // Cancelling stops later timer runs; the stamp file is deleted whether or not a timer
            // existed.
            if (this.cleanupTimer != null) {
                Timer timer = this.cleanupTimer;
                timer.cancel();
            }

            IconLoader.deleteFile(this.stampFile);
        } catch (IOException e) {
            // A failed delete is logged with the file name instead of propagating.
            AppRuntime.logException((new StringBuilder()).append(messages[1]).append(this.stampFile).toString(), e);
        }

    }

    final void touchStamp() {
        this.writeStamp(System.currentTimeMillis());
    }

    private void writeStamp(long stampTime) {
        // The times shift before the write, so they change even when writing fails.
        this.lastStampTime = this.previousStampTime;
        this.previousStampTime = stampTime;
        PrintWriter writer = null;

        try {
            try {
                // FileWriter replaces the file's content, so a successful write leaves only the
                // latest time.
                writer = new PrintWriter(new FileWriter(this.stampFile));
                writer.println(Long.toString(stampTime));
                writer.flush();
            } catch (IOException e) {
                // A write failure is logged under messages[5] and not rethrown; the finally block
                // still closes the writer if it was opened.
                AppRuntime.logException(messages[5], e);
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }

    private static IOException unwrapIo(IOException e) {
        return e;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 38;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        int i = 0;
        while (len > i) {
            char ch = chars[i];
            int mask = switch (i % 7) {
                case 0 -> 6;
                case 1 -> 74;
                case 2 -> 117;
                case 3 -> 67;
                case 4 -> 74;
                case 5 -> 12;
                default -> 38;
            };
            chars[i] = (char) (ch ^ mask ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
