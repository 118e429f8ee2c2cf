/*
 * Chooses concrete implementations for numeric channel codes and for names. A single static
 * enabled flag is set by create and createDefault and read by the other factories. Whichever of
 * those two ran last decides whether createWithFlag and createChannel pick their SQL or dump
 * variants. Until then the flag is false from the static initializer. An unsupported code or name
 * raises EmptyException with a message from the strings table, which the static initializer fills
 * once.
 */
package seq;

import java.util.Enumeration;
import keyserver.EmptyException;

public class ModeFactory {

    /**
     * Create a handler for the given channel; channel 0 takes the setting from the runtime config
     */
    public static ChannelHandler create(int channel, String id) {
        // Read once here; for channel 0 a non-null result overrides the config value.
        int[] flags = RuntimeState.current();

        if (channel == 0) {
            // For channel 0 the runtime config decides, unless RuntimeState reports current flags;
            // then the storage location of id decides instead.
            ModeFactory.enabled = AppRuntime.getConfig().isEnabled();
            if (flags != null) {
                ModeFactory.enabled = (StoragePaths.isOnExternal(id));
            }
        } else {
            // Every other channel is decided only by whether id lies on external storage.
            ModeFactory.enabled = (StoragePaths.isOnExternal(id));
        }

        // The flag is static, so this call also changes what later createWithFlag and
        // createChannel calls return.
        if (enabled) {
            return new EnabledChannelHandler(channel);
        }
        return new PlainChannelHandler(channel);
    }

    public static ChannelHandler createDefault() {
        // Resets the shared flag, so later factory calls take their non-enabled paths.
        ModeFactory.enabled = false;
        return new PlainChannelHandler(0);
    }

    /**
     * Create a sender for the given channel; when enabled only channels 50 and 60 are accepted
     */
    public static BatchSender createWithFlag(int channel, String id, boolean flag) {
        // When enabled, only 50 and 60 are accepted and any other code throws, even one
        // createByType would accept. When disabled, flag is ignored and id is passed on.
        if (ModeFactory.isEnabled()) {
            switch (channel) {
                case 50:
                    return new SqlBlockStore(flag);

                case 60:
                    return new SqlRecordStore(flag);

                default:
                    throw new EmptyException(strings[7]);
            }
        }
        return createByType(channel, id);
    }

    /**
     * Maps each supported code to one writer built from id; for example 25 yields a
     * FileSequenceWriter, while 30 throws.
     */
    public static BatchSender createByType(int channel, String id) {
        switch (channel) {
            case 20:
                return new RangeWriter(id);

            case 21:
                return new ChunkedWriter(id);

            case 22:
                return new TextRecordStore(id);

            case 25:
                return new FileSequenceWriter(id);

            case 50:
                return new MemorySequenceWriter(id);

            case 60:
                return new NoteWriter(id);

            case 150:
                return new EncodedBytesWriter(id);

            default:
                throw new EmptyException(strings[7]);
        }
    }

    /**
     * Create an exporter for the given channel (30/40/120/121/130/131)
     */
    public static KeyExportTask createChannel(int channel, String defName) {
        // Only codes 30 and 40 depend on the shared flag, and both also pass the code to the
        // constructor; codes 120 to 131 always give the same class.
        switch (channel) {
            case 30:
                if (ModeFactory.isEnabled()) {
                    return new SequenceIndexDumpWriter(defName, channel);
                } else {
                    return new PlaylistExporter(defName, channel);
                }

            case 40:
                if (ModeFactory.isEnabled()) {
                    return new SequenceDumpWriter(defName, channel);
                } else {
                    return new PlaylistExporter(defName, channel);
                }

            case 120:
                return new BlockReport(defName);

            case 121:
                return new BatchExporter(defName);

            case 130:
                return new ChunkedReport(defName);

            case 131:
                return new SimpleExporter(defName);

            default:
                throw new EmptyException(strings[5]);
        }
    }

    /**
     * Three table names map to PlainKeyResolver and one to TextRecordCodec; the exception message
     * embeds the rejected name. name must be non-null.
     */
    public static KeyResolver createByName(String name) {
        if (name.equals(strings[2])) {
            return new TextRecordCodec();
        } else if (name.equals(strings[0]) || name.equals(strings[8]) || name.equals(strings[4])) {
            return new PlainKeyResolver();
        } else {
            throw new EmptyException(strings[6] + name + "");
        }
    }

    public static String[] namesOf(EventList eventList) {
        // The array has one slot per list element, and slots are filled in enumeration order.
        String[] names = new String[eventList.size()];
        int[] flags = RuntimeState.current();

        int i = 0;
        Enumeration enumeration = eventList.elements();
        while (enumeration.hasMoreElements()) {
            Task event = (Task) enumeration.nextElement();
            // The resolver is looked up before the state check, so an unknown event name throws
            // even on the early-return path.
            KeyResolver resolver = createByName(event.getName());
            // When RuntimeState reports current flags, the array is returned here with its slots
            // not yet filled.
            if (flags != null) {
                return names;
            }
            names[i++] = resolver.render(event);
        }
        return names;
    }

    /**
     * True only for the name that createByName maps to TextRecordCodec.
     */
    public static boolean isTypeTwo(Task task) {
        boolean result = (task.getName().equals(strings[2]));
        return result;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Create a transfer job for channels 30/40/50/60
     */
    public static TransferJob createTransferJob(int channel, String id) {
        // All four codes share FileTransferJob; any other code falls out of the switch to the
        // throw below.
        switch (channel) {
            case 30:
            case 40:
            case 50:
            case 60:
                return new FileTransferJob(id);
        }

        throw new EmptyException(strings[1]);
    }

    /**
     * Codes 120, 121, 130 and 131 give an Operation carrying the code, and 110 gives an
     * ExportTask.
     */
    public static Submitter createForCode(int code) {
        switch (code) {
            case 120:
            case 121:
            case 130:
            case 131:
                return new Operation(code);

            case 110:
                return new ExportTask();

            default:
                throw new EmptyException(strings[3]);
        }
    }

    /**
     * Shared by all factory methods; create, createDefault and the static initializer are the only
     * writers.
     */
    private static boolean enabled = false;

    /**
     * Nine message and name entries, filled once when the class loads.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[9];
        int idx = 0;
        String src = "";
        int len = src.length();
        char key = 2;
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        for (; len > 0; ) {
            int xor = 1;
            pos++;
            String part = src.substring(pos, pos + key);
            int mode = -1;
            for (; ; ) {
                String r = decodeString(xor, toXoredChars(part));
                decoded[idx++] = r;
                if ((pos += key) < len) {
                    key = src.charAt(pos);
                    if (mode != 0) {
                        continue outer;
                    }
                } else if (mode == 0) {
                    break outer;
                } else {
                    src = "";
                    len = src.length();
                    key = 64;
                    pos = -1;
                }
                xor = 45;
                pos++;
                part = src.substring(pos, pos + key);
                mode = 0;
            }
        }
        strings = decoded;

        // Sets the flag after the table is built, so it starts out false.
        enabled = false;
    }

    /**
     * A single-character chunk gets one extra XOR; longer chunks pass through unchanged.
     */
    private static char[] toXoredChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= (char) 49;
        return chars;
    }

    /**
     * XORs each character with xor combined with a mask chosen by position modulo 7, then interns
     * the result.
     */
    private static String decodeString(int xor, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] ^= (char) (xor ^ mask);
        }
        return new String(chars).intern();
    }
}
