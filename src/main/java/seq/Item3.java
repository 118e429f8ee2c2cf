package seq;

// A read laid out in a contig: where it starts there, its strand, and per column its call and the call's quality.
public class Item3 extends Item {

    // The contig (folder) that the read is laid out in.
    public Document2 getGroup() {
        return getFolder();
    }

    // The read runs on the reverse strand.
    public boolean isChecked() {
        return isReversed();
    }

    public char getLeftValue(int index) {
        return index >= 0 && index < length() ? charAt(index) : ' ';
    }

    public int getRightValue(int index) {
        return index >= 0 && index < length() ? qualityAt(index) : 0;
    }

    public String getPath() {
        return getDisplayName();
    }

    // The read layout (PositionIndex2) reads a read's place in the contig, its positions and its first and last
    // called base as indexes into it.
    public int getSpacing() {
        return getStart();
    }

    public int getWidth() {
        return getLength();
    }

    public int getFirstOffset() {
        return getFirstIndex();
    }

    public int getLastOffset() {
        return getLastIndex();
    }
}
