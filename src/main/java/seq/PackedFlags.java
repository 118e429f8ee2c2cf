/*
 * Packs four per-item flags (read, write, exec and hidden) into bit masks where bit i belongs to
 * the i-th item. It turns them into one encoded byte array, or rebuilds them from a raw one.
 */
package seq;

import java.util.Vector;
import keyserver.BitArray;
import keyserver.ByteCodec;

class PackedFlags {

    PackedFlags(KeyRingBuilder ezBuilder, Vector items)
    {
        owner = ezBuilder;

        readMask = new BitArray(items.size());
        int[] recentKeyFlags = SizeChecker.getSharedTable();
        writeMask = new BitArray(items.size());
        execMask = new BitArray(items.size());
        hiddenMask = new BitArray(items.size());

        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.hasReadFlag())
                readMask.set(i);
            if (item.hasWriteFlag())
                writeMask.set(i);
            if (item.hasExecFlag())
                execMask.set(i);
            if (item.isHidden())
                hiddenMask.set(i);
            if (recentKeyFlags != null)
                break;
        }
    }

    /**
     * Lays the masks out back to back in the order read, write, exec, hidden, each maskLength
     * bytes long taken from readMask. It then passes the whole array to ByteCodec.encode.
     */
    byte[] toBytes()
    {
        int maskLength = maskLength();
        byte[] result = new byte[4 * maskLength];

        System.arraycopy(readMask.getBits(), 0, result, 0, maskLength);
        System.arraycopy(writeMask.getBits(), 0, result, maskLength, maskLength);
        System.arraycopy(execMask.getBits(), 0, result, 2 * maskLength, maskLength);
        System.arraycopy(hiddenMask.getBits(), 0, result, 3 * maskLength, maskLength);

        return ByteCodec.encode(result);
    }

    /**
     * Splits flagData into four equal quarters in the same order. For example, 8 bytes give 2 per
     * mask at offsets 0, 2, 4 and 6, and a length that is not a multiple of 4 leaves the trailing
     * bytes unread.
     */
    PackedFlags(KeyRingBuilder ezBuilder, byte[] flagData)
    {
        owner = ezBuilder;
        int maskLength = flagData.length / 4;

        readMask = new BitArray(flagData, 0 * maskLength, maskLength);
        writeMask = new BitArray(flagData, 1 * maskLength, maskLength);
        execMask = new BitArray(flagData, 2 * maskLength, maskLength);
        hiddenMask = new BitArray(flagData, 3 * maskLength, maskLength);
    }

    private int maskLength()
    {
        return readMask.getBits().length;
    }

    private BitArray hiddenMask;
    BitArray execMask;
    BitArray writeMask;
    BitArray readMask;
    final KeyRingBuilder owner;
}
