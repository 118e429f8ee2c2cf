/*
 * Exports the selected keys to files for a chosen key class. writeOutput first runs dispatch: when
 * no selected entry holds a secret Document2, an OptionDialog asks for confirmation. Accepting it
 * replaces the selection with every document of the session, and refusing it aborts with
 * DefaultMessageException. prepareAndStart then maps the class to a numeric type code, and for a
 * multi-key export asks for confirmation based on how many generated file names already exist.
 * Finally it hands the items to a KeyUploadThread. All user-facing text comes from the strings
 * table, which the static initializer builds once along with the single instance.
 */
package seq;

import java.io.File;
import java.util.Vector;

import keyserver.DefaultMessageException;
import keyserver.EmptyException;

public class KeyFileExporter
  extends ExportAction3
{
  
  private static KeyFileExporter instance;
  
  /**
   * Text table filled by the static initializer; the code below reads fixed positions from it for
   * dialog text, titles and exception messages.
   */
  private static final String[] strings;
  
  /**
   * Each block is split entry by entry. The first entry's length comes from firstLengths, and each
   * later entry's length is the single character just before it, so pos advances by the entry
   * length plus one. Every entry is decoded with its own block's key.
   */
  static
  {
    String[] decoded = new String[17];
    int count = 0;
    // Two encoded blocks of entries, each entry prefixed by its length;
    // the length of the first entry of a block is kept separately.
    String[] blocks = { "", "" };
    int[] keys = { 3, 69 };
    int[] firstLengths = { 6, 23 };
    // Slots that no entry fills hold empty strings rather than null, so concatenating them below
    // never adds the text "null".
    java.util.Arrays.fill(decoded, "");
    for (int block = 0; block < blocks.length; block++)
    {
      String data = blocks[block];
      int length = firstLengths[block];
      int pos = 0;
      while (data.length() > 0)
      {
        decoded[count++] = decryptString(keys[block],
          toCharArrayFixed(data.substring(pos, pos + length)));
        pos += length;
        if (pos >= data.length())
          break;
        length = data.charAt(pos);
        pos++;
      }
    }
    strings = decoded;
    // The instance is created only after strings is assigned, so the constructor and getTitle can
    // already read the table.
    instance = new KeyFileExporter();
  }
  
  private KeyFileExporter()
  {
    super(ActionType.KEY_FILE_EXPORT);
  }
  
  /**
   * Order matters: dispatch may swap the vector's contents for all session documents, and
   * prepareAndStart must see that final set.
   */
  @Override
  void writeOutput(Vector docuSpans, String className, File file)
    throws DefaultMessageException
  {
    
    
    //Keys auswaehlen
    dispatch(docuSpans, className);
    
    //Datei schreiben
    prepareAndStart(docuSpans, className, intoFolder(file));
  }
  
  /* Checks which kind of keys is exported and asks for
   * confirmation where needed.
   */
  private void dispatch
    (Vector docuSpans, String className)
    throws DefaultMessageException
  {
    // The two variants of the public class share one confirmation text, as do the two secret
    // variants; any other class name raises EmptyException.
    if (className.equals(ColumnRegistry.ALL_KEYS))//public and secret key
    {
      runAll(docuSpans);
      return;
    }
    else if (className.equals(ColumnRegistry.PUBLIC_KEYS)
             || 
             className.equals(ColumnRegistry.PUBLIC_KEYS_UNCOMPRESSED))
    {
      runUnlessSecret
        (strings[16], docuSpans);
      return;
    }
    else if (className.equals(ColumnRegistry.SECRET_KEYS)
             || 
             className.equals(ColumnRegistry.SECRET_KEYS_UNCOMPRESSED))
    {
      runUnlessSecret
        (strings[13], docuSpans);
      return;
    }
    else
    {
      throw new EmptyException
        (strings[8] 
         + className);
    }
  }
  
  private void runAll(Vector docuSpans)
    throws DefaultMessageException
  {
    // A selection containing any secret Document2 skips the dialog and is exported as selected.
    if (!hasSecretKeys(docuSpans))
    {
      confirmAll(docuSpans);
    }
  }
  
  private void runUnlessSecret(String message, Vector docuSpans)
    throws DefaultMessageException
  {
    if (!hasSecretKeys(docuSpans))
    {
      confirmKind(message, docuSpans); 
    }
  }
  
  private boolean hasSecretKeys(Vector docuSpans)
  {
    
    boolean isSecretKey = false;
    // Only the item of span 0 of each SpanList is checked, and the scan stops at the first secret
    // one; an empty vector yields false.
    for (int i = 0; i < docuSpans.size(); i++)
    {
      SpanList entry = (SpanList) docuSpans.elementAt(i);
      Item item = entry.getSpan(0).getItem();
      if (item instanceof Document2)
      {
        if (((Document2) item).isSecret())
        {
          isSecretKey = true;
          break;
        }
      }
    }
    
    return isSecretKey;
  }
  
  private void confirmAll(Vector docuSpans)
    throws DefaultMessageException
  {
    runCommand(strings[9], strings[7], strings[6], docuSpans);
  }
  
  private void confirmKind(String kind, Vector docuSpans)
    throws DefaultMessageException
  {
    // The kind text is spliced in three times: once into the question and twice into the first
    // option's label.
    runCommand(strings[10] + kind + strings[5],
               strings[12] + kind + strings[1] + strings[3] + kind + strings[2],
               strings[11], docuSpans);
  }
  
  private void runCommand
    (String message, String optionOne, String optionTwo, Vector docuSpans)
    throws DefaultMessageException
  {
    OptionDialog option =
      new OptionDialog
      (App.getMainFrame2(),
       message, optionOne, 0, true,
       optionTwo, strings[0]);
    // Acceptance loads the whole session into docuSpans. Refusal throws, which ends writeOutput
    // before any file name is built or written.
    if (option.isAccepted())
    {
      loadKeys(docuSpans);
    }
    else
    {
      throw new DefaultMessageException();
    }
  }
  
  private void prepareAndStart
    (Vector docuSpans, String className, File file)
    throws DefaultMessageException
  {
    int keyType = typeCode(className);
    String fileName = null;
    String dir;
    
    // existing files are only checked when exporting more than one key
    if (docuSpans.size() > 1)
    {
      // create new file names, check if they exists already
      String[] newFileNames = new String[docuSpans.size()];
      // Each entry's first item is cast to Document2, so any other item type throws
      // ClassCastException. Its name is combined with the type code by StoragePaths.appendCode.
      for (int i = 0; i < newFileNames.length; i++)
      {
        Document2 document = (Document2)
          ( (SpanList) docuSpans.elementAt(i)).getSpan(0).getItem();
        String name = document.getName();
        newFileNames[i] = StoragePaths
          .appendCode(name, keyType);
      }
      
      if (file.isDirectory())
        dir = file.getPath();
      else
        dir = file.getParent();
      // check if new file names exists already in dir
      int numberThatExists =
        countMatches(newFileNames, dir);
      // The user sees how many target names clash; declining aborts the export with a message.
      if (!confirmPageCount(numberThatExists))
        throw new DefaultMessageException
          (strings[15]);
    }
    
    // get the documents
    Item[] documentArray = toKeyArray(docuSpans);
    
    // Build the filecontext parameter
    if (file.isDirectory())
    {
      // A directory target leaves fileName empty so the thread gets only the folder, while a file
      // target is split into its parent folder and name.
      fileName = "";
      dir = file.getPath();
    }
    else
    {
      dir = file.getParent();
      fileName = file.getName();
    }
    dir = IconLoader.resolvePath(dir);
    
    // Write the keys on a separate thread
    KeyUploadThread reader =
      new KeyUploadThread
      (documentArray, keyType, dir, fileName);
    // Writing runs on the new thread, so this method returns before the files exist.
    reader.start();
    
  }
  
  private Item[] toKeyArray
    (Vector docuSpans)
  {
    // Create Array the length of the docuSpans vector
    Item[] keys = new Item[docuSpans.size()];
    
    // Fill the array
    for (int i = 0; i < keys.length; i++)
    {
      SpanList entry = (SpanList) docuSpans.elementAt(i);
      keys[i] = entry.getSpan(0).getItem();
    }
    return keys;
  }
  
  private void loadKeys
    (Vector docuSpans)
  {
    Document2[] documentArray =
      App.getSession().getDocuments();
    // The caller's vector is refilled in place, so the same vector that writeOutput holds then
    // feeds prepareAndStart.
    docuSpans.clear();
    docuSpans.addAll(wrapItems(documentArray));
  }
  
  @Override
  String getTitle()
  {
    return strings[14];
  }
  
  public static KeyFileExporter getInstance()
  {
    return instance;
  }
  
  
  /**
   * Maps each class to a fixed code; for example, PUBLIC_KEYS_UNCOMPRESSED gives 121.
   */
  private int typeCode(String className)
    throws DefaultMessageException
  {
    int keyType;
    if (className.equals(ColumnRegistry.ALL_KEYS))
      keyType = 110;
    else if (className.equals(ColumnRegistry.PUBLIC_KEYS))
      keyType = 120;
    else if (className.equals(ColumnRegistry.SECRET_KEYS))
      keyType = 130;
    else if (className.equals(ColumnRegistry.PUBLIC_KEYS_UNCOMPRESSED))
      keyType = 121;
    else if (className.equals(ColumnRegistry.SECRET_KEYS_UNCOMPRESSED))
      keyType = 131;
    else
      throw new EmptyException
        (strings[4] 
         + className);
    return keyType;
  }
  
  @Override
  public KeyProvider getSource()
  {
    // Each call builds a new SequenceResolver.
    return new SequenceResolver();
  }
  
  private static  char[] toCharArrayFixed(String txt)
  {
    char[] a = txt.toCharArray();
    // single characters get an extra mask
    if(a.length == 1)
      a[0] ^= 103;
    return a;
    
  }
  
  private static  String decryptString(int key, char[] a)
  {
    // Each character is XORed with key XOR a mask that cycles every seven positions. For example,
    // with key 3 at index 8, 8 % 7 = 1 selects 11, so the character is XORed with 3 ^ 11 = 8.
    for (int i = 0, n = a.length; i < n; i++)
    {
      int k;
      switch (i % 7)
      {
        case 0:
          k = 49;
          break;
          
        case 1:
          k = 11;
          break;
          
        case 2:
          k = 48;
          break;
          
        case 3:
          k = 5;
          break;
          
        case 4:
          k = 99;
          break;
          
        case 5:
          k = 100;
          break;
          
        default:
          k = 103;
      }
      
      char c = (char) (a[i] ^ (key ^ k));
      a[i] = c;
    }
    return new String(a).intern();
  }
}
