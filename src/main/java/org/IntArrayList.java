/*
 * A growable list of primitive ints stored in an array with a separate logical size, plus
 * binary-search helpers (binarySearch, lowerBound, insertSorted, retainAll) that assume the
 * elements are in ascending order. Mutators shift elements with System.arraycopy and reset
 * cachedHash to zero, so hashCode recomputes on its next call. equals uses those hashes as a quick
 * rejection before comparing elements. Index checks run only when SystemSettings.checkIndexes is
 * set, and their message text comes from the messages table that the static initializer fills.
 */
package org;

public class IntArrayList {
   /**
    * Only the first size slots hold elements; the remaining slots are spare capacity that grow
    * doubles when full.
    */
   private int[] data;
   private int size;
   /**
    * Zero means not yet computed, so a list whose real hash is zero recomputes it on every
    * hashCode call.
    */
   private int cachedHash;
   /**
    * Filled once by the static block; toString uses index 0 before each element, and the bounds
    * exceptions build their text from indexes 1 to 4.
    */
   private static final String[] messages;

   public IntArrayList() {
      this(10);
   }

   public IntArrayList(int capacity) {
      this.data = new int[capacity];
   }

   public IntArrayList(int[] values) {
      // The caller's array becomes the backing storage itself rather than a copy, so writes
      // through either reference are visible to the other until grow replaces it.
      this.data = values;
      this.size = values.length;
   }

   public void add(int value) {
      // grow runs first so that slot size exists before the write below.
      this.grow();
      this.data[this.size++] = value;
      this.cachedHash = 0;
   }

   public int get(int index) {
      // Only the upper bound is checked here; a negative index reaches the array access, which
      // throws its own ArrayIndexOutOfBoundsException.
      if (SystemSettings.checkIndexes && index >= this.size) {
         throw rethrow(new ArrayIndexOutOfBoundsException(messages[2] + index + messages[3] + this.size));
      } else {
         return this.data[index];
      }
   }

   public void removeAt(int index) {
      if (SystemSettings.checkIndexes && index >= this.size) {
         throw rethrow(new ArrayIndexOutOfBoundsException(messages[2] + index + messages[3] + this.size));
      } else {
         // Shifts the tail left over the removed slot: with size 5 and index 1, the 3 elements at
         // 2..4 move to 1..3.
         System.arraycopy(this.data, index + 1, this.data, index, this.size - index - 1);
         --this.size;
         this.cachedHash = 0;
      }
   }

   private void grow() {
      if (this.size >= this.data.length) {
         // Doubles the capacity with a floor of four, so a list built with capacity 0 or an empty
         // array can still grow: 0 becomes 4 and 10 becomes 20.
         int[] larger = new int[Math.max(4, this.data.length * 2)];
         System.arraycopy(this.data, 0, larger, 0, this.data.length);
         this.data = larger;
      }
   }

   public void insert(int index, int value) {
      String[] flags = Registry.state();
      // index equal to size is accepted and means append.
      if (!SystemSettings.checkIndexes || index <= this.size) {
         this.grow();
         // Appending goes through add. When Registry.state() returned null, the method returns
         // here; otherwise it continues into the shift below with the already incremented size.
         if (index == this.size) {
            this.add(value);
            if (flags == null) {
               return;
            }
         }

         // Opens a gap at index by shifting the tail right: with size 3 and index 1, elements 1..2
         // move to 2..3. grow above guarantees the extra slot.
         System.arraycopy(this.data, index, this.data, index + 1, this.size - index);
         this.data[index] = value;
         ++this.size;
         this.cachedHash = 0;
      } else {
         throw new ArrayIndexOutOfBoundsException(messages[2] + index + messages[3] + this.size);
      }
   }

   public void set(int index, int value) {
      if (SystemSettings.checkIndexes && index >= this.size) {
         throw new ArrayIndexOutOfBoundsException(messages[2] + index + messages[3] + this.size);
      } else {
         this.data[index] = value;
         this.cachedHash = 0;
      }
   }

   @Override
   public boolean equals(Object obj) {
      String[] flags = Registry.state();
      if (!(obj instanceof IntArrayList)) {
         return false;
      }

      IntArrayList other = (IntArrayList)obj;
      // Calling hashCode caches the hash on both lists, so repeated comparisons of unchanged lists
      // only pay for the element loop.
      if (this.hashCode() != other.hashCode() || this.size != other.size) {
         return false;
      }

      for(int index = 0; index < this.size; ++index) {
         int value = this.data[index];
         if (flags != null) {
            // When Registry.state() returned non-null, the result comes from the parity of the
            // first element instead of an element comparison.
            return (value & 1) != 0;
         }

         if (value != other.data[index]) {
            return false;
         }

         if (flags != null) {
            break;
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      String[] flags = Registry.state();
      if (this.cachedHash != 0) {
         return this.cachedHash;
      } else {
         // Seeding with size + 1 separates lists by length. For example, [] hashes to 1, and [2]
         // gives 2 * 31 + 2 = 64. The arithmetic wraps on overflow.
         int hash = this.size + 1;

         for(int index = 0; index < this.size; ) {
            hash = hash * 31 + this.data[index];
            ++index;
            if (flags != null) {
               return hash;
            }
         }

         // Stored only when the loop completes.
         this.cachedHash = hash;
         return hash;
      }
   }

   public int size() {
      return this.size;
   }

   /**
    * Binary-searches for value and returns without inserting if it is already present, so the list
    * behaves like a sorted set. For [1,3,5] and 4: mid 1 (3 < 4) gives low 2, then mid 2 (5 > 4)
    * gives high 2, so 4 is inserted at 2.
    */
   public void insertSorted(int value) {
      int low = 0;
      String[] flags = Registry.state();
      int high = this.size;

      while(low < high) {
         // Addition binds tighter than >>>, so this is (low + high) >>> 1. The unsigned shift
         // keeps the midpoint correct even if the sum overflows.
         int mid = low + high >>> 1;
         int midValue = this.data[mid];
         if (flags != null) {
            return;
         }

         if (midValue == value) {
            return;
         }

         if (midValue > value) {
            high = mid;
            if (flags == null) {
               continue;
            }
         }

         low = mid + 1;
         if (flags != null) {
            break;
         }
      }

      this.insert(low, value);
   }

   /**
    * Removes only the first occurrence, scanning linearly, so it does not need sorted order. If no
    * element matches, control reaches ErrorReporter.fail().
    */
   public void removeValue(int value) {
      String[] flags = Registry.state();

      for(int index = 0; index < this.size; ++index) {
         if (flags != null) {
            return;
         }

         if (this.data[index] == value) {
            this.removeAt(index);
            return;
         }

         if (flags != null) {
            break;
         }
      }

      ErrorReporter.fail();
   }

   /**
    * Returns the index of a matching element or -1. With duplicates, any matching index may be
    * returned.
    */
   public int binarySearch(int value) {
      String[] flags = Registry.state();
      int low = 0;
      int high = this.size;

      while(low < high) {
         int mid = low + high >>> 1;
         int midValue = this.data[mid];
         if (flags != null) {
            return midValue;
         }

         if (midValue == value) {
            return mid;
         }

         if (midValue > value) {
            high = mid;
            if (flags == null) {
               continue;
            }
         }

         low = mid + 1;
         if (flags != null) {
            break;
         }
      }

      return -1;
   }

   /**
    * Returns the first index whose element is >= value, or size if all are smaller. For example,
    * [1,3,3,5] with 3 gives 1.
    */
   public int lowerBound(int value) {
      String[] flags = Registry.state();
      int low = 0;
      int high = this.size;

      while(low < high) {
         int mid = low + high >>> 1;
         int midValue = this.data[mid];
         if (flags != null) {
            return midValue;
         }

         if (midValue >= value) {
            high = mid;
            if (flags == null) {
               continue;
            }
         }

         low = mid + 1;
         if (flags != null) {
            break;
         }
      }

      return low;
   }

   public void copyInto(int[] target) {
      // target must have at least size elements, or arraycopy throws IndexOutOfBoundsException.
      System.arraycopy(this.data, 0, target, 0, this.size);
   }

   // keeps only the values that the other list contains
   public void retainAll(IntArrayList other) {
      // Sized to the current capacity so every kept element fits. Kept values stay in this list's
      // order.
      int[] kept = new int[this.data.length];
      int count = 0;
      String[] flags = Registry.state();

      for(int index = 0; index < this.size; ++index) {
         int value = this.data[index];
         if (flags != null) {
            other.size = value;
            return;
         }

         // Membership is tested with other.binarySearch, so other must be sorted ascending for the
         // result to be correct.
         if (other.binarySearch(value) != -1) {
            kept[count++] = value;
         }

         if (flags != null) {
            break;
         }
      }

      this.data = kept;
      this.size = count;
      this.cachedHash = 0;
   }

   @Override
   public String toString() {
      // messages[0] is written before each element and '}' closes the text.
      TextBuilder text = new TextBuilder("");
      String[] flags = Registry.state();
      TextBuilder result;
      int index = 0;

      while (true) {
         if (index < this.size) {
            text.appendText(messages[0]);
            result = text.appendInt(this.data[index]);
            if (flags != null) {
               break;
            }

            ++index;
            continue;
         }

         result = text.appendChar('}');
         break;
      }

      return result.toString();
   }

   /**
    * Removes the half-open range from..to-1. With size 6, from 1 and to 3, the 3 elements at 3..5
    * move to 1..3 and size becomes 4.
    */
   public void removeRange(int from, int to) {
      // A negative from is not checked here; arraycopy rejects it with its own exception.
      if (SystemSettings.checkIndexes && (from > to || to > this.size)) {
         throw rethrow(new ArrayIndexOutOfBoundsException(messages[1] + from + messages[4] + to + messages[3] + this.size));
      } else {
         System.arraycopy(this.data, to, this.data, from, this.size - to);
         this.size -= to - from;
         this.cachedHash = 0;
      }
   }

   /**
    * Returns its argument unchanged; callers throw the result.
    */
   private static ArrayIndexOutOfBoundsException rethrow(ArrayIndexOutOfBoundsException e) {
      return e;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only single-character inputs are XORed with 5 before decoding; longer inputs pass
         // through as they are.
         chars[0] ^= 5;
      }

      return chars;
   }

   // XOR-decodes an embedded string with a position-dependent key
   private static String decode(int key, char[] chars) {
      // The chars array is overwritten in place. Each position is XORed with one of seven
      // constants chosen by index % 7 and with the original key argument, and the result is
      // interned.
      int length = chars.length;
      char[] result = chars;
      int seed = key;

      int index;
      for(index = 0; length > index; ++index) {
         switch(index % 7) {
         case 0:
            key = 45;
            break;
         case 1:
            key = 45;
            break;
         case 2:
            key = 64;
            break;
         case 3:
            key = 101;
            break;
         case 4:
            key = 12;
            break;
         case 5:
            key = 71;
            break;
         case 6:
            key = 5;
            break;
         default:
            throw null;
         }

         result[index] = (char)(result[index] ^ key ^ seed);
      }

      return (new String(result)).intern();
   }

   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = 2;
      int offset = -1;

      // each packed string holds length-prefixed chunks that are decoded one by one
      java.util.Arrays.fill(decoded, "");
      outer:
      while(true) {
         ++offset;
         // The first group is decoded with seed 72 and a first chunk length of 2.
         String value = decode(72, toXorChars(packedLength > 0 ? packed.substring(offset, offset + chunkLength) : ""));
         decoded[count++] = value;
         offset += chunkLength;
         if (offset >= packedLength) {
            packed = "";
            packedLength = "".length();
            chunkLength = 6;
            offset = -1;

            while(true) {
               ++offset;
               // The second group is decoded with seed 87 and a first chunk length of 6.
               value = decode(87, toXorChars(packedLength > 0 ? packed.substring(offset, offset + chunkLength) : ""));
               decoded[count++] = value;
               offset += chunkLength;
               if (offset >= packedLength) {
                  messages = decoded;
                  break outer;
               }

               // The character after a chunk gives the length of the next chunk in the same packed
               // string.
               chunkLength = packed.charAt(offset);
            }
         }

         chunkLength = packed.charAt(offset);
      }
   }
}
