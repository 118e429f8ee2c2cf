package seq;

/** Makes the features of a track. */
public class FeatureFactory {

    /** A feature of the type for the item, in the item's orientation. */
    public static Feature create(String type, Item item) {
        Feature feature = new Feature(type, item);
        feature.record(item, 0, '?');
        return feature;
    }
}
