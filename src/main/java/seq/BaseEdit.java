package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The change of one base of a track, with the feature that the change made
 * (or, when removed, took away): undo puts the old base and the features back.
 */
public class BaseEdit extends UndoEditBase {

    private final Item item;
    private final int pos;
    private final char oldBase;
    private final char newBase;
    private final Feature feature;
    private final boolean featureRemoved;

    /** A base set by the rewriter; the feature (if any) was added to the track. */
    public BaseEdit(Item item, int pos, char oldBase, char newBase, Feature feature, String mode) {
        this(item, pos, oldBase, newBase, feature, mode, false);
    }

    /** A base set from a feature that was removed from the track when flag is set. */
    public BaseEdit(Item item, int pos, char oldBase, char newBase, Feature feature, String mode, boolean flag) {
        super(mode);
        undoable = redoable = true;
        this.item = item;
        this.pos = pos;
        this.oldBase = oldBase;
        this.newBase = newBase;
        this.feature = feature;
        this.featureRemoved = flag;
    }

    @Override
    public void undo() throws CannotUndoException {
        set(oldBase, featureRemoved);
    }

    @Override
    public void redo() throws CannotRedoException {
        set(newBase, !featureRemoved);
    }

    private void set(char base, boolean withFeature) {
        item.beginUpdate();
        try {
            item.setCharAt(pos, base);
            if (feature != null) {
                FeatureList features = FeatureList.of(item);
                if (withFeature) {
                    if (!features.contains(feature)) {
                        features.add(feature);
                    }
                } else {
                    features.remove(feature);
                }
            }
        } finally {
            item.endUpdate();
        }
    }
}
