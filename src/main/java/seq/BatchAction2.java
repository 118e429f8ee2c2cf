package seq;

/**
 * The batch item action under the name that the batch commands use: the list
 * run, dry run, counters, filters and report are those of {@link BatchItemAction}.
 */
public abstract class BatchAction2 extends BatchItemAction {

    protected BatchAction2(String label) {
        super(label);
    }
}
