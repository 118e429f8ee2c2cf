/*
 * Holds a task's placement on source lines, its name, category, context, date, done flag and free
 * text, with an optional parent Item. Start and end are stored zero-based, with -3 meaning unset;
 * setStart and setEnd take one-based input, and startIndex and endIndex convert back. Fixed
 * wording comes from the messages table filled in the static block. The text also carries marker
 * and flag fragments that toggleMarker, addFlag, hasFlag and getMarkerChar add and search. Tasks
 * sort by stored start.
 */
package seq;

import java.util.Date;

public class Task implements Comparable {

   /**
    * Trimmed, lower-case form of messages[31], used for marker searches that ignore case.
    */
   public  final static String marker;
   private String name = "";
   private String category = "";
   private String context = "";
   /**
    * -3 marks an unset value, and both start and end begin unset.
    */
   private int start = -3;
   private int end   = -3;
   private Date date;
   private boolean done;
   private String text;
   private Item parent;

   private String label;

   /**
    * Static, so one array is shared by every task; setStrings replaces it.
    */
   private static String[] strings;

   private static final String[] messages;

   static {
       String[] decoded = new String[42];
       int count = 0;
       // The shared strings array is replaced by a fresh four-element array before the messages
       // are built.
       setStrings(new String[4]);
       // Two packed blocks; every entry after the first is preceded by its length
       String packed = "";
       int length = "".length();
       int size = 10;
       int key = 88;
       boolean lastBlock = false;
       int pos = -1;
       java.util.Arrays.fill(decoded, "");
       while (length > 0) {
           pos++;
           decoded[count++] = decodeString(key, unmaskChars(packed.substring(pos, pos + size)));
           pos += size;
           if (pos < length) {
               size = packed.charAt(pos);
               continue;
           }
           if (lastBlock) break;
           packed = "";
           length = "".length();
           size = 7;
           key = 38;
           lastBlock = true;
           pos = -1;
       }
       messages = decoded;
       // This must come after messages is assigned, because marker is derived from it.
       marker = messages[31].trim().toLowerCase();
   }

   Task(Item p) {
       super();
       text = "";
       label = "";
       setParent(p);
       setDate(new java.util.Date(System.currentTimeMillis()));
       // Tasks whose parent is a Document2 get messages[37] as their name. All others get
       // messages[6], which displayStart and displayEnd test for.
       if (p instanceof seq.Document2) setName(messages[37]);
       else setName(messages[6]);
   }

   public boolean isUnset() { // Defined but not placed on a line
       // Only start is checked, so a task with an end but no start still counts as unset.
       return(start == -3);
   }

   public boolean isActiveOn(int sourceLine) {
       if (this.isUnset()) return false;
       // The result is false when the task is unset, or when it starts at or before the line and
       // has a non-negative end; otherwise it is true.
       if (this.getStart() <= sourceLine &&
           this.getEnd() >= 0)
           return false;
       return true;

   }
  /** The parent is shared with the copy, not cloned.
   */
   @Override
   public Object clone() {
       // Category and parent go through ElementFactory. Label is not copied, and the date must be
       // non-null because it is cloned directly.
       Task el = ElementFactory.create(category, parent);
       el.text = this.text;
       el.date = (Date) this.date.clone();
       el.end = this.end;
       el.done = this.done;
       el.context = this.context;
       el.name = this.name;
       el.start = this.start;
       return el;
   }

   /**
    * Unlike clone, this copies parent and category into an existing task. Label is still not
    * copied, and the target is returned for chaining.
    */
   public Task copyTo(Task el) {
       el.text = this.text;
       el.date = (Date) this.date.clone();
       el.end = this.end;
       el.done = this.done;
       el.parent = this.parent;
       el.context = this.context;
       el.name = this.name;
       el.start = this.start;
       el.category = this.category;
       return el;
   }

   public void dump() {
       System.err.println(describe());
   }

   public String describe() {
        String desc = messages[10];
        // Any exception while building the text is appended to the description instead of being
        // thrown.
        try {
            desc += messages[13]+ getName() + messages[28] + getCategory() + messages[14]
                 + getContext() + "\n";

            desc += messages[22] + getStart() + messages[9] + getEnd() + "\n";

            java.util.Date dt = this.getDate();
            if (dt == null)
                desc += messages[19];
            else
                desc += (messages[36] + dt.toString());

            desc += "\n";

            String txt = this.getText();
            if (txt == null)
                desc += messages[32];
            else desc += (messages[38] + getText());
            desc += "\n";
            // When a parent exists, its name, line offset and first and last index are added.
            if (getParent() == null)
               desc += messages[12];
            else desc += ( messages[17] +
                           getParent().getName() + messages[39] +
                           getParent().getLineOffset() + messages[18] +
                           getParent().getFirstIndex() + messages[5] +
                           getParent().getLastIndex() + "\n");
        }
        catch(Exception ex) {
            desc += messages[41] + ex;
        }
        return desc;
   }
   public int displayStart() {
       if (start == -3) return start;
       // Only tasks named messages[6] add the parent's line offset. For example, a stored start of
       // 4 gives startIndex 5, and with an offset of 10 the result is 15.
       if (this.getParent() != null && this.getName().equals(messages[6]))
          return this.startIndex() + getParent().getLineOffset();
       return startIndex();
   }
   public int displayEnd() {
       if (start == -3) return start;
       if (this.getParent() != null && this.getName().equals(messages[6]))
          return this.endIndex() + getParent().getLineOffset();
       return endIndex();
   }
   public void setParent(Item p) {
       this.parent = p;
   }

   public boolean isWithin(int sourceIndex) {
      // The range is inclusive and uses stored zero-based values. An unset task has -3 in both
      // fields, so it matches only -3.
      return (sourceIndex >= start && sourceIndex <= end);
   }

   public String getLabel() {
       // The parent's name takes precedence over the label. The fallback is used only when the
       // label has been set to null.
       if (this.parent != null) return parent.getName();
       if (label != null) return label;
       return messages[16];
   }

   public Document2 resolveRecord() {
       // The session lookup is tried first. Otherwise parent is cast to Document2, which throws
       // for any other non-null Item.
       Document2 rec = App.getSession().findRecord(parent);
       if (rec != null) return rec;
       else return (Document2) parent;
   }

   public String getName() {
       return name;
   }

   public void setName(String s) {
       this.name = s;
   }

   public String getCategory() {
       return category;
   }

   public void setCategory(String s) {
       category = s;
   }

   public String getContext() {
       return context;
   }

   public void setContext(String s) {
       this.context = s;
   }

   /** One-based start line; unset values are returned as stored.
    */
   public int startIndex() {
       // For example, a stored 4 is returned as 5, while -3 stays -3.
       if (start >=0) return start+1;
       return start;
   }

   public int getStart() {
       return start;
   }

   public void setStart(int i) {
       // -3 is kept as it is so the unset marker survives; any other value is shifted down by one,
       // so setStart(1) stores 0.
       if (i == -3) { start=i; return; }
       start = i-1; // entry ranges from 1 to n, storage, 0 to n-1
   }

   /** Set without offsetting.
    */
   public void setStartRaw(int i) {
       start = i;
   }

   public int endIndex() {
       if (end >=0) return end+1;
       return end;
   }

   public int getEnd() {
       return end;
   }

   public void setEnd(int i) {
       if (i == -3) { end = i; return; }
       end = i-1; // entry ranges from 1 to n, storage, 0 to n-1
   }

   public void setEndRaw(int i) {
       end = i;
   }

   public java.util.Date getDate() {
       return date;
   }

   public void setParentName(String name) {
       // Parses the given string with DateFormats and stores the result as the task's date.
       setDate(DateFormats.parse(name));
   }

   public void setDate(java.util.Date dt) {
       date = dt;
   }

   public boolean isDone() {
       return done;
   }

   public void setDone(boolean b) {
       done = b;
   }

   public String getText() {
       return text;
   }

   public void setText(String txt) {
       // Null, or text equal after trimming to messages[3], is stored as "".
       if (txt == null || txt.trim().equals(messages[3])) {
           this.text = "";
           return;
       }
       this.text = txt;
   }

   public Item getParent() {
       return parent;
   }

   /** Adjust for the relative line in the parent.
    */
   public int adjustFor(int lineNo) {
       if (parent != null)
           return parent.adjustLine(lineNo);
       return lineNo;
   }

   public void setLabel(String v) {
       label = v;
   }

   public boolean sameAs(Task el) {
       if (el == null) return false;
       if (this == el) return true;
       // Start and end are compared as stored, and label through getLabel; date, done and parent
       // are not compared directly.
       if (this.start != el.start ||
           this.end != el.end ||
           !this.category.equals(el.category) ||
           !this.name.equals(el.name) ||
           !this.context.equals(el.context) ||
           !this.text.equals(el.text) ||
           !this.getLabel().equals(el.getLabel())) {
           return false;
       }
       return true;
   }

   @Override
   public int compareTo(Object item) {
       Task el = (Task) item;
       // Orders tasks by stored start, so unset tasks (-3) sort before any placed one.
       return (this.getStart() - el.getStart());
   }

   public void visit(EventList event_list) throws Exception {
        // Nothing to visit by default
   }

   public void rebuildText() {
       // The summary goes in front of any existing text.
       String txt = summarize();

       String old = getText();

       // The summary is placed in front of the old text, separated by a space.
       if (old != null) old = txt + " " + old;
       else old = txt;

       setText(old);

   }

   public String summarize() {
       // Uses the one-based indices. getDate must not be null, since toString is called on it.
       return (messages[8]
           + getCategory()
           + messages[0]
           + getContext()
           + messages[20]
           + startIndex()
           + messages[33]
           + endIndex()
           + messages[40]
           + getDate().toString());
    }

    /** Appends a flag for the character at the given index to the text.
     */
   public void addFlag(Item paste, int atIndex, char c) {
       char from = paste.charAt(atIndex);
       // Characters that are equal ignoring case add nothing.
       if (Character.toUpperCase(from) == Character.toUpperCase(c)) return; // Nothing to delete
       // Flag layout: messages[35] and the original character, then a case suffix, then
       // messages[34] when paste is at its beginning.
       String flag = messages[35] + from;
       if (paste.isLowerCase(atIndex))
           flag += messages[24];
       else flag += messages[29];
       if (paste.isBeginning())
           flag += messages[34];

       String txt = getText();
       // Existing text gets the messages[21] separator before the flag; null text gets none.
       if (txt == null) txt = "";
       else txt = txt + messages[21];
       setText( txt+ flag );
       // Unless listeners are disabled, the shared strings array is replaced with a new
       // two-element one.
       if (!ListenerHub.isDisabled()) {
               setStrings(new String[2]);
       }
    }

    public char getMarkerChar() {
        String tag = getText();
        // Returns '?' when the text is empty or holds no flag marker; otherwise returns the first
        // character after the marker.
        if (tag == null || tag.length() < 1) return '?';
        int index = tag.indexOf(messages[35]);
        if (index < 0) return '?';
        tag = getMarkerValue();
        return tag.charAt(0);
    }

    /** The flag is the text immediately after the marker flag.
     */
    private String getMarkerValue() {
        // Reads the field directly and takes everything after the first marker to the end of the
        // text, trimmed.
        int index = text.indexOf(messages[35]);
        if (index < 0) return null;
        return text.substring(index+messages[35].length()).trim();
    }

    public boolean hasFlag() {
        if (getText() == null) return false;
        String tag = getMarkerValue();
        if (tag == null) return false;
        // The flag counts only when messages[27] appears somewhere after the marker.
        return tag.indexOf(messages[27]) >= 0;
    }

    public static String stripMarker(String text) {
        if (text == null) return null;
        String out = text;
        // Only the first occurrence, found without regard to case, is removed, and each step is
        // logged to standard error.
        int index = text.toLowerCase().indexOf(marker);
        if(index < 0) {
            System.err.println(messages[15]
                               + text);
            return text;
        }
        // Strip out the marker at least
        out = text.substring(0, index)
             + text.substring(index+marker.length());
        System.err.println(messages[1]
                           + index +messages[2]
                           + out);
        // Check to make sure we do not have two markers
        if (marker.length() > 0 && out.indexOf(marker) >= 0) {
            System.err.println(messages[30]);
            return stripMarker(out);
        }
        return out;
    }

    public boolean hasInnerTag() {
        if (text == null)
            return false;
        // The tag must not be at the very start
        return (text.indexOf(messages[26]) > 0 );
    }

    public boolean hasMarker() {
         return containsMarker(getText());
    }

    /** True if the text contains the marker anywhere.
    */
    public static boolean containsMarker(String text) {
        // An empty marker is treated as absent, since indexOf would otherwise match at 0.
        if (text == null || marker.length() == 0) return false;
        int index = text.toLowerCase().indexOf(marker);
        if(index < 0) return false;
        return (true);
    }

    public void toggleMarker() { // The marker is added at the front
        // Removing strips every occurrence through stripMarker. Adding prepends messages[31] in
        // its original, untrimmed form.
        if (hasMarker())
             text = stripMarker(text);
        else text = messages[31] + text;
    }

    public boolean isContextDone() {
         return messages[4].equals(getContext());
    }

    public boolean isMarked() {
        return isContextDone() || hasMarker();
    }

    /** Key for a pair of characters, the lower one first.
    */
    public static String charPair(char c0, char c1) {
        String chars;
        // A pair equal ignoring case gets messages[25] plus c0 twice. Other pairs are ordered by
        // char value, so 'a' and 'B' give messages[7] + "Ba".
        if (Character.toUpperCase(c0) == Character.toUpperCase(c1))
            return (messages[25]
                    + c0 + c0);

        chars = messages[7];
        if (c1 > c0)
            return chars + "" + c0 + c1;
        else return chars + "" + c1 + c0;
    }

    /** True unless the category is one of the two built-in ones.
    */
    public boolean isCustomCategory() {
        // A null category counts as custom.
        if (category == null) return true;
        return !category.equals(messages[11])
            && !category.equals(messages[23]);
    }

 public static void setStrings(String[] messagesArray) {
        strings = messagesArray;
 }

 public static String[] getStrings() {
        return strings;
 }

  private static char[] unmaskChars(String input){
      char[] c = input.toCharArray();
      if (c.length == 1)
         c[0] = (char) (c[0] ^ 0x1A);
      return c;
  }

 private static String decodeString(int xorKey, char[] codeList){
      char[] xorSet = codeList;
      int sz = xorSet.length;
      for(int i=0; i<sz; i++){
         int num = (int)xorSet[i];
         int k;
         switch(i%7){
            case 0: k = 39;break;
            case 1: k = 19;break;
            case 2: k = 123;break;
            case 3: k = 25;break;
            case 4: k = 58;break;
            case 5: k = 19;break;
            default: k = 26;break;
         }
         num = num ^ k;
         num = num ^ xorKey;
         xorSet[i]=(char)num;
      }
      return new String(xorSet).intern();
   }

}
