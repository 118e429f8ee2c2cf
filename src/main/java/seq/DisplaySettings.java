package seq;

/**
 * Holds per-row display settings: a glyph, an indent level,
 * three flags and a weight.
 */
public class DisplaySettings
{
    /** Weight level, taken from the defaults when they exist (else 15). */
    private short weight;

    /** Glyph character (default: 'x'). */
    private char glyph = 'x';

    /** Indentation level (default: 0). */
    private int indent = 0;

    /**
     * All three flags start false.
     */
    private boolean visible = false;

    private boolean selected = false;

    private boolean locked = false;

    /**
     * Read once when the class loads; constructors fall back to 15 when it is null.
     */
    private static ThemeSettings defaults = App.getDefaults();

    /**
     * Creates a new instance of <code>DisplaySettings</code>
     * with default glyph and indent values.
     */
    public DisplaySettings()
    {
        // Weight starts at the defaults' indent level, and the cast to short truncates values
        // outside the short range.
        this.weight =
                (short) (defaults == null ? 15 : defaults.getIndentLevel());
    }

    /**
     * Creates a new instance of <code>DisplaySettings</code>
     * with specified glyph and indentation level.
     *
     * @param newGlyph glyph character to assign
     * @param newIndent indentation value
     */
    public DisplaySettings(
            char newGlyph,
            int newIndent)
    {
        this.glyph = newGlyph;
        this.indent = newIndent;
        this.weight =
                (short) (defaults == null ? 15 : defaults.getIndentLevel());
    }

    /**
     * Sets the visible flag.
     *
     * @param newVisible visibility state
     */
    public void setVisible(
            boolean newVisible)
    {
        visible = newVisible;
    }

    /** Returns the visible flag. */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Sets the selected flag.
     *
     * @param newSelected selection state
     */
    public void setSelected(
            boolean newSelected)
    {
        selected = newSelected;
    }

    /** Returns the selected flag. */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Sets the locked flag.
     *
     * @param newLocked lock state
     */
    public void setLocked(
            boolean newLocked)
    {
        locked = newLocked;
    }

    /** Returns the locked flag. */
    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Sets the glyph.
     *
     * @param newGlyph glyph character
     */
    public void setGlyph(
            char newGlyph)
    {
        glyph = newGlyph;
    }

    /**
     * Sets the indentation level.
     *
     * @param newIndent indentation value
     */
    public void setIndent(
            int newIndent)
    {
        indent = newIndent;
    }

    /** Returns the current indentation level. */
    public int getIndent()
    {
        return indent;
    }

    /** Returns the glyph character. */
    public char getGlyph()
    {
        return glyph;
    }

    /**
     * Sets the weight level.
     *
     * @param newWeight weight level
     */
    public void setWeight(
            short newWeight)
    {
        weight = newWeight;
    }

    /** Returns the weight level. */
    public short getWeight()
    {
        return weight;
    }

    /**
     * Creates a shallow copy of this display settings object.
     *
     * @return a cloned {@code DisplaySettings} instance
     */
    @Override
    public Object clone()
    {
        // Built through the two-argument constructor, so the copy is always a DisplaySettings; the
        // copied weight then replaces the constructor's default.
        DisplaySettings ds =
                new DisplaySettings(getGlyph(), getIndent());

        ds.setVisible(isVisible());
        ds.setSelected(isSelected());
        ds.setLocked(isLocked());
        ds.setWeight(weight);

        return ds;
    }
}
