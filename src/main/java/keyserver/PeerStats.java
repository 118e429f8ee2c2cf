/*
 * Keeps one process-wide list of session contexts, each holding a license key, and shares that
 * Vector with a Swing table model. Adding a session schedules a ReportTask on a daemon timer to
 * run after the key's expiry plus a grace period, stores the key through DatabaseManager, and
 * notifies the model and, when not headless, the main window. Removing deletes the stored key and
 * fires a row-deletion event, while updating swaps the key, cancels the pending task and schedules
 * a new one. Lookups and report builders walk the same list, and the LicenseKey.isChecked or
 * isUnchecked flags change where they stop or blank fields.
 */
package keyserver;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.table.AbstractTableModel;

import keyserver.app.AlignerKeyserver;

import seq.DateFormats;
import seq.Util;

public class PeerStats {
    private static PeerStats instance;
    /**
     * Session contexts in insertion order. Row indexes in the table model and in buildTable follow
     * this order, so positions taken with indexOf match table rows.
     */
    Vector sessions;
    /**
     * Daemon timer that runs the per-session ReportTasks and the periodic OwnerTask.
     * scheduleRefresh replaces it when it turns out to be cancelled.
     */
    private java.util.Timer timer;
    private RecordTableModel model = new RecordTableModel(this);
    Throwable lastError;
    private static final String[] strings;

    static {
        // Reads length-prefixed segments, where the char before each segment gives its length.
        // Each segment is XOR-decoded into the next slot. The first pass uses key 102, then the
        // data is reset and a second pass uses key 50. Only after that pass ends are strings and
        // the singleton assigned, so the constructor runs with strings already set.
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '&';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 102;
            pos++;
            String part = length > 0 ? data.substring(pos, pos + chunk) : "";
            int stage = -1;
            while (true) {
                String s = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = s;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        instance = new PeerStats();
                        break outer;
                    default:
                        decoded[count++] = s;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        chunk = '\f';
                        pos = -1;
                        break;
                }
                key = 50;
                pos++;
                part = length > 0 ? data.substring(pos, pos + chunk) : "";
                stage = 0;
            }
        }
    }

    private PeerStats() {
        sessions = new Vector();
        timer = createTimer();
    }

    /**
     * Returns the instance built in the static initializer. It is never null once the class has
     * loaded.
     */
    public static PeerStats getInstance() {
        return instance;
    }

    /**
     * Schedules the expiry task and stores the key before the session joins the list. A storage
     * exception therefore leaves it out of the list and the table, even though its task is already
     * scheduled.
     */
    public void add(SessionContext sessionContext) throws SQLException, BadPaddingException, IllegalBlockSizeException, MessageException2 {
        if (sessionContext == null) throw new MessageException2(strings[13]);
        scheduleRefresh(sessionContext);
        storeLicense(sessionContext.getProfile());
        sessions.add(sessionContext);
        model.checkStartup();
        refreshStatus();
    }

    private void refreshStatus() {
        if (!Util.isHeadless()) AlignerKeyserver.getWindow().getCentralPanel().refresh();
    }

    private void scheduleRefresh(SessionContext sessionContext) {
        LicenseKey licenseKey = sessionContext.getProfile();
        ReportTask timerTask = new ReportTask(sessionContext);
        // For example, issued 1,000,000, expiry 3,600,000, a stored grace of 5 minutes (300,000
        // ms) and now 4,000,000 give 900,000 ms. Any result of 1000 ms or less runs the task at
        // once.
        boolean overrideExpiry = LicenseKey.isChecked();
        // The task is kept on the context so cancelAndReschedule can cancel it later.
        sessionContext.setConnection(timerTask);
        // The grace in minutes comes from the data store and defaults to 5 when the entry is
        // absent.
        int grace = AlignerKeyserver.getDataStore2().getInt(strings[14], 5);
        long timeToExpire = licenseKey.getExpiry() + licenseKey.getIssued() + grace * 60 * 1000 - System.currentTimeMillis();
        long min = 1000;
        if (timeToExpire > min) {
            try {
                timer.schedule(timerTask, timeToExpire);
                return;
            }
            catch (IllegalStateException timerException) {
                // the timer was cancelled; replace it and schedule again
                Util.logException(strings[5], timerException);
                // After rescheduling on the new timer, the method returns only when isChecked is
                // true. Otherwise it falls through and also runs the task immediately.
                timer = createTimer();
                timer.schedule(timerTask, timeToExpire);
                if (overrideExpiry) return;
            }
        }
        timerTask.run();
    }

    private Timer createTimer() {
        // A daemon timer does not keep the JVM alive. OwnerTask first runs after 300,000 ms (five
        // minutes) and then every five minutes.
        Timer timer1 = new Timer(true);
        timer1.schedule(new OwnerTask(this), 300000L, 300000L);
        return timer1;
    }

    /**
     * Unlike add, this writes nothing to the database and does not refresh the window. The session
     * is listed before its task is scheduled.
     */
    public void addAndSchedule(SessionContext sessionContext) throws MessageException2 {
        if (sessionContext == null) throw new MessageException2(strings[13]);
        sessions.add(sessionContext);
        scheduleRefresh(sessionContext);
        model.checkStartup();
    }

    private void storeLicense(LicenseKey key) throws SQLException, IllegalBlockSizeException, BadPaddingException {
        DatabaseManager dm = DatabaseManager.getInstance();
        dm.saveKey(key);
        // Records the key's version next to the key itself.
        dm.registerVersion(key.getVersion());
    }

    private void deleteLicense(LicenseKey key) throws SQLException, IllegalBlockSizeException, BadPaddingException {
        DatabaseManager.getInstance().deleteKey(key);
    }

    public int size() {
        return sessions.size();
    }

    /**
     * Returns the first session whose key has the given version, but only while isChecked is true.
     * A null key or a different version moves on to the next session.
     */
    public SessionContext findByVersion(int version) {
        boolean overrideExpiry = LicenseKey.isChecked();
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            SessionContext sessionContext = (SessionContext) iterator.next();
            while (sessionContext != null) {
                LicenseKey licenseKey = sessionContext.getProfile();
                if (licenseKey == null || licenseKey.getVersion() != version) break;
                if (overrideExpiry) return sessionContext;
            }
        }
        return null;
    }

    /**
     * A session matches when its description equals host and its key has the given edition and
     * signature. The match is reported on stderr. When isChecked is false, the scan stops at the
     * first session with the same description whose key does not match.
     */
    protected SessionContext findMatch(String host, int type, String sig) {
        Iterator iterator = sessions.iterator();
        boolean overrideExpiry = LicenseKey.isChecked();
        while (iterator.hasNext()) {
            SessionContext item = (SessionContext) iterator.next();
            if (item == null) continue;
            if (!item.getDescription().equals(host)) continue;
            LicenseKey profile = item.getProfile();
            if (profile != null && profile.getEdition() == type && profile.getSignature().equals(sig)) {
                System.err.println(strings[16] + host + strings[11]);
                return item;
            }
            if (!overrideExpiry) break;
        }
        return null;
    }

    public void remove(SessionContext sessionContext) {
        // The index is taken before removal so the deletion event names the row the session held.
        int ix = sessions.indexOf(sessionContext);
        sessions.remove(sessionContext);
        LicenseKey profile = sessionContext.getProfile();
        // Every deletion error is logged rather than thrown, so the row event and the window
        // refresh still run.
        try {
            deleteLicense(profile);
            Util.logLine(strings[18] + profile.getVersion());
        } catch (SQLException e) {
            Util.logException(strings[7] + profile.encode() + "" + e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            Util.logException(strings[7] + profile.encode() + "" + e.getMessage(), e);
        } catch (BadPaddingException e) {
            Util.logException(strings[7] + profile.encode() + "" + e.getMessage(), e);
        } catch (Throwable e) {
            Util.logException(strings[10] + profile.encode() + "" + e.getMessage(), e);
        }
        model.fireTableRowsDeleted(ix, ix);
        refreshStatus();
    }

    public void update(SessionContext sessionContext, LicenseKey newKey) throws SQLException, BadPaddingException, IllegalBlockSizeException, MessageException2 {
        if (sessionContext == null) throw new MessageException2(strings[0]);
        if (newKey == null) throw new MessageException2(strings[2]);
        // The new key must be set before rescheduling, because scheduleRefresh reads the expiry
        // from the context's current key.
        sessionContext.setProfile(newKey);
        cancelAndReschedule(sessionContext);
        DatabaseManager.getInstance().updateKey(newKey);
        if (!Util.isHeadless()) {
            int ix = sessions.indexOf(sessionContext);
            model.fireTableRowsUpdated(ix, ix);
            refreshStatus();
        }
    }

    private void cancelAndReschedule(SessionContext sessionContext) {
        // The connection holds the ReportTask stored by scheduleRefresh. Cancelling it stops the
        // old expiry from firing after the key changes.
        sessionContext.getConnection().cancel();
        scheduleRefresh(sessionContext);
    }

    public AbstractTableModel getModel() {
        return model;
    }

    public int countFor(int edition) {
        Vector v = sessionsFor(edition);
        return v.size();
    }

    /**
     * Collects sessions whose matchesType accepts the edition. When isUnchecked is true, the loop
     * stops after the first match, so the result holds at most one session.
     */
    private Vector sessionsFor(int edition) {
        Vector matches = new Vector();
        Enumeration e = sessions.elements();
        boolean overrideExpiry = LicenseKey.isUnchecked();
        while (e.hasMoreElements()) {
            SessionContext sessionContext = (SessionContext) e.nextElement();
            if (sessionContext == null) continue;
            if (sessionContext.matchesType(edition)) {
                matches.add(sessionContext);
                if (overrideExpiry) break;
            }
        }
        return matches;
    }

    public String[][] buildTable() {
        int row = 0;
        Enumeration enumerator = sessions.elements();
        boolean overrideExpiry = LicenseKey.isUnchecked();
        // One header row plus one row per session, with four columns: owner, tier name, date and
        // remote host.
        String[][] ss = new String[sessions.size() + 1][4];
        ss[row++] = new String[]{strings[6], strings[9], strings[15], strings[1]};
        while (enumerator.hasMoreElements()) {
            String username, tiername, banner, address;
            long timeOffset = 0;
            SessionContext sessionContext = (SessionContext) enumerator.nextElement();
            if (sessionContext == null) {
                // A null session fills its row with the placeholder string and logs it.
                ss[row][0] = ss[row][1] = ss[row][2] = ss[row][3] = strings[8];

                Util.logLine(strings[12]);
                if (!overrideExpiry) {
                    row++;
                    continue;
                }
            }
            ServerConnection connection = sessionContext.getSettings();
            if (connection != null) {
                address = connection.getRemoteHost();
                timeOffset = connection.getLatency();
                if (overrideExpiry) address = strings[8];
            } else address = strings[8];
            LicenseKey profile = sessionContext.getProfile();
            if (profile != null) {
                username = profile.getOwner();
                tiername = profile.getTierName();
                // The date shown is the key's serial moved back by the connection latency. A
                // missing connection leaves the offset at 0.
                banner = DateFormats.formatDate(new Date(profile.getSerial() - timeOffset));
                if (overrideExpiry) username = tiername = banner = strings[8];
            } else username = tiername = banner = strings[8];
            ss[row][0] = username;
            ss[row][1] = tiername;
            ss[row][2] = banner;
            ss[row][3] = address;
            row++;
            // With isUnchecked true, only the first data row is filled and blanked, and the
            // remaining rows stay null.
            if (overrideExpiry) break;
        }
        return ss;
    }

    /**
     * Builds owner-plus-address labels for the sessions of one edition. A null item, or isChecked
     * being false, replaces the label with a fixed string and logs it. When isChecked is false,
     * the loop ends after the first entry.
     */
    public String[] labelsFor(int edition) {
        Vector v = sessionsFor(edition);
        boolean overrideExpiry = LicenseKey.isChecked();
        Enumeration enumerator = v.elements();
        String[] ss = new String[v.size()];
        int i = 0;
        while (enumerator.hasMoreElements()) {
            SessionContext item = (SessionContext) enumerator.nextElement();
            if (item != null) {
                LicenseKey profile = item.getProfile();
                ss[i] = profile.getOwner() + strings[4] + item.getAddress() + "";
            }
            if (item == null || !overrideExpiry) {
                ss[i] = strings[17];
                Util.logLine(strings[3]);
            }
            i++;
            if (!overrideExpiry) break;
        }
        return ss;
    }

    /**
     * A single-char input gets an extra XOR before decoding. Longer inputs pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven fixed values by index
     * mod 7. The result is interned, so equal results share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
