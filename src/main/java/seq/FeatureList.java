package seq;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The features of a track: the {@link Feature} tasks among its notes (its
 * {@link EventList}), in the order they were added. Changes go to the notes.
 */
public class FeatureList implements Iterable<Feature> {

    private final EventList events;

    FeatureList(EventList events) {
        this.events = events;
    }

    /** The features among the notes of an item. */
    public static FeatureList of(Item item) {
        return new FeatureList(item.getEvents());
    }

    private ArrayList<Feature> features() {
        ArrayList<Feature> list = new ArrayList<Feature>();
        for (Object o : events) {
            if (o instanceof Feature) {
                list.add((Feature) o);
            }
        }
        return list;
    }

    @Override
    public Iterator<Feature> iterator() {
        return features().iterator();
    }

    public int size() {
        return features().size();
    }

    public void add(Feature feature) {
        events.addTask(feature);
    }

    public boolean remove(Feature feature) {
        return events.remove(feature);
    }

    public boolean contains(Feature feature) {
        return events.contains(feature);
    }

    /** Puts a changed feature back at the end of the notes. */
    public void update(Feature feature) {
        if (events.remove(feature)) {
            events.addTask(feature);
        }
    }

    public Feature getFirst() {
        ArrayList<Feature> list = features();
        return list.isEmpty() ? null : list.get(0);
    }

    public Feature getLast() {
        ArrayList<Feature> list = features();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The features of a type. */
    public FeatureList ofType(String type) {
        EventList list = new EventList();
        for (Feature f : features()) {
            if (type == null ? f.getType() == null : type.equals(f.getType())) {
                list.addTask(f);
            }
        }
        return new FeatureList(list);
    }

    /** The features that cover a part of first..last. */
    public FeatureList inRange(int first, int last) {
        EventList list = new EventList();
        for (Feature f : features()) {
            if (f.overlaps(first, last)) {
                list.addTask(f);
            }
        }
        return new FeatureList(list);
    }
}
