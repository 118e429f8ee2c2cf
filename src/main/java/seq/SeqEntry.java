/*
 * Holds a named entry with primary and alternate NamedCount objects, a description, an active flag
 * and a short kind, and classifies it by kind and by the name length of the primary count.
 */
package seq;

public class SeqEntry {
	
	private String name;
	private NamedCount sequence;
	private NamedCount alternate;
	private String description;
	private boolean active;
	private short kind;
	private boolean marked;

	public SeqEntry(String name, NamedCount sequence, NamedCount alternate, String description, boolean active, short kind) {
		this.name = name;
		this.sequence = sequence;
		this.alternate = alternate;
		this.description = description;
		this.active = active;
		this.kind = kind;
	}
	
	public String getName()
		{return name;}

	public NamedCount getSequence()
		{return sequence;}

	public String getDescription()
	{
		return description;
	}

	public NamedCount getAlternate()
			{return alternate;}

	public boolean isActive()
			{return active;}

    /**
     * The four length checks read the primary count's name, so a null sequence throws; at most one
     * holds, and lengths under four match none.
     */
    public boolean isFourLong() {
        return sequence.getName().length() == 4;
    }

	public boolean isFiveLong() {
        return sequence.getName().length() == 5;
	}

    public boolean isSixLong() {
        return sequence.getName().length() == 6;
    }

    public boolean isLongerThanSix() {
        return sequence.getName().length() > 6;
    }

    public boolean isMarked() {
        return marked;
    }

    /**
     * A kind other than 0, 1 or 2 makes all three kind checks false.
     */
    public boolean isKindTwo() {
        return kind == 2;
    }

    public boolean isKindOne() {
        return kind == 1;
    }

    public boolean isKindZero() {
        return kind == 0;
    }
}
