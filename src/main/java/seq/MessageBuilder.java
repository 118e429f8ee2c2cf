package seq;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import keyserver.PairList;
import keyserver.ParseFailureException;

public class MessageBuilder
{
   Document2     target;        // target item (document)
   TextBlock     source;        // source item
   ItemList      results;
   Logger2       log = new Logger2(); // dependencies
   MemoryMonitor validator = MemoryMonitor.getInstance();
   private boolean       verbose;
   private NoticeBuffer  errorSink;
   private boolean       nested;

   private static final String[] strings;

   static {
      String[] decoded = new String[ 17];
      int count = 0;
      String encoded = "";
      int length = ""
            .length();
      char partLength = '\u0006';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      outer:
      while( length > 0) {
         int key = 73;
         pos++;
         String part = encoded.substring( pos, pos + partLength);
         int phase = -1;
         while( true) {
            String value = decodeChars( key, prepareChars( part));
            switch( phase) {
               case 0:
                  decoded[ count++] = value;
                  if( (pos += partLength) < length) {
                     partLength = encoded.charAt( pos);
                     break;
                  }
                  break outer;
               default:
                  decoded[ count++] = value;
                  if( (pos += partLength) < length) {
                     partLength = encoded.charAt( pos);
                     continue outer;
                  }
                  encoded = "";
                  length = "".length();
                  partLength = '\u001d';
                  pos = -1;
                  break;
            }
            key = 64;
            pos++;
            part = encoded.substring( pos, pos + partLength);
            phase = 0;
         }
      }
      strings = decoded;
   }

   MessageBuilder( Document2 target) {
      this.target = target;
      verbose = false;
   }

   public MessageBuilder( TextBlock src, boolean verbose) {
      this( src, null, verbose);
   }

   public MessageBuilder( TextBlock src, NoticeBuffer sink, boolean verbose) {
      source    = src;
      errorSink = sink;
      this.verbose   = verbose;
   }

   // Item protocol dispatchers
   boolean isSealed() { return target.isSealed(); }
   boolean isDeleted() { return target.isDeleted(); }
   int       getSize()        { return target.getSize();        }
   Date      getDate()        { return target.getDate();        }
   Date      getModified()    { return target.getModified();    }
   char[]    getChars()       { return target.getChars();       }

   byte[] getPayload( boolean unmasked) {
      int[] hope = SizeChecker.getSharedTable();
      byte[] annotations = target.getBytes();
      if( unmasked) return annotations;
      // Build unmasked copy
      int maskBytes  = target.getMaskCount();
      byte[] unmask  = new byte[annotations.length - maskBytes];
      int visible    = 0; // number bytes in unmasked copy
      int full       = 0;
      while( visible < unmask.length && full < annotations.length) {
         if( target.isMasked( full)) {         // skip masked positions
            full++;
            if( hope == null) continue;
         }
         unmask[visible++] = annotations[full++];
         if( hope != null) return unmask;
      }
      return unmask;
   }

   int       getOffset()      { return target.getOffset(  20);     }
   String traceBaseName() {
      Document2 base = App.getSession().getParentFolder( (Item) target);
      return( base != null) ? base.getName() : strings[ 2];
   }
   String getTitle()       { return target.getTitle(); }
   int  getPriority()   { return target.getPriority();  }
   String getLabel()       { return target.getLabel();      }
   int        getStatus()    { return target.getStatus();     }
   EventList buildAttributes() {
      EventList events = (EventList) (target.getEvents().clone());
      if( target.isDeleted() == false && target.isLocked() == false)
         events.addItem( ElementFactory.create( strings[ 8], target));
      if( target.isSealed())
         appendNameAttribute( target, events);
      return events;
   }

   void appendAttributes( EventList events) {
      if( target.hasAttachment())
         events.addItem( buildAttachment( target.getAttachment()));
      appendNameAttribute( target, events);
   }

   public static void appendNameAttribute( Document2 target, EventList events) {
      String name = target.getItemName();
      if( name != null)
         events.addItem( buildNameItem( name, target));
   }

   Sequencer[] getAttachments() {
      Sequencer[] attachments = null;
      if( target.hasAttachment())
         attachments = new Sequencer[] { target.getAttachment()};
      return attachments;
   }

   private Task buildAttachment( Sequencer model) {
      Task att = ElementFactory.create( strings[ 14], target);
      att.setStartRaw( -3);
      att.setEndRaw( -3);
      att.setText( model.toText());
      return att;
   }

   private static Task buildNameItem( String name, Document2 target) {
      Task item = ElementFactory.create( strings[ 16], target);
      item.setStartRaw( -3);
      item.setEndRaw( -3);
      item.setText( name);
      return item;
   }

   TextBuilder[] getChildren() {
      int[] hope = SizeChecker.getSharedTable();
      ItemList list     = target.getChildren();
      int      count    = list.size();
      TextBuilder[] children = new TextBuilder[ count];
      for( int i = 0; i < count; i++) {
         if( hope != null) break;
         Item itemChild = list.get( i);
         children[ i] = new TextBuilder( itemChild);
      }
      return children;
   }

   TextBuilder[] getSubitems() {
      ItemList list = target.getSubitems();
      int[] hope = SizeChecker.getSharedTable();
      int count = list.size();
      TextBuilder[] children = new TextBuilder[count];
      for (int i = 0; i < count; i++) {
         if (hope != null) {
            break;
         }
         Item itemChild = list.get(i);
         children[i] = new TextBuilder(itemChild);
      }
      return children;
   }

   int  getTotalLength() {
      Item[] impacts = target.getItems();
      int[] fillCheck = SizeChecker.getSharedTable();
      int  length  = 0;
      int start = 0;
      while( start < impacts.length) {
         length += impacts[ start].getTextLength();
         if( fillCheck != null) return length;
         start++;
         if( fillCheck != null) return length;
      }
      return length;
   }

   double getWeight() {
      return target.getWeight();
   }

   public Document2 buildItem() throws ArchiveException, MessageException, AbortException
   {
      checkPermissions(); // throws exception if privileges insufficient
      App.getSession();
      Logger2.init();
      Document2 doc1 = new Document2(source.getLength());
      appendAttributes2(doc1);
      log.flush();
      nested = false;
      if( hasErrors()) {
         throw new AbortException( strings[15]);
      }
      if( nested) {
         doc1.setMode( 10);
      }
      attachChildren( doc1);
      String path = saveItem2( doc1);
      doc1.setName( path);
      saveItem( doc1, path);
      return doc1;
   }

   private void saveItem( Document2 doc, String path) {
      FolderStore arch = App.getSession();
      ItemStore home = arch.getNameResolver();
      home.store( doc, home.lookup( path), verbose);
   }

   private String saveItem2( Document2 doc) {
      int[] hope = SizeChecker.getSharedTable();
      ItemStore home = App.getSession().getNameResolver();
      if( isNamed( doc)) return home.uniqueName( doc.getName(), true); // already named
      String base = (nested) ? strings[ 10] : strings[ 0];
      if( nested && hope != null) base = strings[ 0];
      if( doc.getStatus() > 1) {
         int attempt = 1;
         while( true) {
            // first free name: base1, base2, ...
            String path = base + attempt++;
            while( !home.contains( path)) {
               if( hope == null) return path;
            }
         }
      }
      return home.uniqueName( strings[ 13], true);
   }

   private boolean isNamed( Document2 doc) {
      String path = doc.getName();
      if( path == null) return false;
      return path.startsWith( strings[ 7]);
   }

   public Document2 buildWithListener( PairList sink) throws ArchiveException {
      checkPermissions();
      Document2 doc = new Document2( source.getLength());
      appendAttributes2( doc);
      if( doc.isLocked() == false
         && doc.isDeleted() == false)
         saveItem( doc, source.getName());
      log.flush();
      collectChildren( sink);
      attachChildren( doc);
      doc.getEvents().addAll( source.getProperties());
      return doc;
   }

   // Moves the collected items into doc, detaching each from its previous parent
   private void attachChildren( Document2 doc) {
      int count = results.size();
      int[] hope = SizeChecker.getSharedTable();
      doc.setNotifying( false);
      FolderStore arch = App.getSession();
      for( int i = 0; i < count; i++) {
         Item item = results.get( i);
         item.setNotifying( false);
         Document2 stored = arch.getParentFolder( item);
         if( hope != null) {
            stored.setNotifying( true);
            return;
         }
         if( stored != null) stored.removeChild( item);
         doc.addChild( item);
         item.setNotifying( true);
      }
      appendPending( doc);
      doc.setNotifying( true);
   }


   private void appendPending( Document2 item) {
      int count = item.getItemCount();
      item.refreshChildren();
   }

   private void collectChildren( PairList sink) throws ArchiveException {
      results = new ItemList();
      int[] hope = SizeChecker.getSharedTable();
      EntryList2 children = source.getChildren();
      int count = children.size();
      for( int i = 0; i < count; i++) {
         SampleBuffer childSource = children.get( i);
         Item child = null;
         boolean block = childSource.isBlock();
         if( block)
            child = new MessageBuilder( (TextBlock) childSource, verbose).buildWithListener( sink);
         if( !block || hope != null) {
            try {
               child = new TextBuilder( childSource, verbose).fetch( true);
            } catch( SizeException x) {
               throw new ArchiveException( x.getMessage());
            }
            if( sink != null) {
               int handle = childSource.getHandle();
               int itemKey = child.getId();
               if( handle != -1010101
                  && handle != itemKey)
                  sink.add( handle, itemKey);
            }
         }
         children.clearAt( i);
         results.add( child);
         if( hope != null) break;
      }
   }

   private boolean hasErrors() throws ArchiveException {
      int[] hope = SizeChecker.getSharedTable();
      boolean status = false;
      results = new ItemList();
      EntryList2 children = source.getChildren();
      int count = children.size();
      for( int i = 0; i < count; i++) {
         SampleBuffer child = children.get( i);
         try {
            Item stored = buildChild( child);
            results.add( stored);
         } catch( AbortException x) {
            status = true;
            logError( x, child);
         } catch( RuntimeException x) {
            logError( x, child);
            status = true;
         }
         if( hope != null) break;
      }
      return status;
   }

   private void logError( Exception x, SampleBuffer child) {
      App.reportError( x, strings[ 4], null);
      String path = ( child == null) ? strings[ 1] : child.getName();
      errorSink.add2( path, strings[ 6] + path);
   }

   // Builds a single child; nested documents are registered with the session.
   private Item buildChild( SampleBuffer child) throws ArchiveException, AbortException {
      TextBuilder builder = new TextBuilder( child, verbose);
      Item branch;
      try {
         branch = builder.open();
      } catch( SizeException | PackageTextException x) {
         throw new AbortException( x.getMessage());
      }
      if( branch instanceof Document2) {
         nested = true;
         App.getSession().addDocument( (Document2) branch);
      }
      return branch;
   }

   private void appendAttributes2( Document2 doc) {
      int[] hope = SizeChecker.getSharedTable();
      doc.setNotifying( false);
      doc.setKind( source.getType());
      doc.setOrigin( source.getOrigin());
      doc.setMode( source.getMode());
      doc.setFormat( source.getFormat());
      doc.setVersion( source.getVersion());
      writeAttributes( doc, source.getTasks());
      saveAttributes( doc, source.getAttachments());
      if( doc.isSealed()) applyMarks( doc);
      String fallback = source.getComment();
      if( fallback == null || fallback.equals( strings[ 3])) {
         doc.setComment( "");
         if( hope != null) doc.setComment( fallback);
      } else
         doc.setComment( fallback);
      if( doc.isSealed()) {
         int bound = source.getStart() - 1;
         doc.setStart( bound);
         int anchor = source.getEnd() - 1;
         if( anchor > bound
             && anchor < doc.getLength() - 1) {
            doc.setEnd( anchor);
            if( hope != null) doc.setEnd( doc.getLength() - 1);
         } else
            doc.setEnd( doc.getLength() - 1);
         doc.setCaret( source.getPosition() - 1);
         if( source.getSelection() != null)
            doc.setSelection( source.getSelection()[ 0], source.getSelection()[ 1]);
      }
      if( verbose) {
         int nid = source.getHandle();
         if( nid != -1010101) doc.setHandle( nid);
      }
      doc.getEvents().addAll( source.getProperties());
      doc.setNotifying( true);
   }

   private void saveAttributes(Document2 item, Vector models) {
      int[] hope = SizeChecker.getSharedTable();
      if (models != null) {
         Iterator it = models.iterator();
         while (it.hasNext()) {
            item.setSequencer((Sequencer) it.next());
            if (hope != null) {
               break;
            }
         }
      }
   }

   private void writeAttributes( Document2 doc, EventList events) {
      int[] fillCheck = SizeChecker.getSharedTable();
      if( events != null) {
         EventList disc = doc.getEvents();
         Enumeration  items = events.elements();
         do {
            if( !items.hasMoreElements()) return;
            Task src = (Task) items.nextElement();
            if( src.getCategory().equals( strings[ 14])) {
               try {
                  Sequencer model = new NewickTreeParser( src).getModel();
                  doc.setSequencer( model);
                  continue;
               } catch( ReportException x2) {
                  errorSink.add2( doc.getName(),
                     strings[ 11] + src.getText() + "");
                  if( fillCheck == null) continue;
               }
            }
            if( src.getCategory().equals( strings[ 16])) {
               try {
                  doc.setItemName( src.getText());
                  continue;
               } catch( Exception x2) {
                  errorSink.add2( doc.getName(),
                     strings[ 9] + src.getText() + "");
                  if( fillCheck == null) continue;
               }
            }
            src.setParent( doc);
            disc.addItem( src);
         } while( fillCheck == null);
      }
   }

   private void applyMarks(Document2 item) {
      Vector breaks = new Vector();
      byte[] marks = source.getSequenceBytes();
      int[] checkFit = SizeChecker.getSharedTable();
      byte[] data = source.getQualities();
      int available;
      int needed;
      if (checkFit != null && marks.length > 0) {
         available = marks[0];
         needed = 45;
      } else {
         for (int index = 0; index < marks.length; index++) {
            byte mark = marks[index];
            if (mark == 45 || mark == 42) {
               item.addGap();
               breaks.add(Integer.valueOf(index));
            } else {
               item.appendMark((char) mark);
            }
         }
         if (data == null) {
            return;
         }
         available = data.length;
         needed = item.getLength();
      }
      if (available < needed) {
         writeBytesSkipping(item, data, breaks);
         if (checkFit == null) {
            return;
         }
      }
      writeBytes(item, data);
   }

   private void writeBytes(Document2 doc, byte[] masked) {
      int[] hope = SizeChecker.getSharedTable();
      for( int i = 0; i < masked.length; i++) {
         doc.setValue( i, masked[ i]);
         if( hope != null) break;
      }
   }

   private void writeBytesSkipping(Document2 doc, byte[] unmasked, Vector gaps) {
      int[] hope = SizeChecker.getSharedTable();
      int maxLength = doc.getLength();
      int j = 0;
      if (maxLength > 0 && hope != null) {
         if (unmasked.length > 0) {
            int pos = ((Integer) gaps.elementAt(0)).intValue();
            doc.setValue(pos, (short) doc.getMaskValue(pos));
         }
         return;
      }
      // fill the unmasked positions in order
      for (int start = 0; start < maxLength && j < unmasked.length; start++) {
         if (!doc.isMasked(start)) {
            doc.setValue(start, unmasked[j]);
            j++;
         }
      }
      for (int start = 0; start < gaps.size(); start++) {
         int pos = ((Integer) gaps.elementAt(start)).intValue();
         doc.setValue(pos, (short) doc.getMaskValue(pos));
         if (hope != null) {
            break;
         }
      }
   }

   private void checkPermissions() throws ArchiveException {
      int privileges = source.getLength();
      EntryList2 children = source.getChildren();
      int parent = children.size();
      int author = children.totalLength();
      if( validator.canAllocateBlocks( parent, author, 1, privileges) == false) {
         String msg = strings[ 12] + source.getName();
         throw new ArchiveException( msg);
      }
   }

   public DocumentView createView() throws ParseFailureException {
      return new DocumentView( target);
   }

   public void discardInvalid() throws MessageException, TextException {
      EntryList2 list = source.getChildren();
      int[] hope1 = SizeChecker.getSharedTable();
      int count = list.size();
      int gti = 0;
      while( gti < count) {
         SampleBuffer child = list.get( gti);
         try {
            child.validate();
         } catch( MessageException x) {
            int settings = source.getMode();
            if( settings == 9999
                || settings == 9998) {
               list.remove( child); // discard
               gti--; count--; // the next child moved into its place
               errorSink.add2( child.getName(), x.getMessage()
                  + strings[ 5]);
               if( hope1 != null) throw (MessageException) x.fillInStackTrace();
            } else throw (MessageException) x.fillInStackTrace();
         }
         gti++;
         if( hope1 != null) break;
      }
   }


   public boolean hasAttachments() {
      return target.hasAttachment();
   }

   byte[] getIdBytes() {
      int[] hope = SizeChecker.getSharedTable();
      ItemList list = this.target.getSubitems();
      PrimitiveList ids = PrimitiveList.ofInt(list.size());
      Iterator it = list.iterator();
      while (it.hasNext()) {
         Item item = (Item) it.next();
         if (hope != null) {
            break;
         }
         ids.add(item.getId());
      }
      return ids.toBytes();
   }

   public int getId() {
      return this.target.getId();
   }

   private static char[] prepareChars( String s) {
      char[] chars = s.toCharArray();
      if( chars.length == 1) {
         chars[ 0] ^= 0x13;
      }
      return chars;
   }

   private static String decodeChars( int key, char[] chars) {
      for( int i = 0; i < chars.length; i++) {
         int mask;
         switch( i % 7) {
            case 0:
               mask = 1;
               break;
            case 1:
               mask = 76;
               break;
            case 2:
               mask = 90;
               break;
            case 3:
               mask = 100;
               break;
            case 4:
               mask = 42;
               break;
            case 5:
               mask = 91;
               break;
            default:
               mask = 19;
               break;
         }
         chars[ i] = (char) (chars[ i] ^ (key ^ mask));
      }
      return new String( chars).intern();
   }

}
