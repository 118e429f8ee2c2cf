package seq;

import java.lang.reflect.Array;
import java.util.Arrays;

import keyserver.NumericArrays;

/**
 * A compact, primitive-backed dynamic list of integer values.
 *
 * <p>PrimitiveList provides automatic growth, type widening, and several
 * storage formats. It can operate in three major modes:</p>
 *
 * <ul>
 *   <li><strong>Primitive array mode</strong> – stores values in an array of a specific primitive type.</li>
 *   <li><strong>Automatic widening</strong> – when a value no longer fits a byte or short backing array,
 *       the backing store is converted to a wider type.</li>
 *   <li><strong>Constant mode</strong> – collapses to a single stored value when all
 *       values are identical.</li>
 * </ul>
 *
 * <p>The type code (0 boolean, 1 char, 2 byte, 3 short, 4 int, 5 long, 6 float, 7 double)
 * determines storage format and how setters behave.</p>
 *
 * <p>In constant mode the backing array is null; it is recreated and filled with the
 * constant value as soon as a differing value is written.</p>
 */
public class PrimitiveList {

    /**
     * Element type code, see the class description.
     */
    private int type;
    private int capacity;
    private int size;
    private Object data;
    private float growthFactor = 1.25f;
    /**
     * When set, every element equals {@code constantValue} and no backing array is kept.
     */
    private boolean constant = false;
    private int constantValue;
    /**
     * Message strings, decoded once when the class is loaded.
     */
    private static final String[] STRINGS;

    static {
        String[] table = new String[19];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0007';
        int pos = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 13;
            pos++;
            String chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int phase = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                key = 30;
                pos++;
                chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }

    private PrimitiveList(int type, int capacity) {
        this.type = type;
        this.constant = false;
        setData(newArray(capacity));
    }

    private PrimitiveList(int type) {
        this.type = type;
    }

    public static PrimitiveList ofConstant(int type, int value, int size) {
        PrimitiveList list = new PrimitiveList(type);
        list.constant = true;
        list.constantValue = value;
        list.size = size;
        return list;
    }

    public static PrimitiveList ofInt(int capacity) {
        return new PrimitiveList(4, capacity);
    }

    public static PrimitiveList ofShort(int capacity) {
        return new PrimitiveList(3, capacity);
    }

    public static PrimitiveList ofByte(int capacity) {
        return new PrimitiveList(2, capacity);
    }

    public static PrimitiveList ofBoolean(int capacity) {
        return new PrimitiveList(0, capacity);
    }

    /**
     * Retrieves the value stored at the specified index.
     *
     * <p>The returned value is always returned as an {@code int}, regardless of the
     * underlying primitive type (byte, short, or int). For constant-mode lists,
     * this returns the single recorded constant value and ignores the provided index.</p>
     *
     * <p>No bounds checking against {@code size} is performed; accessing an index
     * beyond {@code size} is caller error.</p>
     *
     * @param index the position of the element to retrieve
     * @return the stored value as an {@code int}
     */
    public int get(int index) {
        if (constant) {
            return constantValue;
        }
        return switch (type) {
            case 2 -> ((byte[]) data)[index];
            case 3 -> ((short[]) data)[index];
            case 4 -> ((int[]) data)[index];
            default -> throw new RuntimeException(STRINGS[1] + type);
        };
    }

    public boolean getBoolean(int index) {
        return ((boolean[]) data)[index];
    }

    /**
     * Sets the boolean value at the specified index.
     * <p>
     * If the index is greater than or equal to the current size,
     * an exception is thrown instead of growing the list.
     *
     * @param value the boolean value to store
     * @param index the index at which to store the value
     * @throws ArrayIndexOutOfBoundsException if the index exceeds the current list size
     */
    public void setBoolean(boolean value, int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index + STRINGS[2] + size);
        }
        size = Math.max(size, (index + 1));
        ((boolean[]) data)[index] = value;
    }

    /**
     * Sets the integer value at the specified index.
     * <p>
     * Depending on the underlying storage mode:
     * <ul>
     *     <li>In constant mode, a differing value makes the list recreate its backing
     *         array filled with the constant value before storing.</li>
     *     <li>In primitive mode, the underlying array is updated directly.</li>
     *     <li>If the list is byte- or short-typed and the value no longer
     *         fits within the allowed range, the backing storage is automatically
     *         widened.</li>
     * </ul>
     *
     * @param value the integer value to store
     * @param index the index at which to store the value
     * @throws ArrayIndexOutOfBoundsException if the index is not below the current size
     */
    public void set(int value, int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index + STRINGS[2] + size);
        }
        size = Math.max(size, (index + 1));
        if (constant) {
            if (value == constantValue)
                return;
            constant = false;
            setData(newArray(size));
            switch (type) {
                case 2:
                    Arrays.fill((byte[]) data, (byte) constantValue);
                    break;
                case 3:
                    Arrays.fill((short[]) data, (short) constantValue);
                    break;
                case 4:
                    Arrays.fill((int[]) data, constantValue);
                    break;
                case 5:
                    Arrays.fill((long[]) data, constantValue);
                    break;
            }
            set(value, index);
            return;
        }
        narrow(value);

        switch (type) {
            case 2:
                ((byte[]) data)[index] = (byte) value;
                return;
            case 3:
                ((short[]) data)[index] = (short) value;
                return;
            case 4:
                ((int[]) data)[index] = value;
                return;
            case 5:
                ((long[]) data)[index] = value;
                return;
            default:
                throw new RuntimeException(STRINGS[3] + type);
        }

    }


    public void increment(int index) {
        set(get(index) + 1, index);
    }

    public void truncate(int newCapacity) {
        if (!constant) {
            if (newCapacity < capacity) {
                Object old = newArray(newCapacity);
                System.arraycopy(data, 0, old, 0, newCapacity);
                setData(old);
            }
        }
        if (this.size > newCapacity) {
            this.size = newCapacity;
        }
    }

    /**
     * Widens a byte or short backing array when the value does not fit its type.
     */
    private void narrow(int value) {
        int neededType;
        switch (type) {
            case 2: {
                if (value <= 127 && value >= -128) {
                    return;
                }
                if (value <= Short.MAX_VALUE && value >= Short.MIN_VALUE) {
                    neededType = 3;
                } else {
                    neededType = 4;
                }
            }
            break;
            case 3: {
                if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
                    neededType = 4;
                } else {
                    return;
                }
            }
            break;
            default:
                return;
        }
        if (neededType == 3) {
            short[] newData = new short[capacity];
            for (int i = 0; i < size; i++) {
                newData[i] = (short) get(i);
            }
            type = 3;
            setData(newData);
        } else if (neededType == 4) {
            int[] newData = new int[capacity];
            for (int i = 0; i < size; i++) {
                newData[i] = get(i);
            }
            type = 4;
            setData(newData);
        } else {
            throw new RuntimeException(STRINGS[6] + value);
        }
    }

    public void ensureCapacity(int desiredCapacity) {
        if (constant)
            return;
        if (desiredCapacity > capacity) {
            desiredCapacity = Math.max(desiredCapacity, (int) (capacity * growthFactor));
            grow(desiredCapacity);
        }
    }

    private void grow(int desiredCapacity) {
        if (desiredCapacity <= capacity || constant)
            return;
        Object old = newArray(desiredCapacity);
        if (this.size > 0) {
            System.arraycopy(
                    this.data,       // src list's backing array
                    0,            // source start
                    old, // destination
                    0,            // destination start
                    this.size     // number of values to copy
            );
        }
        setData(old);
    }

    @Override
    public Object clone() {
        PrimitiveList list = new PrimitiveList(type, capacity);
        try {
            list.size = size;
            list.capacity = capacity;

            list.constant = constant;
            list.constantValue = constantValue;
            if (constant)
                return list;

            int n = size();
            if (n > 0)
                System.arraycopy(
                        this.data,       // src list's backing array
                        0,            // source start
                        list.data, // destination
                        0,            // destination start
                        size     // number of values to copy
                );
            return list;
        } catch (RuntimeException re) {
            re.printStackTrace();
            System.out.println(STRINGS[14] + capacity + STRINGS[17] + list.capacity);
            System.out.println(STRINGS[12] + size + STRINGS[4] + type);
            throw re;
        }
    }

    private Object newArray(int capacity) {
        Object old = null;
        switch (type) {
            case 2 -> old = new byte[capacity];
            case 4 -> old = new int[capacity];
            case 3 -> old = new short[capacity];
            case 0 -> old = new boolean[capacity];
            case 1 -> old = new char[capacity];
            case 5 -> old = new long[capacity];
            case 6 -> old = new float[capacity];
            case 7 -> old = new double[capacity];
        }
        return old;
    }

    public void trimToSize() {
        truncate(size);
    }

    public void clear() {
        size = 0;
    }

    public int size() {
        return this.size;
    }

    public void removeRange(int fromIndex, int toIndex) {
        if (!constant) {
            int numMoved = size - toIndex;
            try {
                System.arraycopy(data, toIndex,
                        data, fromIndex, numMoved);
            } catch (RuntimeException re) {
                throw new RuntimeException(STRINGS[11] + fromIndex + "" + toIndex + STRINGS[0] + size + STRINGS[7] + size(), re);
            }
        }
        size -= (toIndex - fromIndex);
    }

    public void remove(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index + STRINGS[2] + size);
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (!constant) {
            int numMoved = this.size - index - 1;
            if (numMoved > 0) {
                System.arraycopy(data, index + 1,
                        data, index, numMoved);
            }
        }
        --size;
    }

    public void insertBoolean(boolean value, int index) {
        if (index > size) {
            throw new ArrayIndexOutOfBoundsException(index + STRINGS[16] + size);
        }
        ensureCapacity(size + 1);
        System.arraycopy(
                data,       // src list's backing array
                index,            // source start
                data, // destination
                index + 1,            // destination start
                size - index     // number of values to copy
        );
        size++;
        setBoolean(value, index);
    }

    public void insert(int value, int index) {
        if (constant) {
            ++size;
            if (value == constantValue)
                return;
            else {
                set(value, index);
                return;
            }
        }

        if (index > size) {
            throw new ArrayIndexOutOfBoundsException(index + STRINGS[16] + size);
        }
        ensureCapacity(size + 1);
        System.arraycopy(
                data,       // src list's backing array
                index,            // source start
                data, // destination
                index + 1,            // destination start
                size - index     // number of values to copy
        );
        size++;
        set(value, index);
    }

    public int[] toIntArray() {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = get(i);
        }
        return values;
    }

    /**
     * Appends a value to the tail of this list.
     *
     * @param value the value to append
     */
    public void add(int value) {
        ensureCapacity(size + 1);
        size++;
        set(value, size - 1);
    }

    public void addBoolean(boolean value) {
        ensureCapacity(size + 1);
        size++;
        setBoolean(value, size - 1);
    }

    public void setSize(int newSize) {
        boolean smaller = newSize < this.size;
        if (newSize > this.size) {
            ensureCapacity(newSize);
        }
        this.size = newSize;
        if (smaller) {
            trimToSize();
        }
    }

    /**
     * Tries to collapse the list to its constant form.
     * Not supported for boolean, char, long, float and double lists.
     *
     * @return whether the list is now in constant mode
     */
    public boolean checkConstant() {
        if (type == 0) {
            throw new RuntimeException(STRINGS[10] + type);
        }
        if (type == 1) {
            throw new RuntimeException(STRINGS[10] + type);
        }
        if (type == 5) {
            throw new RuntimeException(STRINGS[10] + type);
        }
        if (type == 6) {
            throw new RuntimeException(STRINGS[10] + type);
        }
        if (type == 7) {
            throw new RuntimeException(STRINGS[10] + type);
        }
        if (constant)
            return true;
        boolean constant = true;
        int lastValue = get(0);
        for (int i = 1; i < size; i++) {
            if (get(i) != lastValue) {
                constant = false;
                break;
            }
        }
        if (constant) {
            this.constantValue = lastValue;
            setData(null);
        }
        return this.constant = constant;
    }

    public void reverse() {
        if (constant) {
            return;
        }
        int halfish = size / 2;
        for (int i = 0; i < halfish; i++) {
            int right = size - 1 - i;
            // Swap values at left and right indices
            swap(i, right);
        }
    }

    private void swap(int left, int right) {
        if (constant) {
            return;
        }

        switch (type) {
            case 0 -> {
                boolean tempLeft = Array.getBoolean(data, left);
                boolean tempRight = Array.getBoolean(data, right);
                Array.setBoolean(data, left, tempRight);
                Array.setBoolean(data, right, tempLeft);
            }
            case 2 -> {
                byte tempLeft = Array.getByte(data, left);
                byte tempRight = Array.getByte(data, right);
                Array.setByte(data, left, tempRight);
                Array.setByte(data, right, tempLeft);
            }
            case 1 -> {
                char tempLeft = Array.getChar(data, left);
                char tempRight = Array.getChar(data, right);
                Array.setChar(data, left, tempRight);
                Array.setChar(data, right, tempLeft);
            }
            case 3 ->{
                short tempLeft = Array.getShort(data, left);
                short tempRight = Array.getShort(data, right);
                Array.setShort(data, left, tempRight);
                Array.setShort(data, right, tempLeft);
            }
            case 4 -> {
                int tempLeft = Array.getInt(data, left);
                int tempRight = Array.getInt(data, right);
                Array.setInt(data, left, tempRight);
                Array.setInt(data, right, tempLeft);
            }
            case 5 -> {
                long tempLeft = Array.getLong(data, left);
                long tempRight = Array.getLong(data, right);
                Array.setLong(data, left, tempRight);
                Array.setLong(data, right, tempLeft);
            }
            case 6 -> {
                float tempLeft = Array.getFloat(data, left);
                float tempRight = Array.getFloat(data, right);
                Array.setFloat(data, left, tempRight);
                Array.setFloat(data, right, tempLeft);
            }
            case 7 -> {
                double tempLeft = Array.getDouble(data, left);
                double tempRight = Array.getDouble(data, right);
                Array.setDouble(data, left, tempRight);
                Array.setDouble(data, right, tempLeft);
            }
            default -> {
                throw new RuntimeException(STRINGS[18] + type);
            }
        }
    }

    private void setData(Object data) {
        this.data = data;
        this.capacity = data == null ? 0 : Array.getLength(data);
    }

    public byte[] toBytes() {
        if (type != 2 && type != 3 && type != 4) {
            throw new RuntimeException(STRINGS[15] + type);
        }
        int preambleBytes = 2; //1 for type, 1 for the constant flag
        byte[] reducedDownToBytes;
        int size;
        if (constant) {
            size = 8;
            reducedDownToBytes = new byte[size + preambleBytes];
            reducedDownToBytes[0] = (byte) type;
            reducedDownToBytes[1] = (byte) 1;
            byte[] lastBytes = NumericArrays.intsToBytes(new int[]{constantValue, this.size});
            //int, 4bytes * 2
            System.arraycopy(lastBytes, 0, reducedDownToBytes, preambleBytes, size);
            return reducedDownToBytes;
        }
        int bytesPerElement;
        if (type == 3) {
            bytesPerElement = 2;
        } else if (type == 4) {
            bytesPerElement = 4;
        } else {
            bytesPerElement = 1;
        }
        size = bytesPerElement * size();
        reducedDownToBytes = new byte[preambleBytes + size];
        reducedDownToBytes[0] = (byte) type;
        reducedDownToBytes[1] = (byte) 2;
        for (int i = preambleBytes; i < preambleBytes; i++) {
            reducedDownToBytes[i] = (byte) 0;
        }
        byte[] lastBytes;
        if (type == 4) {
            lastBytes = NumericArrays.intsToBytes((int[]) data);
        } else if (type == 3) {
            lastBytes = NumericArrays.shortsToBytes((short[]) data);
        } else {
            lastBytes = (byte[]) data;
        }
        System.arraycopy(lastBytes, 0, reducedDownToBytes, preambleBytes, size);
        return reducedDownToBytes;
    }

    public static PrimitiveList fromBytes(byte[] data) {
        byte type = data[0];
        if (!(type == 2 || type == 3 || type == 4)) {
            throw new RuntimeException(STRINGS[13] + type);
        }
        boolean constant = data[1] == (byte) 1;
        if (constant) {
            return PrimitiveList.ofConstant(type,
                    //intsToBytes({constantValue, size})
                    NumericArrays.readIntLe(data, 2),
                    NumericArrays.readIntLe(data, 6)
            );//int, 4bytes * 2
        }
        byte[] lastBytes = new byte[data.length - 2];
        System.arraycopy(data, 2, lastBytes, 0, lastBytes.length);
        int initialCapacity = lastBytes.length;
        if (type == 3) {
            initialCapacity /= 2;
        } else if (type == 4) {
            initialCapacity /= 4;
        }
        PrimitiveList list = new PrimitiveList(type, initialCapacity);
        if (type == 2) {
            list.data = lastBytes;
        } else if (type == 3) {
            list.data = NumericArrays.bytesToShorts(lastBytes);
        } else if (type == 4) {
            list.data = NumericArrays.bytesToInts(lastBytes);
        }
        list.size = initialCapacity;
        return list;
    }

    /**
     * Appends the encoded bytes of the given string, one element per byte.
     * Does nothing for null.
     *
     * @param trim the string to append
     */
    public void addString(String trim) {
        if (trim != null) {
            byte[] bytes = TextCodec.encode(trim);
            for (int i = 0; i < bytes.length; i++) {
                add(bytes[i]);
            }
        }
    }

    /**
     * Returns the backing byte array; only valid for byte-typed lists.
     */
    public byte[] getBytes() {
        if (type != 2) {
            throw new RuntimeException(STRINGS[5] + type);
        }
        return (byte[]) data;
    }

    public int binarySearch(int value) {
        if (constant) {
            if (size == 0 || value < constantValue)
                return -1;
            return value == constantValue ? 0 : -(size + 1);
        }
        if (type == 2) {
            return binarySearchByte((byte[]) data, value);
        }
        if (type == 3) {
            return binarySearchShort((short[]) data, value);
        }
        if (type == 4) {
            return binarySearchInt((int[]) data, value);
        }
        if (type == 5) {
            return binarySearchLong((long[]) data, value);
        }
        throw new RuntimeException(STRINGS[8] + type);
    }

    public boolean contains(int key) {
        return binarySearch(key) >= 0;
    }

    public int firstIndexOf(int key) {
        int index = binarySearch(key);
        while (index > 0) {
            int previousValue = get(index - 1);
            if (previousValue != key)
                break;
            index--;
        }
        return index;
    }

    private int binarySearchByte(byte[] values, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >> 1;
            byte midVal = values[mid];
            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // key not found.
    }

    private int binarySearchShort(short[] values, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >> 1;
            short midVal = values[mid];
            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // key not found.
    }

    private int binarySearchInt(int[] values, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = values[mid];
            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // key not found.
    }

    private int binarySearchLong(long[] values, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >> 1;
            long midVal = values[mid];
            int cmp;
            if (midVal < key)
                cmp = -1;   // midVal is smaller
            else if (midVal == key)
                cmp = 0;    // Values are equal
            else
                cmp = 1;    // (midVal > key)
            if (cmp < 0)
                low = mid + 1;
            else if (cmp > 0)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // key not found.
    }

    public void sort() {
        if (constant) {
            return;
        }
        trimToSize();
        if (type == 2) {
            Arrays.sort((byte[]) data);
        } else if (type == 3) {
            Arrays.sort((short[]) data);
        } else if (type == 4) {
            Arrays.sort((int[]) data);
        } else if (type == 5) {
            Arrays.sort((long[]) data);
        } else if (type == 6) {
            Arrays.sort((float[]) data);
        } else if (type == 7) {
            Arrays.sort((double[]) data);
        } else {
            throw new RuntimeException(STRINGS[9] + type);
        }
    }

    public void setGrowthFactor(float f) {
        if (f > 1 && f <= 5) {
            this.growthFactor = f;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
