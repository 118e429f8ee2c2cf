package seq;

/** Work that runs on its own thread while the dialogs it opens stay responsive; it ends by showing its notes. */
public abstract class DialogWorker extends BaseTask {
}
