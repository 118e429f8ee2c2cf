/*
 * Export runs in a fixed order: export stores the document, wraps it in a MessageBuilder, builds
 * one EntryInfo per item and passes them to the subclass's exportRecords. processKeys exports each
 * child item through exportKey, and those calls send packets in mode 50 and then mode 60. It then
 * exports child documents recursively. Most accessors delegate to keyInfo, which is only set
 * inside export, so they depend on export having run first.
 */
package seq;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public abstract class KeyExportTask {
  /**
   * Each string added through addLine ends with a newline.
   */
  Vector lines = new Vector();
  Document2 keyring;
  int mode = 103;
  private String label;
  int type;
  char separator = '_';
  private MessageBuilder keyInfo;

  public KeyExportTask(String value, int code) {
    this.label = value;
    this.type = code;
  }
  
  /**
   * A newline is appended only when missing, so "abc" is stored as "abc\n" while "abc\n" is stored
   * unchanged.
   */
  void addLine(String text) {
    if (!text.endsWith("\n"))
      text = text + "\n"; 
    this.lines.add(text);
  }

  public void export(Document2 doc, String location, Connection registry) throws IOException, ParseFailureException, DefaultMessageException {
    this.keyring = doc;
    // keyInfo must exist before buildRecords runs, because getRecordCount reads it; the accessors
    // below also read this field.
    this.keyInfo = new MessageBuilder(doc);
    EntryInfo[] keys = buildRecords(doc);

    exportRecords(keys, this.label, location, registry);
  }
  
  abstract void exportRecords(EntryInfo[] entries, String label, String location, Connection registry) 
      throws IOException, DefaultMessageException, ParseFailureException;
 
  EntryInfo[] buildRecords(Document2 doc) {    
    int[] arrayOfInt = SizeChecker.getSharedTable();
    // The record count comes from keyInfo's status, not from the item array length, so indexing
    // items by j assumes the document holds at least that many items.
    int i = getRecordCount();
    EntryInfo[] arrayOfEntryInfo = new EntryInfo[i];
    Item[] arrayOfItem = doc.getItems();
    for (int j = 0; j < i; j++) {
      Item localItem = arrayOfItem[j];

      if (arrayOfInt != null)
        return arrayOfEntryInfo; 
      arrayOfEntryInfo[j] = new EntryInfo(localItem);

      // The marked state is read before prepareForExport, so the secret-export checks below use
      // the value from before preparation.
      boolean bool1 = localItem.isMarked();

      localItem.prepareForExport();
      // Only secret exports flag marked items as exported and set the entry's encoded bit.
      if (isSecretExport()) {
        if (bool1) {
          localItem.setExported(true);
          arrayOfEntryInfo[j].setEncoded(true);
        } 
      }
      arrayOfEntryInfo[j].startPos = localItem.getStartPos();
      arrayOfEntryInfo[j].endPos = localItem.getEndPos();
      arrayOfEntryInfo[j].pos = localItem.getPos();
      
      int k = localItem.getValueCount();
      boolean bool2 = false;

      // Each value index reported as set is added to the entry, so an item with three values where
      // only index 1 is set records just 1.
      for (int m = 0; m < k; m++) {
        bool2 = localItem.isValueSet(m);

        if (arrayOfInt != null)
          break; 

        if (bool2)
          arrayOfEntryInfo[j].addValue(m); 
      } 
      bool2 = isSecretExport();
      if (bool2 && bool1)
        localItem.setExported(true); 
      // The item is released only after its positions and values have been copied into the entry.
      localItem.release();

      if (arrayOfInt != null)
        break; 
    } 
    return arrayOfEntryInfo;
  }
  
  void processKeys() throws IOException, ParseFailureException, DefaultMessageException {
    int[] arrayOfInt = SizeChecker.getSharedTable();
    boolean bool = false;
    // Type 30 turns on the force flag, which makes exportKey send every child item even when it
    // has no keys.
    if (this.type == 30) {
      bool = true;
      if (arrayOfInt != null)
        bool = false;
    } 
    exportUsers(bool);
    exportSubkeys();
  }
  
  private void exportSubkeys() throws IOException, ParseFailureException, DefaultMessageException {
    ItemList localSelection = this.keyring.getChildren();
    int[] arrayOfInt = SizeChecker.getSharedTable();

    for (Iterator localIterator = localSelection.iterator(); localIterator.hasNext(); ) {
      Document2 localDocument2 = (Document2)localIterator.next();      
      // Each child document is exported with a location built from its key name and code 40, and
      // with no connection.
      export(localDocument2, StoragePaths.appendCode(localDocument2.getKeyName(), 40), null);      
      if (arrayOfInt != null)
        break; 
    } 
  }
  void exportUsers(boolean paramBoolean) throws IOException, ParseFailureException {
    int[] arrayOfInt = SizeChecker.getSharedTable();
    ItemList localSelection = this.keyring.getChildren();

    for (Iterator localIterator = localSelection.iterator(); localIterator.hasNext(); ) {
      Item localItem = (Item)localIterator.next();
      exportKey(localItem, paramBoolean);
      if (arrayOfInt != null)
        break; 
    } 
  }
  
  int getKeyCount() {
    return this.keyInfo.getSize();
  }
  
  Date getCreationDate() {
    return this.keyInfo.getDate();
  }
  
  Date getExpiryDate() {
    return this.keyInfo.getModified();
  }
  
  char[] getPassphrase() {
    return this.keyInfo.getChars();
  }
  
  int getPassphraseLength() {
    // The length is taken from the passphrase array that keyInfo returns.
    return getPassphrase().length;
  }
  
  byte[] getEncoded(boolean paramBoolean) {
    return this.keyInfo.getPayload(paramBoolean);
  }
  
  String getOwner() {
    return this.keyInfo.getTitle();
  }
  
  int getFlags() {
    return this.keyInfo.getPriority();
  }
  
  String getDescription() {
    return this.keyInfo.getLabel();
  }
  
  int getRecordCount() {
    return this.keyInfo.getStatus();
  }
  
  EventList getTrustInfo() {
    return this.keyInfo.buildAttributes();
  }
  
  int getSize() {
    return this.keyInfo.getId();
  }
  
  byte[] getRawData() {
    return this.keyInfo.getIdBytes();
  }
  
  boolean isValid() {
    return !this.keyInfo.isDeleted();
  }
  
  Sequencer[] getSubkeys() {
    return this.keyInfo.getAttachments();
  }

  abstract boolean isSecretExport();

  void setTrustInfo(EventList paramEventList) {
    this.keyInfo.appendAttributes(paramEventList);
  }
  
  public int getDefaultFlags() {
    return 0;
  }
  
  public void setFormat(int paramInt) {
    this.mode = paramInt;
  }
  
  public void setSeparator(char paramChar) {
    this.separator = paramChar;
  }
  
  void prepare() throws IOException {}
  
  protected String getLabel() {
    return this.label;
  }

  protected void exportKey(Item item, boolean paramBoolean) throws IOException, ParseFailureException 
  {
    try
    {
      // Items without keys are skipped unless the force flag is set; progress is refreshed either
      // way.
      if ((item.hasKeys()) || (paramBoolean))
      {
          exportBasic(item, paramBoolean);
          
          exportFull(item, paramBoolean);
      }
    }
    catch (IOException localIOException) {
      throw rethrown(localIOException);
    }

    AppRuntime.getLogSink().refreshProgress();
  }
  
  void exportBasic(Item item, boolean paramBoolean) throws IOException, ParseFailureException {
    sendToKeyserver(50, item, paramBoolean);
  }

  void exportFull(Item item, boolean paramBoolean) throws IOException, ParseFailureException {
    try {
      // Revoked items are skipped unless the force flag is set, and only exportable items are sent
      // in mode 60. An item is marked processed only after its send returns without throwing.
      if ((paramBoolean) || (!item.isRevoked())) {
        if (item.isExportable()) {
          sendToKeyserver(60, item, paramBoolean);
          item.setProcessed(true);
        } 
      }
    } catch (IOException iOException) {
      throw rethrown(iOException);
    } 
  }
   
  void sendToKeyserver(int mode, Item item, boolean paramBoolean) throws IOException, ParseFailureException {
    // The path is resolved twice: first the label alone, then the resolved label with the mode's
    // suffix appended.
    String str = IconLoader.resolvePath(getLabel());
    
    str = IconLoader.resolvePath(str + StoragePaths.labelFor(mode));
    BatchSender localKeyServerPacket = ModeFactory.createWithFlag(mode, str, paramBoolean);
    localKeyServerPacket.send(new SpanList(item), null);
  }
  
  /**
   * The same exception instance is returned, so each throw site rethrows the original unchanged.
   */
  private static IOException rethrown(IOException paramIOException) { return paramIOException; }
}
