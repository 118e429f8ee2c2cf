/*
 * Receives the five events that FrameHost's proxy handlers forward, one handler per method.
 */
package seq;

import java.io.File;
import java.util.List;

public interface ScanListener {
    void onStarted();
    void onFilesFound(List<File> files);
    void onPaused();
    void onCompleted();
    void onCancelled();
}
