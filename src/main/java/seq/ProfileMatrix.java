/*
 * Holds one count row per base, all of one length, read by base index through rowOf. When the
 * shared stop signal from getArguments is set, only row 0 is allocated.
 */
package seq;

class ProfileMatrix {
    int[][] rows;
    final SequenceIndex owner;

    ProfileMatrix(SequenceIndex owner, int length) {
        this.owner = owner;
        String[] args = SequenceIndex.getArguments();
        rows = new int[4][];

        for (int i = 0; i < 4 || args != null; i++) {
            rows[i] = new int[length];
            if (args != null) {
                break;
            }
        }
    }

    private int[] rowAt(int value) {
        int[] result = rows[value];
        return (result);
    }

    static int[] rowOf(ProfileMatrix ch, int value) {
        return (ch.rowAt(value));
    }
}
