/*
 * Hands a batch of files back to the owning action on a separate thread, so the import work runs
 * off the calling thread. The caller assigns the array with assignFiles before starting the
 * thread, and run passes it to the owner's importFiles.
 */
package seq;

import java.io.File;

class FilesDispatchThread extends Thread {
    /**
     * run reads this once when the thread starts, so a later assignFiles call does not change the
     * batch being imported.
     */
    private File[] pendingFiles;
    final FileOperationsAction owner;
    private static final String threadName;

    static {
        threadName = FilesDispatchThread.decodeString(18, FilesDispatchThread.toXorChars(""));
    }

    FilesDispatchThread(FileOperationsAction owner) {
        super(FilesDispatchThread.threadName);
        this.owner = owner;
    }

    private void setPendingFiles(File[] files) {
        this.pendingFiles = files;
    }

    @Override
    public void run() {
        this.owner.importFiles(this.pendingFiles);
    }

    static void assignFiles(FilesDispatchThread thread, File[] files) {
        thread.setPendingFiles(files);
    }

    /**
     * Flips bits only in a one-character input, by XOR with 0x56; any other input passes through
     * untouched.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x56;
        }

        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, with the mask cycling every seven indices; with key
     * 18, index 1 uses 18 ^ 33 = 51.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
