/*
 * Holds a flag, a label and two integers, each read and written through its own getter and setter
 * pair, with no checks or links between the four values.
 */
package seq;

/**
 * The <code>ResolverState</code> class holds a flag, a label
 * and two integer values.
 */
public class ResolverState
{
    private boolean enabled;
    /**
     * Stays null until setLabel runs.
     */
    private String label;
    /**
     * Both start at zero, and no setter compares size with limit.
     */
    private int size, limit;

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String s)
    {
        label = s;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int i)
    {
        size = i;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int i)
    {
        limit = i;
    }
}
