/*
 * Holds an ordered list of KeyRef elements, each pairing a CigarOperator (getKey) with a length
 * (getSlot), and checks that sequence against placement rules. Elements are appended with
 * addElement and read back through a read-only view or by index. getReferenceLength sums the
 * lengths of operators that consume reference bases. validate walks the list once, collecting
 * CigarIssue objects for misplaced clips, repeated indels, misplaced padding and a missing
 * alignment operator, with texts taken from a static table filled when the class loads.
 */
package keyserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cigar {
    /** The list of CIGAR elements. */
    private final List<KeyRef> elements = new ArrayList<KeyRef>();

    public Cigar() {
    }

    public List<KeyRef> getElements() {
        // The view is backed by the live list, so later addElement calls show through it, while
        // callers cannot modify it.
        return Collections.unmodifiableList(elements);
    }

    public KeyRef getElement(int index) {
        // Behaves like List.get, so an index outside 0..size()-1 throws IndexOutOfBoundsException.
        return elements.get(index);
    }

    public void addElement(KeyRef element) {
        // Appends at the end; the same KeyRef may be added more than once, and each occurrence
        // counts separately in sums and checks.
        elements.add(element);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return (elements.isEmpty());
    }

    /**
     * Get the number of reference bases that this CIGAR represents in an alignment.
     */
    public int getReferenceLength() {
        return sumReferenceLength(elements);
    }

    public static int sumReferenceLength(final List<KeyRef> cigarElements) {
        // An empty list gives 0; for example, lengths 5, 2 and 3 where only the first and third
        // operators report consumesReferenceBases give 8.
        int sum = 0;
        for (final KeyRef e : cigarElements) {
            final CigarOperator op = e.getKey();
            if (op.consumesReferenceBases()) {
                sum += e.getSlot();
            }
        }
        return sum;
    }

    /**
     * Проверка CIGAR на корректность
     *
     * @return Возвращает список найденных проблем, если их нет, то вернет null
     */
    public List<CigarIssue> validate(final String sequenceName, final long sequencePosition) {
        //Проверка на наличие элементов в CIGAR строке
        if (isEmpty()) return null;

        //Список создается только при первой найденной проблеме
        List<CigarIssue> issues = null;
        //Флаг, проверяющий наличие хотя бы одного matched-блока
        boolean foundMatching = false;
        // Single pass over the list; one element may add several issues, and issues are appended
        // in element order, with the no-alignment issue last.
        for (int i = 0; i < elements.size(); i++) {
            final CigarOperator element = elements.get(i).getKey();
            //Проверка на Clipped элемент
            if (isClip(element)) {
                // In a one-element list, index 0 is both ends, so a lone H raises no clip issue
                // here but still triggers the no-alignment issue below.
                if (element == CigarOperator.H) {
                    //Hard clip допустим только с краю
                    if (i != 0 && i != elements.size() - 1) {
                        if (issues == null) issues = new ArrayList<CigarIssue>();
                        issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[5], sequenceName, sequencePosition));
                    }
                } else if (element != CigarOperator.S) {
                    throw new IllegalStateException(messages[1] + element.name());
                } else if (i != 0 && i != elements.size() - 1) {
                    //Soft clip не с краю допустим только рядом с hard clip на краю
                    if (i == 1) {
                        // A soft clip at index 1 passes when the first element is H, or when the
                        // list has exactly three elements ending in H; e.g. H S M and M S H pass,
                        // while M S M S adds messages[7].
                        if (!(elements.size() == 3 && elements.get(2).getKey() == CigarOperator.H)
                                && elements.get(0).getKey() != CigarOperator.H) {
                            if (issues == null) issues = new ArrayList<CigarIssue>();
                            issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[7], sequenceName, sequencePosition));
                        }
                    } else if (i == elements.size() - 2) {
                        // The i == 1 branch takes precedence, so this handles a soft clip
                        // second-to-last in lists of four or more; e.g. M M S H passes and M M S M
                        // adds messages[7].
                        if (elements.get(elements.size() - 1).getKey() != CigarOperator.H) {
                            if (issues == null) issues = new ArrayList<CigarIssue>();
                            issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[7], sequenceName, sequencePosition));
                        }
                    } else {
                        // Soft clips two or more places from either end, e.g. index 2 in M M S M
                        // M, are always reported with messages[6].
                        if (issues == null) issues = new ArrayList<CigarIssue>();
                        issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[6], sequenceName, sequencePosition));
                    }
                }
            }

            //Найден блок выравнивания
            if (isAlignment(element)) {
                foundMatching = true;

                //Проверка на индел
                if (isIndel(element))
                    for (int j = i + 1; j < elements.size(); j++) {
                        //Просмотр последующих элементов до ближайшего блока выравнивания без индела или паддинга
                        final CigarOperator indelProgressor = elements.get(j).getKey();
                        if (isAlignment(indelProgressor) && !isIndel(indelProgressor)) {
                            break;
                        } else if (isPadding(indelProgressor)) {
                            break;
                        } else if (isIndel(indelProgressor)) {
                            //Одинаковые инделы подряд недопустимы
                            if (element != indelProgressor)
                                continue;

                            if (issues == null) issues = new ArrayList<CigarIssue>();
                            issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[2] + element.name() + messages[8], sequenceName, sequencePosition));
                        }
                    }

                //Проверка операторов паддинга
            } else if (isPadding(element)) {
                if (i == 0 || i == elements.size() - 1) { //padding operator at beginning or end
                    if (issues == null) issues = new ArrayList<CigarIssue>();
                    issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[4], sequenceName, sequencePosition));
                } else if (!isAlignment(elements.get(i - 1).getKey()) || !isAlignment(elements.get(i + 1).getKey())) { //neighbours are not both alignment operators
                    if (issues == null) issues = new ArrayList<CigarIssue>();
                    issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[0], sequenceName, sequencePosition));
                }
            }
        }

        //No alignment block found
        if (!foundMatching) {
            // Reached when no M, EQ, X, I, D or N appeared, e.g. a CIGAR of just S and H.
            if (issues == null) issues = new ArrayList<CigarIssue>();
            issues.add(new CigarIssue(CigarIssueType.INVALID_CIGAR, messages[3], sequenceName, sequencePosition));
        }
        // Returns null rather than an empty list when nothing was found, so callers must check for
        // null; an empty CIGAR returns null at the top without the no-alignment issue.
        return issues;
    }


    private static boolean isAlignment(final CigarOperator element) {
        // The padding check also relies on this set, so a P between N and D counts as correctly
        // placed.
        return element == CigarOperator.M || element == CigarOperator.EQ || element == CigarOperator.X || element == CigarOperator.I || element == CigarOperator.D || element == CigarOperator.N;
    }

    private static boolean isIndel(final CigarOperator element) {
        return element == CigarOperator.I || element == CigarOperator.D;
    }

    private static boolean isClip(final CigarOperator element) {
        return element == CigarOperator.S || element == CigarOperator.H;
    }

    private static boolean isPadding(final CigarOperator element) {
        return element == CigarOperator.P;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Cigar)) return false;

        final Cigar cigar = (Cigar) o;

        // elements is final and set at construction, so this reduces to List.equals: the same
        // KeyRefs, in the same order, by KeyRef.equals.
        return !(elements != null ? !elements.equals(cigar.elements) : cigar.elements != null);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same list, so equal Cigars get equal hash codes.
        return elements != null ? elements.hashCode() : 0;
    }

    @Override
    public String toString() {
        return ObjectFormatter.getInstance().format(this);
    }

    /**
     * validate indexes this table from 0 through 8, which matches the nine slots allocated in the
     * initializer below.
     */
    private static final String[] messages;

    static {
        //Зашифрованные блоки; длина каждого следующего блока задается символом перед ним
        String[] sb = new String[9];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '4';
        int position = -1;
        // Slots start as empty strings, so any slot the loops do not fill holds a non-null value.
        java.util.Arrays.fill(sb, "");
        // Each pass steps over the length character, decodes the next chunkLength characters into
        // the next slot, then reads the character after the chunk as the following length; the
        // loop ends once position reaches packedLength.
        while (packedLength > 0) {
            position++;
            String decoded = decodeString(65, xorChars(packed.substring(position, position + chunkLength)));
            sb[index++] = decoded;
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        String packed1 = "";
        int packedLength1 = "".length();
        char chunkLength1 = 'I';
        int position1 = -1;
        // Continues filling sb from where index stopped after the first loop, so the two packed
        // strings fill consecutive slots.
        while (packedLength1 > 0) {
            position1++;
            String decoded = decodeString(65, xorChars(packed1.substring(position1, position1 + chunkLength1)));
            sb[index++] = decoded;
            if ((position1 += chunkLength1) >= packedLength1) {
                break;
            }
            chunkLength1 = packed1.charAt(position1);
        }
        messages = sb;
    }

    /**
     * Для блока из одного символа дополнительно применяет XOR к этому символу
     */
    private static char[] xorChars(String original) {
        // toCharArray yields a new array, so the XOR below changes only that array, never the
        // original string.
        char[] unisCharArray = original.toCharArray();
        if (unisCharArray.length == 1) {
            unisCharArray[0] ^= 0x5d;
        }
        return unisCharArray;
    }

    /**
     * Расшифровка XOR с ключом offset и циклической маской из 7 значений
     */
    private static String decodeString(int offset, char[] concatenationCharArray) {
        // Works in place on the given array; because the mask is chosen by index mod 7, index 7
        // reuses the mask of index 0.
        for (int index = 0; index < concatenationCharArray.length; index++) {
            //noinspection OctalInteger
            concatenationCharArray[index] = (char) (concatenationCharArray[index] ^ (offset ^ (index % 7 == 0 ? 0176 : (index % 7 == 1 ? 0160 : (index % 7 == 2 ? 0134 : (index % 7 == 3 ? 0171 : (index % 7 == 4 ? 0113 : (index % 7 == 5 ? 0034 : 0135))))))));
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(concatenationCharArray).intern();
    }
}
