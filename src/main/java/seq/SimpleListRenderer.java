package seq;

/** The layout of the plainest site report, a list with no maps to place. */
public class SimpleListRenderer extends ComponentLayout {
}
