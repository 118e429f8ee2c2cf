package seq;

/** Lays the start chooser out and shows it, on the event thread. */
class PackTask2 implements Runnable {
    final ProfileDialog dialog;

    PackTask2(ProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.showNow();
    }
}
