package seq;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * Memory facts of the running program and of the machine, and the parsing of
 * memory sizes such as "512m". A probe ({@link KeyFetchThread}) may fill in the
 * size that an outside command reports: {@link #status} is then 1, or 2 when it
 * failed.
 */
public class SystemInfo {

    /** The size found by the probe, its offset, and the probe's state (0 none, 1 found, 2 failed). */
    static int size;
    static int offset;
    static int status;

    /** The most memory the heap may grow to. */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /** The memory the heap holds now. */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /** The memory the program may still use: the heap's free part and the room it may grow by. */
    public static long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static long getAvailableMemory() {
        return getFreeMemory();
    }

    /** The machine's physical memory, or the heap's limit when the platform does not tell. */
    public static long getPhysicalMemory() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            return ((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize();
        }
        return getMaxMemory();
    }

    /** A line on the memory: limit, heap, used and free. */
    public static String getMemorySummary() {
        long used = getTotalMemory() - Runtime.getRuntime().freeMemory();
        return "max " + formatSize(getMaxMemory()) + ", heap " + formatSize(getTotalMemory())
                + ", used " + formatSize(used) + ", free " + formatSize(getFreeMemory());
    }

    /** The memory summary with the machine's physical memory. */
    public static String describe() {
        return getMemorySummary() + ", physical " + formatSize(getPhysicalMemory());
    }

    /** A size in bytes as kilobytes, or as megabytes from 10 MB. */
    public static String formatSize(long bytes) {
        long k = bytes / 1024;
        long m = k / 1024;
        return m > 9 ? m + " MB" : k + " KB";
    }

    /** The number at the start of a text (an optional minus sign, then digits). */
    public static int parseInt(String text) {
        String s = text.trim();
        int end = s.startsWith("-") ? 1 : 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return Integer.parseInt(s.substring(0, end));
    }

    /**
     * A memory size in megabytes from a number with an optional unit, as the
     * Java options write it: k or K, m or M, g or G; bytes without one.
     */
    public static int parseMemorySize(String text) {
        String s = text.trim();
        long n = parseInt(s);
        char unit = s.length() > 0 ? Character.toLowerCase(s.charAt(s.length() - 1)) : ' ';
        switch (unit) {
            case 'k':
                return (int) (n / 1024);
            case 'm':
                return (int) n;
            case 'g':
                return (int) (n * 1024);
            default:
                return (int) (n / (1024 * 1024));
        }
    }

    /**
     * Reads the size that the probe's command wrote: the first number of its
     * output.
     *
     * @throws IOException when the output holds no number
     */
    static int parseOutput(SystemInfo info, String output) throws IOException {
        for (int i = 0; i < output.length(); i++) {
            if (Character.isDigit(output.charAt(i))) {
                try {
                    return parseInt(output.substring(i));
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        throw new IOException(output.trim());
    }
}
