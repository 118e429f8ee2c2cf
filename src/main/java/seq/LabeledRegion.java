package seq;

/** The fragment last clicked in a site grid: its first position and its length. */
class LabeledRegion {
    final Context2 context;
    private final Region region;

    LabeledRegion(Context2 context, Region region) {
        this.context = context;
        this.region = region;
    }

    int getLevel() {
        return region.getPosition();
    }

    int getRank() {
        return region.getLength();
    }
}
