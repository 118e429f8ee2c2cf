/*
 * Runs a file load on its own thread: the caller builds it with its owning action, assigns the
 * file through assignFile, then starts it. run resets the app run state to 0 and hands the file to
 * the shared SingletonLoader instance.
 */
package seq;

import java.io.File;

class FileOpenThread extends Thread {
    /**
     * Stays null until assignFile is called; run passes whatever value is set when the thread
     * starts.
     */
    private File file;
    final FileOperationsAction owner;
    private static final String threadName;

    static {
        threadName = FileOpenThread.decodeString(87, FileOpenThread.toXorChars(""));
    }

    FileOpenThread(FileOperationsAction owner) {
        super(FileOpenThread.threadName);
        this.owner = owner;
    }

    private void setFile(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        App.setRunState(0);
        SingletonLoader.getInstance().load(this.file);
    }

    static void assignFile(FileOpenThread thread, File file) {
        thread.setFile(file);
    }

    /**
     * Only a one-character input is altered, by XOR with 0x28; longer input is returned unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x28;
        }

        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, and the mask repeats every seven positions; with
     * key 87, indices 0 and 7 both use 87 ^ 28 = 75.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
