/*
 * Contract for a link that exposes a name, a label and a dirty flag.
 */
package seq;

public interface EdgeLink {
    String getName();

    String getLabel();

    boolean isDirty();
}
