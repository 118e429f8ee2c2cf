package keyserver;

import java.util.Date;

import keyserver.app.AlignerKeyserver;

import seq.AppRuntime;
import seq.DateFetcher;
import seq.NtpClient;
import seq.PlainException2;
import seq.ThreadWatchdog;

public class TimeSync {
    private static TimeSync instance;
    private final long toleranceMillis = 2 * 60 * 60 * 1000;
    private final int retryCount = 5;
    private final String blank = "";
    private final String defaultMessage;
    private final String retryMessage;
    private final String tagMessage;
    private static final String[] messages;

    private TimeSync() {
        this.defaultMessage = messages[12];
        this.retryMessage = messages[8];
        this.tagMessage = messages[6];
    }

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    public void syncTime() {
        try {
            String server = NtpClient.randomServer();
            fetchAndApply(server, true);
        }
        catch (Throwable t) {
            AppRuntime.logException(messages[4], t);
        }
    }

    private void fetchAndApply(String server, boolean ntpAttempt) {
        Date serverTime = fetchServerTime(server);
        applyServerTime(serverTime, ntpAttempt);
    }

    private Date fetchServerTime(String server) {
        try {
            DateFetcher fetcher = new DateFetcher(server);
            ThreadWatchdog.runWithTimeout(fetcher, 5 * 60 * 1000L);
            return fetcher.getFound() ? fetcher.getDate() : null;
        }
        catch (PlainException2 e) {
            AppRuntime.logException(messages[11], e);
            return null;
        }
    }

    private void applyServerTime(Date serverTime, boolean ntpAttempt) {
        String[] stringsA = TimeUtils.getCachedStrings();
        if (serverTime == null) {
            handleMissingDate(ntpAttempt);
            return;
        }
        long serverMillis = serverTime.getTime();
        if (!isWithin(serverMillis, 2 * 60 * 60 * 1000L)) {
            Date localDate = new Date();
            handleSkew(localDate, serverTime);
            if (stringsA != null) {
                return;
            }
        }
        this.handleFailure();
    }

    public boolean isWithin(long serverMillis, long tolerance) {
        return Math.abs(System.currentTimeMillis() - serverMillis) <= tolerance;
    }

    public void handleFailure() {
        String failureMessage = TimeSync.messages[0];
        AppRuntime.logLine(failureMessage);
        String[] stringsA = TimeUtils.getCachedStrings();
        ConnectionStats stats = ConnectionStats.getInstance();
        stats.markSynced();
        if (AppRuntime.isHeadless()) {
            AppRuntime.printIfHeadless(failureMessage);
            if (stringsA != null) {
                return;
            }
        }
        AlignerSettingsPanel settingsPanel = (AlignerSettingsPanel)AlignerKeyserver.getWindow().findPanelByClass(AlignerSettingsPanel.class);
        settingsPanel.showNote(this.blank);
        this.notifyServer(this.blank);
    }

    private void handleMissingDate(boolean ntpAttempt) {
        String missingMessage = TimeSync.messages[7];
        AppRuntime.logLine(missingMessage);
        ConnectionStats stats = ConnectionStats.getInstance();
        String tagMsg = this.tagMessage;
        String retryMsg = this.retryMessage;
        stats.markUnreachable();
        this.sendToClient(tagMsg);
        this.notifyServer(retryMsg);
        if (ntpAttempt) {
            new KeyFetchThread(this).start();
        }
    }

    private void handleSkew(Date localDate, Date serverDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeSync.messages[2]).append(localDate).append(TimeSync.messages[13]).append(serverDate).append(TimeSync.messages[5]);
        AppRuntime.logLine(sb.toString());
        String statusText = messages[10] + serverDate + messages[9] + messages[1] + messages[3];
        ConnectionStats.getInstance().markSkewed();
        this.sendToClient(statusText);
        this.notifyServer(this.defaultMessage);
    }

    private void notifyServer(String message) {
        boolean headless = AppRuntime.isHeadless();
        if (!headless) {
            AlignerKeyserver.getWindow().getCentralPanel().setSubtitle(message);
        }
    }

    private void sendToClient(String message) {
        boolean headless = AppRuntime.isHeadless();
        if (!headless) {
            AlignerSettingsPanel settingsPanel = (AlignerSettingsPanel)AlignerKeyserver.getWindow().findPanelByClass(AlignerSettingsPanel.class);
            settingsPanel.setNote(message);
        }
    }

    // Static entry points to the private fetch and apply steps.
    static Date fetchServerTimeFor(TimeSync timeSync, String server) {
        return timeSync.fetchServerTime(server);
    }

    static void applyServerTimeFor(TimeSync timeSync, Date serverTime, boolean ntpAttempt) {
        timeSync.applyServerTime(serverTime, ntpAttempt);
    }

    // Decodes the packed message table.
    static {
        String[] strings = new String[14];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = ',';
        int offset = -1;
        java.util.Arrays.fill(strings, "");
        outer:
        while (true) {
            int key = 64;
            offset++;
            String chunk = length > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = TimeSync.xorDecode(key, TimeSync.toXorChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        messages = strings;
                        break outer;
                    default:
                        strings[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0014';
                        offset = -1;
                        break;
                }
                key = 56;
                offset++;
                chunk = length > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 13;
        }

        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; index < length; index++) {
            chars[index] ^= key ^ (index % 7 == 0 ? 85 : (index % 7 == 1 ? 104 : (index % 7 == 2 ? 111 : (index % 7 == 3 ? 22 : (index % 7 == 4 ? 101 : (index % 7 == 5 ? 78 : 13))))));
        }

        return (new String(chars)).intern();
    }
}
