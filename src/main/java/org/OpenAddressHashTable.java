/*
 * Maps BindValue keys to values with open addressing in two parallel arrays. The home slot is the
 * key's hashCode masked by the inherited mask, and probing moves by growing offsets 1, 2, 3 and so
 * on. Key equality comes from KeyComparator2.compare returning zero, so that comparator and
 * hashCode must agree. Removal leaves a NullMarker.DELETED marker so later entries in the same
 * probe chain stay reachable, and put reuses the first such marker it passes. rehash allocates
 * fresh arrays and reinserts the live entries through put.
 */
package org;

import java.sql.SQLException;

public class OpenAddressHashTable<V> extends HashTableBase {
   /**
    * keys[i] pairs with values[i]; null means never used and NullMarker.DELETED means removed.
    */
   private BindValue[] keys;
   private V[] values;
   private KeyComparator2 hasher;
   /**
    * Decoded once at class load and passed to ErrorReporter.failWith when put finds no free slot.
    */
   private static final String errorMessage = decode(87, toXorChars(""));

   private OpenAddressHashTable(KeyComparator2 hasher) {
      this.hasher = hasher;
   }

   /**
    * The only way to construct the table; the caller's target type fixes V.
    */
   public static <T> OpenAddressHashTable<T> create(KeyComparator2 hasher) {
      return new OpenAddressHashTable(hasher);
   }

   @Override
   protected void allocate(int newSize) {
      super.allocate(newSize);
      // Both arrays are sized from the inherited capacity field after super.allocate has run.
      this.keys = new BindValue[capacity];
      this.values = (V[]) (new Object[capacity]);
   }

   @Override
   protected void rehash(int newSize) throws SQLException {
      String[] flags = Registry.state();
      // The old arrays are held before allocate replaces them. Each live entry is then put again
      // so it lands at its slot under the new mask, and removal markers are dropped.
      BindValue[] oldKeys = this.keys;
      V[] oldValues = this.values;
      this.allocate(newSize);
      int index = 0;

      while (index < oldKeys.length) {
         BindValue key = oldKeys[index];
         try {
            if (key != null && key != NullMarker.DELETED) {
               this.put(key, oldValues[index]);
            }
         } catch (SQLException e) {
            // unwrap returns the same exception, so it propagates unchanged.
            throw unwrap(e);
         }

         ++index;
         if (flags != null) {
            break;
         }
      }
   }

   private int slotFor(BindValue key) {
      // Keys that compare equal under hasher must have equal hashCode values, or put and get probe
      // different chains.
      return key.hashCode() & mask;
   }

   public void put(BindValue key, V value) throws SQLException {
      this.beforePut();
      String[] flags = Registry.state();
      int slot = this.slotFor(key);
      int step = 1;
      int firstDeleted = -1;

      do {
         BindValue current = this.keys[slot];
         if (current == null) {
            // reuse the first deleted slot passed while probing
            if (firstDeleted >= 0) {
               slot = firstDeleted;
               // Reusing a marker slot turns it live, so the marker count drops by one.
               --this.deletedCount;
            }

            ++this.size;
            this.keys[slot] = key;
            this.values[slot] = value;
            return;
         }

         boolean compare;
         // Live keys are compared; the first marker seen is remembered for reuse, and later
         // markers are skipped.
         if (current != NullMarker.DELETED) {
            compare = true;
         } else if (firstDeleted >= 0) {
            compare = false;
         } else {
            firstDeleted = slot;
            compare = flags != null;
         }

         if (compare) {
            try {
               if (this.hasher.compare(current, key) == 0) {
                  // A matching key has its value replaced in place, and size is unchanged.
                  this.values[slot] = value;
                  return;
               }
            } catch (SQLException e) {
               throw unwrap(e);
            }
         }

         // Offsets accumulate: from home slot 5 with mask 7 the probes visit 5, 6, 0, 3, 7 and so
         // on.
         slot = slot + step++ & this.mask;
      } while (step <= capacity);

      // Reached only after capacity probes without finding an empty slot or a matching key.
      ErrorReporter.failWith(errorMessage);
   }

   public void remove(BindValue key) throws SQLException {
      this.beforeRemove();
      int slot = this.slotFor(key);
      int step = 1;

      do {
         try {
            // An empty slot ends the chain, so the key cannot lie further along.
            if (this.keys[slot] == null) {
               return;
            }

            if (this.keys[slot] != NullMarker.DELETED && this.hasher.compare(this.keys[slot], key) == 0) {
               // The marker, rather than null, keeps keys later in this chain reachable for get
               // and remove.
               this.keys[slot] = NullMarker.DELETED;
               this.values[slot] = null;
               ++this.deletedCount;
               --this.size;
               return;
            }
         } catch (SQLException e) {
            throw unwrap(e);
         }

         slot = slot + step++ & this.mask;
      } while (step <= capacity);

   }

   public V get(BindValue key) throws SQLException {
      int slot = this.slotFor(key);
      String[] flags = Registry.state();
      int step = 1;

      do {
         try {
            if (this.keys[slot] == null) {
               // null is returned both for a missing key and for a key stored with a null value.
               return null;
            }

            if (this.keys[slot] != NullMarker.DELETED && this.hasher.compare(this.keys[slot], key) == 0) {
               return this.values[slot];
            }
         } catch (SQLException e) {
            throw unwrap(e);
         }

         slot = slot + step++ & this.mask;
      } while (step <= capacity);

      return null;
   }

   public ResultList<BindValue> keys() {
      // Live keys are collected in slot order, not insertion order.
      ResultList result = ResultList.withCapacity(this.size);
      String[] flags = Registry.state();
      BindValue[] currentKeys = this.keys;
      int index = 0;

      while (index < currentKeys.length) {
         BindValue key = currentKeys[index];
         if (key != null && key != NullMarker.DELETED) {
            result.add(key);
         }

         ++index;
         if (flags != null) {
            break;
         }
      }

      return result;
   }

   public ResultList<V> values() {
      String[] flags = Registry.state();
      // Walks the same slots in the same order as keys(), so on an unchanged table the positions
      // of the two lists correspond.
      ResultList result = ResultList.withCapacity(this.size);
      int index = 0;

      while (index < this.keys.length) {
         BindValue key = this.keys[index];
         if (key != null && key != NullMarker.DELETED) {
            result.add(this.values[index]);
         }

         ++index;
         if (flags != null) {
            break;
         }
      }

      return result;
   }

   private static SQLException unwrap(SQLException e) {
      return e;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 43;
      }

      return chars;
   }

   // XOR-decodes an embedded string with a position-dependent key
   private static String decode(int key, char[] chars) {
      int length = chars.length;
      char[] result = chars;
      int seed = key;

      int index;
      for(index = 0; length > index; ++index) {
         switch(index % 7) {
         case 0:
            key = 8;
            break;
         case 1:
            key = 3;
            break;
         case 2:
            key = 40;
            break;
         case 3:
            key = 95;
            break;
         case 4:
            key = 76;
            break;
         case 5:
            key = 38;
            break;
         case 6:
            key = 43;
            break;
         default:
            throw null;
         }

         result[index] = (char)(result[index] ^ key ^ seed);
      }

      return (new String(result)).intern();
   }
}
