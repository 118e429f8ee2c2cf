/*
 * Contract for a labelled object with read-only check, commit and cancel.
 */
package seq;

public interface Editable
{
    public String getLabel();

    public void setLabel(
            String label);

    public boolean isReadOnly();

    public void commit();

    public void cancel();
}
