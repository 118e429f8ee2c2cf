/*
 * Date that drops its milliseconds on construction, so it always holds whole seconds; toString
 * formats it with a per-thread DateFormat.
 */
package keyserver;

import java.text.DateFormat;
import java.util.Date;

public class TruncatedDate extends Date {
   private static final ThreadLocal<DateFormat> FORMAT = new DateFormatCache();

   public TruncatedDate(String date) {
      super(DateParser.parse(date).getTime());
      this.truncateToSeconds();
   }

   public TruncatedDate(Date date) {
      super(date.getTime());
      this.truncateToSeconds();
   }

   @Override
   public String toString() {
      return FORMAT.get().format(this);
   }

   private void truncateToSeconds() {
      long t = this.getTime();
      // Example: 1234567 ms leaves a remainder of 567 and is stored as 1234000. A negative time
      // gives a negative remainder, so -1500 becomes -1000, moving toward the epoch.
      long millis = t % 1000L;
      if (millis != 0L) {
         this.setTime(t - millis);
      }
   }
}
