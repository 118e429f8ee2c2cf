/*
 * Holds the working state of one frame for a SequenceSnapshotEdit owner. The source Document2 is
 * fixed at construction, while the LabelSet buffer, FrequencyTable timer, EventList sink, width,
 * height and ready flag start as null, zero or false until set. Package code reads and writes
 * every field through static accessors that take the instance as their first argument. Each setter
 * returns the value it stored, so an assignment can sit inside a larger expression.
 */
package seq;

class FrameState {
    private Document2 sourceFrame;
    private LabelSet frameBuffer;
    private FrequencyTable frameTimer;
    private EventList frameSink;
    private int frameWidth;
    private int frameHeight;
    private boolean frameReady;
    /**
     * The edit this state belongs to; it is set once and never reassigned.
     */
    final SequenceSnapshotEdit owner;

    private FrameState(SequenceSnapshotEdit owner, Document2 sourceFrame) {
        this.owner = owner;
        this.sourceFrame = sourceFrame;
    }

    static Document2 getSourceFrame(FrameState state) {
        return state.sourceFrame;
    }

    static FrequencyTable setFrameTimer(FrameState state, FrequencyTable frequencyTable) {
        state.frameTimer = frequencyTable;
        return frequencyTable;
    }

    static int setFrameWidth(FrameState state, int value) {
        state.frameWidth = value;
        return value;
    }

    static int setFrameHeight(FrameState state, int value) {
        state.frameHeight = value;
        return value;
    }

    static boolean setFrameReady(FrameState state, boolean value) {
        state.frameReady = value;
        return value;
    }

    static LabelSet getFrameBuffer(FrameState state) {
        return state.frameBuffer;
    }

    static FrequencyTable getFrameTimer(FrameState state) {
        return state.frameTimer;
    }

    static int getFrameWidth(FrameState state) {
        return state.frameWidth;
    }

    static int getFrameHeight(FrameState state) {
        return state.frameHeight;
    }

    static EventList getFrameSink(FrameState state) {
        return state.frameSink;
    }

    static boolean isFrameReady(FrameState state) {
        return state.frameReady;
    }

    static LabelSet setFrameBuffer(FrameState state, LabelSet labelSet) {
        state.frameBuffer = labelSet;
        return labelSet;
    }

    static EventList setFrameSink(FrameState state, EventList eventList) {
        state.frameSink = eventList;
        return eventList;
    }

    /**
     * Package-visible entry point that only delegates to the private constructor; the
     * SyntheticTagA argument is ignored.
     */
    FrameState(SequenceSnapshotEdit owner, Document2 sourceFrame, SyntheticTagA tag) {
        this(owner, sourceFrame);
    }
}
