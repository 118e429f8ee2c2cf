package seq;

/**
 * Runs the playback check over the selected group documents away from the
 * event thread: counts the tracks that can be played and reports the sum.
 */
class PlaybackCheckThread extends Thread {
    final PlaybackCheckAction owner;

    PlaybackCheckThread(PlaybackCheckAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Document2[] documents = owner.documents;
        int ready = 0;
        for (int i = 0; i < documents.length; i++) {
            ready += owner.countReady(documents[i]);
        }
        final int readyTracks = ready;
        final int totalTracks = owner.countTracks(documents) - documents.length;
        LayoutHelper.runLater(new Runnable() {
            public void run() {
                owner.showSummary(readyTracks, totalTracks);
            }
        });
    }
}
