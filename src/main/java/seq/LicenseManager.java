/*
 * Holds the trial license state. The constructor reads up to three copies of the record: one from
 * preferences, and two from files in platform-dependent directories whose names come from fixed
 * name lists. It merges them through KeyRecord.merge and creates a fresh record when none loads.
 * renew pushes the end time to at least now, writes the record to preferences and both files, then
 * reads the files back and throws CancelException if neither matches. checkLicense rejects invalid
 * records and, when ClockChecker rejects the stored end time, invalidates the record, renews it
 * and builds an expiry dialog.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Vector;

public class LicenseManager {

    // =========================================================================
    // Fields
    // =========================================================================

    private final String baseDir;
    /**
     * Directory used for the preferred file on Windows when KeyRecord.getCache() is non-null.
     */
    private final String altBaseDir;

    /**
     * File names tried for the preferred file on Windows; altPrimaryNames is the list used on
     * other platforms.
     */
    private final String[] primaryNames;
    private final String primaryDir;

    private final String[] altPrimaryNames;

    /**
     * fallbackDir with fallbackNames is used for the second file on Windows; altFallbackDir with
     * altFallbackNames is used elsewhere.
     */
    private final String fallbackDir;
    private final String[] fallbackNames;

    private final String altFallbackDir;
    private final String[] altFallbackNames;

    /**
     * Never null once the constructor returns, because a new record is created when loading yields
     * nothing.
     */
    private KeyRecord license;
    /**
     * True only when no stored record was found and a new one was created.
     */
    private boolean created;
    private String licenseKey;
    private boolean modified;
    private final boolean enabled;
    /**
     * Holds each file whose record loaded without an exception.
     */
    private Vector loadedFiles;

    // =========================================================================
    // Static string table
    // =========================================================================

    private static final String[] stringTable;

    // =========================================================================
    // Constructor
    // =========================================================================

    public LicenseManager(String licenseKey) {
        // When KeyRecord.getCache() is null, pickDir and findExisting also change their behaviour
        // through the same test.
        boolean noWindowed = KeyRecord.getCache() == null;

        this.license = null;
        this.created = false;
        this.modified = false;
        this.enabled = true;
        this.loadedFiles = new Vector();

        this.baseDir = IconLoader.ensureBaseDir();
        this.altBaseDir = IconLoader.getAltBaseDir();

        this.primaryNames = new String[]{
                stringTable[1], stringTable[15], stringTable[38], stringTable[39],
                stringTable[20], stringTable[0], stringTable[9], stringTable[27],
                stringTable[24], stringTable[30]};
        // primaryDir is baseDir plus a suffix taken from the string table.
        this.primaryDir = baseDir + stringTable[11];

        this.altPrimaryNames = new String[]{
                stringTable[43], stringTable[45], stringTable[40], stringTable[54],
                stringTable[2], stringTable[34], stringTable[23], stringTable[47],
                stringTable[41], stringTable[49]};

        this.fallbackDir = IconLoader.getFallbackDir();
        this.fallbackNames = new String[]{
                stringTable[6], stringTable[50], stringTable[17], stringTable[37],
                stringTable[44], stringTable[42], stringTable[48], stringTable[21],
                stringTable[4], stringTable[31]};

        this.altFallbackDir = this.baseDir;
        this.altFallbackNames = new String[]{
                stringTable[19], stringTable[46], stringTable[55], stringTable[29],
                stringTable[7], stringTable[28], stringTable[33], stringTable[26],
                stringTable[8], stringTable[5]};

        this.licenseKey = licenseKey;
        // Must run after every directory and name list is set, because pickFile reads them.
        loadLicense();

        if (this.license == null) {
            this.created = true;
            // A new record starts and ends at the current time, so isTrialExpired counts the 30
            // days from this moment.
            this.license = new KeyRecord(this.licenseKey,
                    System.currentTimeMillis(),
                    System.currentTimeMillis(), true);
        }

        if (noWindowed) {
            // Writes the current disabled flag back through its setter, and only when the cache is
            // null.
            ListenerHub.setDisabled(ListenerHub.isDisabled());
        }
    }

    // =========================================================================
    // Public static utility
    // =========================================================================

    public static boolean isWindowsOrMac() {
        return Platform.isWindows() || Platform.isMac();
    }

    // =========================================================================
    // Trial expiration check
    // =========================================================================

    public boolean isTrialExpired() {
        long currentTime = System.currentTimeMillis();
        long startTime = this.license.getStartTime();
        // 2592000000 ms = 30 × 24 × 3600 × 1000, which is 30 days. The test is inclusive: with a
        // start time s, the trial counts as expired from s + 2592000000 onward.
        return currentTime >= startTime + 2592000000L;
    }

    // =========================================================================
    // License loading and combining
    // =========================================================================

    private void loadLicense() {
        KeyRecord prefsRecord = null;
        try {
            // Any failure while reading preferences is logged and treated as no record.
            prefsRecord = LicenseLoader.newLoader().load();
        } catch (Exception e) {
            AppRuntime.logException(stringTable[13], e);
        }

        // When no candidate exists, pickFile returns a random name, the loader then hits
        // FileNotFoundException, and the result is null.
        KeyRecord rec1 = readLicenseFile(pickFile(true));
        KeyRecord rec2 = readLicenseFile(pickFile(false));
        combine(prefsRecord, rec1, rec2);
    }

    private KeyRecord readLicenseFile(File file) {
        FileLicenseLoader loader = new FileLicenseLoader(file);
        if (loader != null) {
            try {
                KeyRecord rec = loader.load();
                this.loadedFiles.add(file);
                return rec;
            } catch (FileNotFoundException e) {
                return null;
            } catch (Exception e) {
                // All other load errors are logged with the file path and yield null, so a damaged
                // file counts as missing.
                AppRuntime.logException(stringTable[12] + file + "", e);
                return null;
            }
        }
        return null;
    }

    private String pickDir(boolean useAlt) {
        boolean noWindowed = KeyRecord.getCache() == null;
        if (useAlt) {
            // With the cache null, the preferred pick falls through to the fallback directory, so
            // both picks share one directory and differ only in their name lists.
            String alt = Platform.isWindows() ? this.altBaseDir : this.primaryDir;
            if (!noWindowed) {
                return alt;
            }
        }
        return Platform.isWindows() ? this.fallbackDir : this.altFallbackDir;
    }

    private String[] pickNames(boolean useAlt) {
        if (useAlt) {
            return Platform.isWindows() ? this.primaryNames : this.altPrimaryNames;
        }
        return Platform.isWindows() ? this.fallbackNames : this.altFallbackNames;
    }

    private void combine(KeyRecord rec1, KeyRecord rec2, KeyRecord rec3) {
        // The preferences record is merged with the preferred file's record, and that result is
        // merged with the fallback file's record.
        this.license = KeyRecord.merge(KeyRecord.merge(rec1, rec2), rec3);
    }

    // =========================================================================
    // License renewal (write to files + preferences)
    // =========================================================================

    public void renew() throws CancelException {
        long now = System.currentTimeMillis();
        long endTime = this.license.getEndTime();
        // The end time never moves backward: if the stored end is later than now it is kept, and
        // otherwise it becomes now.
        long renewEnd = Math.max(endTime, now);
        this.license.setEndTime(renewEnd);

        // Each save logs its own errors, so a failure can only surface through verifyWrites.
        saveToPreferences();

        // pickFile reuses an existing file when it finds one; otherwise it picks a fresh random
        // name from the list.
        File f1 = pickFile(true);
        writeFile(f1);
        File f2 = pickFile(false);
        writeFile(f2);

        verifyWrites(f1, f2);
    }

    public void saveToPreferences() {
        try {
            LicenseWriter writer = LicenseWriter.newWriter();
            writer.save(this.license);
        } catch (Exception e) {
            AppRuntime.logException(stringTable[22], e);
        }
    }

    private void writeFile(File file) {
        try {
            FileLicenseWriter writer = new FileLicenseWriter(file);
            writer.save(this.license);
        } catch (Exception e) {
            AppRuntime.logException(stringTable[36] + file + "", e);
        }
    }

    private void verifyWrites(File f1, File f2) throws CancelException {
        boolean ok1 = fileMatches(f1);
        boolean ok2 = fileMatches(f2);
        // Succeeds if at least one file reads back equal to the in-memory record. The preferences
        // copy is not checked.
        if (ok1 || ok2) return;
        throw new CancelException();
    }

    private boolean fileMatches(File file) {
        try {
            KeyRecord loaded = new FileLicenseLoader(file).load();
            return loaded.matches(this.license);
        } catch (Exception e) {
            AppRuntime.logException(stringTable[3] + file, e);
            return false;
        }
    }

    // =========================================================================
    // License checking (clock tampering, expiry)
    // =========================================================================

    public boolean checkLicense() {
        // The clock check only runs on a record that is already valid.
        if (!this.license.isValid()) return false;
        if (isClockTampered()) {
            showExpiredDialog();
            return false;
        }
        return true;
    }

    private boolean isClockTampered() {
        // Any exception thrown by ClockChecker.verify counts as clock tampering; the current date
        // and the end date are logged.
        Date endDate = new Date(this.license.getEndTime());
        ClockChecker checker = new ClockChecker();
        try {
            checker.verify(endDate);
            return false;
        } catch (Exception e) {
            AppRuntime.logException(
                    stringTable[10] + new Date() + stringTable[32] + endDate,
                    e);
            return true;
        }
    }

    private void showExpiredDialog() {
        // The record is invalidated before renew so that every persisted copy carries the invalid
        // flag. A renew failure, including CancelException, is only logged.
        this.license.setValid(false);
        try {
            renew();
        } catch (Exception e2) {
            AppRuntime.logException(stringTable[14], e2);
        }

        String title = stringTable[51];
        // The message inserts the application name twice among the table strings.
        String message = AppRuntime.getAppName() + stringTable[52]
                + stringTable[53] + stringTable[25] + "\n"
                + stringTable[35] + stringTable[16]
                + AppRuntime.getAppName() + "" + stringTable[18];
        OptionDialog dialog = new OptionDialog(
                AppRuntime.getParentFrame(), title, message, 0, false);
    }

    // =========================================================================
    // File selection
    // =========================================================================

    private File pickFile(boolean preferred) {
        String dir = pickDir(preferred);
        String[] names = pickNames(preferred);

        // Reusing an existing file makes later writes go to the same path.
        File foundFile = findExisting(dir, names);
        if (foundFile == null) {
            foundFile = randomFile(dir, names);
        }
        return foundFile;
    }

    private File findExisting(String dir, String[] names) {
        boolean noWindowed = KeyRecord.getCache() == null;
        int i = 0;
        while (i < names.length) {
            File candidate = new File(dir, names[i]);
            if (candidate.exists()) {
                return candidate;
            }
            i++;
            // With the cache null, only names[0] is checked. Otherwise the names are tried in
            // order and the first existing one wins.
            if (noWindowed) break;
        }
        return null;
    }

    private File randomFile(String dir, String[] names) {
        // Math.random is below 1, so idx falls in 0 to length − 1; for example 0.95 × 10 gives 9.
        int idx = (int) (Math.random() * (double) names.length);
        return new File(dir, names[idx]);
    }

    // =========================================================================
    // Expiry date formatting
    // =========================================================================

    public String formatExpiry() {
        // The date is derived from the start time plus 30 days, not from the stored end time.
        long endTime = this.license.getStartTime() + 2592000000L;
        Date expiry = new Date(endTime);
        return DateFormats.format(expiry);
    }

    // =========================================================================
    // String decryption
    // =========================================================================

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // A one-character string gets an extra XOR with 0x65 first.
            chars[0] ^= 0x65;
        }
        return chars;
    }

    /**
     * Uses the same position-modulo-7 XOR scheme as the other classes, but with its own seven
     * values.
     */
    private static String decodeString(int seed, char[] chars) {
        int mask = seed;
        int len = chars.length;
        int i = 0;
        while (len > i) {
            int key;
            switch (i % 7) {
                case 0: key = 6; break;
                case 1: key = 48; break;
                case 2: key = 77; break;
                case 3: key = 13; break;
                case 4: key = 2; break;
                case 5: key = 8; break;
                default: key = 101; break;
            }
            chars[i] = (char) (chars[i] ^ (mask ^ key));
            i++;
        }
        return new String(chars).intern();
    }

    // =========================================================================
    // Static initializer — builds stringTable from encrypted literals
    // =========================================================================

    static {
        // Decodes the packed literals into 56 table slots. Each chunk begins one character after
        // pos. The character that follows a chunk gives the next chunk's length, and the increment
        // at the top of the loop then skips over it. After the first block the loop switches to a
        // second block with its own key and first length, and lastBlock ends the loop after that
        // one.
        String[] table = new String[56];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 13;
        int pos = -1;
        int key = 85;
        boolean lastBlock = false;
        // Pre-filling makes every slot non-null even if fewer strings are decoded.
        java.util.Arrays.fill(table, "");
        while (dataLength > 0) {
            pos++;
            table[count++] = decodeString(key, toXorChars(data.substring(pos, pos + partLength)));
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block is decoded with its own key
            data = "";
            dataLength = "".length();
            partLength = 23;
            pos = -1;
            key = 46;
            lastBlock = true;
        }
        stringTable = table;
    }
}
