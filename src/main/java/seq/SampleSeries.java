package seq;

import java.text.DecimalFormat;
import java.util.Vector;

public class SampleSeries extends Vector<ModelEnsemble> {
   private static DecimalFormat formatter;
   private int lastIndex;
   private int[] bestOffsets;
   private int[] defaultOffsets = { 0, 0, 0, 0 }; // one per model (emptied table): no shift without data
   private static final String[] messages;

   // Unpacks the length-prefixed chunks of the packed message blob.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0007';
      int pos = -1;

      java.util.Arrays.fill(decoded, "");
      while(packedLength > 0) {
         ++pos;
         String value = decodeString(13, toXorChars(packed.substring(pos, pos + chunkLength)));
         decoded[count++] = value;
         if((pos += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      messages = decoded;
      formatter = new DecimalFormat(messages[0]);
   }

   public SampleSeries(int capacity) {
      super(capacity);
   }

   public void recalculate() {
      this.lastIndex = this.findThreshold();
      this.bestOffsets = this.computeOffsets(1, this.lastIndex);
      this.updateSelections();
   }

   private void updateSelections() {
      String[] arguments = SequenceIndex.getArguments();
      double[] averages = new double[4];
      int row = 0;
      int start;

      while(true) {
         if(row <= this.lastIndex) {
            ModelEnsemble ensemble = this.elementAt(row);
            start = 0;
            if(arguments != null) {
               break;
            }

            int model = start;

            while(true) {
               if(model < 4) {
                  averages[model] += ensemble.getModel(model).score;
                  ++model;
                  if(arguments != null) {
                     break;
                  }

                  if(arguments == null) {
                     continue;
                  }
               }

               ++row;
               break;
            }

            if(arguments == null) {
               continue;
            }
         }

         start = 0;
         break;
      }

      int best = start;

      while(true) {
         if(best < 4) {
            averages[best] /= (double)(this.lastIndex + 1);
            ++best;
            if(arguments != null) {
               break;
            }

            if(arguments == null) {
               continue;
            }
         }

         best = 0;
         break;
      }

      double lowest = averages[best];
      int candidate = 1;

      while(candidate < 4) {
         if(averages[candidate] < averages[best]) {
            best = candidate;
         }

         ++candidate;
         if(arguments != null) {
            break;
         }
      }

      for(ModelEnsemble ensemble : this) {
         if(ensemble.bestIndex != best) {
            ModelFit fit = ensemble.getModel(best);
            fit.baseIndex = ensemble.getBest().baseIndex;
            fit.offset = ModelEnsemble.getIndexMap(ensemble)[best];
            ensemble.bestIndex = best;
         }

         if(arguments != null) {
            break;
         }
      }
   }

   private int[] computeOffsets(int first, int last) {
      int[] sums = new int[4];
      String[] arguments = SequenceIndex.getArguments();
      int[] counts = new int[4];
      int row = first;

      rows:
      while(true) {
         int compare = row;
         int start;

         scan:
         while(true) {
            if(compare <= last) {
               int[] indexMap = ModelEnsemble.getIndexMap(this.elementAt(row));
               start = 0;
               if(arguments != null) {
                  break;
               }

               int model = start;

               while(model < 4) {
                  double score = this.elementAt(row).getModel(model).score;
                  compare = score < 0.36D ? -1 : (score == 0.36D ? 0 : 1);
                  if(arguments != null) {
                     continue scan;
                  }

                  if(compare <= 0) {
                     sums[model] += indexMap[model] - indexMap[0];
                     counts[model]++;
                  }

                  ++model;
                  if(arguments != null) {
                     break;
                  }
               }

               ++row;
               if(arguments == null) {
                  continue rows;
               }
            }

            start = 0;
            break;
         }

         int model = start;
         int[] result;

         while(model < 4) {
            result = counts;
            if(arguments != null) {
               return result;
            }

            if(result[model] > 1) {
               sums[model] = Math.round(sums[model] / counts[model]);
               if(arguments != null) {
                  sums[model] = this.defaultOffsets[model];
               }
            } else {
               sums[model] = this.defaultOffsets[model];
            }

            ++model;
            if(arguments != null) {
               break;
            }
         }

         result = sums;
         return result;
      }
   }

   private int findThreshold() {
      String[] arguments = SequenceIndex.getArguments();
      int threshold = 0;
      int row = 1;

      while(row < this.size()) {
         double score = this.elementAt(row).getBest().score;
         int compare = score < 0.36D ? -1 : (score == 0.36D ? 0 : 1);
         if(arguments != null) {
            return compare;
         }

         if(compare > 0) {
            break;
         }

         threshold = row;
         ++row;
         if(arguments != null) {
            break;
         }
      }

      return threshold;
   }

   public void checkAverage() throws DataException {
      int count = Math.min(4, this.size());
      double total = 0.0D;
      String[] arguments = SequenceIndex.getArguments();
      int row = 0;
      double average;

      while(true) {
         if(row < count) {
            average = total + this.elementAt(row).averageBestScores(2);
            if(arguments != null) {
               break;
            }

            total = average;
            ++row;
            if(arguments == null) {
               continue;
            }
         }

         average = total / count;
         break;
      }

      if(average > 0.36D) {
         throw new DataException(messages[1] + average);
      }
   }

   public int[] getOffsets() {
      return this.bestOffsets;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 111;
      }

      return chars;
   }

   // Reverses the position-dependent XOR applied to embedded strings.
   private static String decodeString(int key, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 42;
            break;
         case 1:
            mask = 65;
            break;
         case 2:
            mask = 92;
            break;
         case 3:
            mask = 40;
            break;
         case 4:
            mask = 23;
            break;
         case 5:
            mask = 100;
            break;
         default:
            mask = 111;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
