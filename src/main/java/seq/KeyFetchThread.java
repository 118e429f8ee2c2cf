package seq;

import java.io.IOException;

class KeyFetchThread extends Thread {
    private static final String[] messages;
    final SystemInfo owner;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '$';
        int pos = -1;
        int seed = 39;
        boolean secondPart = false;
        // the table is stored as two packed segments, each decoded with its own seed
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            String part = packed.substring(pos, pos + partLength);
            decoded[count++] = decodeString(seed, decodeChars(part));
            if ((pos += partLength) < length) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            length = packed.length();
            partLength = '\u0002';
            pos = -1;
            seed = 68;
            secondPart = true;
        }
        messages = decoded;
    }

    KeyFetchThread(SystemInfo info) {
        this.owner = info;
    }

    @Override
    public void run() {
        try {
            keyserver.ProcessRunner runner = openConnection();
            long requestTime = System.currentTimeMillis();
            boolean waiting = runner.isFinished();

            while (waiting) {
                long currentTime = System.currentTimeMillis();

                if (currentTime - requestTime > 8000L) {
                    AppRuntime.printLine(messages[1]);
                    break;
                }

                try {
                    Thread.sleep(80L);
                } catch (InterruptedException intEx) {
                    // ignored
                }

                waiting = runner.isFinished();
            }

            int size = submitBuffer(runner);
            SystemInfo.size = size;
            SystemInfo.offset = size - 16;
            SystemInfo.status = 1;
        } catch (IOException ioEx) {
            SystemInfo.status = 2;
            AppRuntime.printLine(messages[0] + ioEx);
        } catch (RuntimeException re) {
            AppRuntime.printError(re, messages[3], null);
        }
    }

    private int submitBuffer(keyserver.ProcessRunner runner) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        runner.readOutput(stringBuffer);
        int formattedSize = 0;

        try {
            formattedSize = SystemInfo.parseOutput(this.owner, new String(stringBuffer));
        } catch (IOException ioEx) {
            stringBuffer = new StringBuffer(500);
            runner.readErrors(stringBuffer);
            throw new IOException(ioEx.getMessage() + " " + new String(stringBuffer));
        }

        return formattedSize;
    }

    private keyserver.ProcessRunner openConnection() throws IOException {
        String[] arrayOfString = {messages[6], messages[5], "", messages[4], ""};
        keyserver.ProcessRunner runner = null;

        try {
            runner = new keyserver.ProcessRunner(arrayOfString);
        } catch (IOException e) {
            throw new IOException(messages[2]);
        }

        return runner;
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x1e;
        return a;
    }

    private static String decodeString(int seed, char[] a) {
        for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 107 : i % 7 == 1 ? 2 : i % 7 == 2 ? 35 : i % 7 == 3 ? 51 : i % 7 == 4 ? 82 : i % 7 == 5 ? 92 : 30));
        return new String(a).intern();
    }

}
