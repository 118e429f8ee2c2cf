package keyserver;

/**
 * Writes objects of the sequence library in their text form (a CIGAR as "10M2I5M").
 */
public class ObjectFormatter {
    private static final ObjectFormatter INSTANCE = new ObjectFormatter();

    public static ObjectFormatter getInstance() {
        return INSTANCE;
    }

    public String format(Cigar cigar) {
        StringBuilder text = new StringBuilder();
        for (KeyRef element : cigar.getElements()) {
            text.append(element.getSlot()).append(element.getKey().getSymbol());
        }
        return text.toString();
    }
}
