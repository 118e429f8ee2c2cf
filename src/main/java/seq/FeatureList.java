package seq;

import java.util.ArrayList;

/** The features of a track, in the order they were added. */
public class FeatureList implements Iterable<Feature> {

    private final ArrayList<Feature> features = new ArrayList<Feature>();

    @Override
    public java.util.Iterator<Feature> iterator() {
        return features.iterator();
    }

    public int size() {
        return features.size();
    }

    public void add(Feature feature) {
        features.add(feature);
    }

    public boolean remove(Feature feature) {
        return features.remove(feature);
    }

    public boolean contains(Feature feature) {
        return features.contains(feature);
    }

    /** Puts a changed feature back at the end of the list. */
    public void update(Feature feature) {
        if (features.remove(feature)) {
            features.add(feature);
        }
    }

    public Feature getFirst() {
        return features.isEmpty() ? null : features.get(0);
    }

    public Feature getLast() {
        return features.isEmpty() ? null : features.get(features.size() - 1);
    }

    /** The features of a type. */
    public FeatureList ofType(String type) {
        FeatureList list = new FeatureList();
        for (Feature f : features) {
            if (type == null ? f.getType() == null : type.equals(f.getType())) {
                list.add(f);
            }
        }
        return list;
    }

    /** The features that cover a part of first..last. */
    public FeatureList inRange(int first, int last) {
        FeatureList list = new FeatureList();
        for (Feature f : features) {
            if (f.overlaps(first, last)) {
                list.add(f);
            }
        }
        return list;
    }
}
