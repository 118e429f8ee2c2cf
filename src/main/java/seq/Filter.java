/*
 * Contract for a named, weighted test that accepts or rejects a SampleBuffer.
 */
package seq;

public interface Filter {
    public boolean accepts(SampleBuffer buffer);

    public String getName();

    public int getWeight();
}
