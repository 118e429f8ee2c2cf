/*
 * Lets the user pick a file to open or save through FileDialog2, checks the choice, and keeps the
 * resulting name, directory and path. The constructor picks open or save mode from the chooser
 * title and then runs the matching chooser loop. Each loop throws DefaultMessageException when the
 * dialog returns no file. Dialog texts come from the static messages table, which the static
 * initializer fills before any instance exists.
 */
package seq;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

import keyserver.DefaultMessageException;

public class SaveTarget {

  private String     extension;
  private String     fileName;
  private String     filePath;
  private String     directory;

  /**
   * The static initializer and each validateTarget call set this true; it becomes false only when
   * the chosen save file exists but cannot be written.
   */
  private static boolean ready;

  /**
   * Indices are fixed: messages[22] is both the save chooser title and the text that selects save
   * mode.
   */
  private static final String[] messages;

  // Decodes the message table
  static {
    // The data string is read as segments, each preceded by a char giving its length. The first
    // pass decodes with key 58; when data runs out, the state is reset and a second pass uses key
    // 97, after which messages is published and ready is set.
    String[] decoded = new String[23];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0016';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    outer:
    while(true) {
      int key = 58;
      pos++;
      String part = dataLength > 0 ? data.substring(pos, pos + partLength) : "";
      int stage = -1;
      while(true) {
        String text = decode(key, toChars(part));
        switch(stage) {
          case 0:
            decoded[count++] = text;
            if((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              break;
            }
            messages = decoded;
            ready = true;
            break outer;
          default:
            decoded[count++] = text;
            if((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            dataLength = data.length();
            partLength = '>';
            pos = -1;
            break;
        }
        key = 97;
        pos++;
        part = dataLength > 0 ? data.substring(pos, pos + partLength) : "";
        stage = 0;
      }
    }
  }

  public SaveTarget(Frame frame, String chooserTitle, String startDir,
    String fnameAttempt, String allowedFileExtension) throws DefaultMessageException {
    boolean fresh_instance = BasePanel.isNotDebug();

    extension = allowedFileExtension;

    boolean isOpening = true;
    // Only a title equal to messages[22] selects save mode; any other title opens.
    if(chooserTitle.equals(messages[22]))  {
      isOpening = false;
    }

    String fileNameProposed = fnameAttempt + extension;
    // With no name given, save mode proposes the extension alone and open mode proposes nothing.
    if(fnameAttempt.equals("")) {
       //No file name specified
      if((!isOpening) && (!allowedFileExtension.equals(""))) {
        fileNameProposed = "" + extension;
      }
      if(isOpening == true) {
         fileNameProposed = "";
      }
    }
    if(isOpening == true) {
      chooseOpenFile(fileNameProposed, startDir);
      if(!fresh_instance) return;
    }
    chooseSaveFile(fileNameProposed, startDir);
  }

  private void chooseOpenFile(String fileNameProposed, String startDir)
    throws DefaultMessageException {
    boolean fresh_instance = BasePanel.isDebug();
    boolean done = false;
    File file;
    while(done == false) {
      file = FileDialog2.chooseFile(
        App.getMainFrame2(), messages[13], 20,
        startDir, fileNameProposed
      );
      // A dismissed dialog ends the selection with messages[11] instead of looping again.
      if(file == null) {
        throw new DefaultMessageException(messages[11]);
      }
      else {
        fileName  = file.getName();
        directory = file.getParent();
      }
      // resolveTarget compares and joins these fields as strings, so surrounding blanks are
      // removed first.
      trimPaths();
      if(resolveTarget()) {
        done = true;
        if(!fresh_instance) done = false;
      }
      if(!fresh_instance) break;
    }
  }

  private void chooseSaveFile(String fileNameProposed, String startDir)
    throws DefaultMessageException {
    boolean fresh_instance = BasePanel.isNotDebug();
    boolean done = false;
    File file;

    while(done == false) {
      BaseDialog.pauseBriefly();
      file = FileDialog2.chooseSingleFile(
        AppRuntime.getMainFrame(), messages[22], 20,
        startDir
      );
      // A file that validateTarget rejects leaves fileName, directory and filePath unchanged.
      if(file == null) {
        throw new DefaultMessageException(messages[9]);
      }
      if(validateTarget(file)) {
        fileName  = file.getName();
        directory = file.getParent();
        done = true;
        filePath = file.getPath();
      }
      if(fresh_instance) break;
    }
  }

  public static boolean isReady() {
    return ready;
  }

  /**
   * A missing file shows an error and returns false. An unwritable one clears ready and is still
   * accepted. Otherwise an existing session log file is offered through promptOnStart, and an
   * answer of 0 rejects the file.
   */
  public static boolean validateTarget(File file) {
    String fileNameShort;
    String directory;
    ready = true;
    String message;
    String title;

    if(!file.exists()) {
      // Target file must exist
      message = messages[15] + file.getName()
        + messages[17] + messages[14];
      title = messages[1];
      showMessage(message, title);
      return false;
    }
    else if(!file.canWrite()) {
      ready = false;
      message = messages[4];
      title = messages[0];
      showMessage(message, title);
      return true;
    }
    else {
      // Check for log file
      fileNameShort = file.getName();
      directory     = file.getParent();
      SessionLogFile lf = new SessionLogFile(
        LayoutHelper.normalizeName(fileNameShort),directory
      );
      if(lf.exists() == true) {
        if(lf.promptOnStart(AppRuntime.getMainFrame()) == 0) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * On success this sets filePath. Each false return first shows an error dialog, except when the
   * overwrite confirmation is declined.
   */
  private boolean resolveTarget() {

    String fileNameShort;
    fileNameShort = LayoutHelper.normalizeName(fileName, true);

    boolean fresh_instance = BasePanel.isNotDebug();
    boolean nameDefaulted = false;

    // A name that does not match is normally rejected. A blank one first gets the extension
    // appended and is marked nameDefaulted, which lets it pass only when BasePanel.isNotDebug() is
    // false.
    if(fileNameShort.equalsIgnoreCase(extension) != true) {
      if(fileNameShort.equals("") == true) {
        // Accept blank name
        fileName = fileName + extension;
        nameDefaulted = true;
      }
      if(!nameDefaulted || fresh_instance) {
        String message;
        String title;
        message = messages[10] + extension + messages[5];
        title = messages[3];
        showMessage(message, title);
        return false;
      }
    }

    File fdir;
      fdir = new File(directory);

    if(fdir.canWrite() != true) {
      String message = messages[12];
      String title = messages[7];
      showMessage(message, title);
      return false;
    }
    else {
      // The separator lets the later string append form directory plus name; for example, "/data"
      // becomes "/data/" where the separator is "/".
      if(directory.endsWith(File.separator) == false) {
        directory = directory + File.separator;
      }
    }

    File fullFile = new File(fdir, fileName);

    // On external storage, only a defaulted name that already exists needs confirmation; that
    // answer becomes the result, and filePath stays unset.
    if(StoragePaths.isOnExternal(fileName)) {
      if(nameDefaulted) {
        if(fullFile.exists()) {
           return confirmOverwrite();
        }
      }
    }

    else {
      // Append the normalized name to the directory
      directory = directory + LayoutHelper.normalizeName(fileName);
      File fullFile2 = new File(directory);
      // directory keeps the appended name even when this check refuses it.
      if(fullFile2.exists()) {
        String message = messages[6] + directory + ""
          + messages[20];
        String title = messages[8];
        showMessage(message, title);
        return false;
      }
    }

    filePath = fullFile.getPath();

    return true;
  }

  /**
   * The dialog offers messages[19] and messages[18] as its two choices, and the result is whether
   * it was accepted.
   */
  private boolean confirmOverwrite() {
    String title = messages[16];
    String msg = messages[2] + fileName + messages[21];
    boolean yn = new OptionDialog(App.getMainFrame2(), title, msg, JOptionPane.ERROR_MESSAGE,
      true,
      messages[19],
      messages[18])
      .isAccepted();
    return yn;
  }

  /**
   * The final false argument makes this a plain error notice with no choice; callers return their
   * own result afterwards.
   */
  private static void showMessage(String message, String title) {
    Frame owner = App.getMainFrame2();
    new OptionDialog(
      owner, title, message, JOptionPane.ERROR_MESSAGE, false
    );
  }
  public String getFileName() {
    return fileName;
  }

  public String getDirectory() {
    return directory;
  }

  /**
   * Both fields must be non-null; chooseOpenFile sets them from the chosen File just before
   * calling this.
   */
  private void trimPaths() {
    fileName = fileName.trim();
    directory = directory.trim();
  }

  /**
   * Only single-char strings get the extra XOR with 0x52; longer or empty input passes through
   * unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x52;
    }
    return chars;
  }

  /**
   * Each char is XORed with key ^ mask, and the mask cycles through seven values by position; with
   * key 58, char 0 is XORed with 58 ^ 97 = 91. The array is changed in place, and the result is
   * interned.
   */
  private static String decode(int key, char[] chars) {
    for(int i = 0; i < chars.length; i++) {
      int mask;
      switch(i % 7) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 45;
          break;
        case 2:
          mask = 56;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 1;
          break;
        case 5:
          mask = 62;
          break;
        default:
          mask = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
