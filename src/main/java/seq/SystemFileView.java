package seq;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class SystemFileView extends FileSystemView
{
  private static final String newFolderPattern;
     
  private File defaultDirectory;

  public SystemFileView()
  {
    this(null);
  }
  public SystemFileView(File defaultDirectory) {
    this.defaultDirectory = defaultDirectory;
  }

  @Override
  public boolean isRoot(File file) {
    int[] states = BaseDialog.getHideState();

    if (file == null || !file.isAbsolute()) return(false);

    File[] roots = getRoots();
    for (int i = 0; i < roots.length; i++) {
      boolean same = roots[i].equals(file);
      if (states != null) return(same);
      if (same) return(true);
      }
    return(false);
  }
  @Override
  public Boolean isTraversable(File file) {
    return(Boolean.valueOf(file.isDirectory()));
  }
  @Override
  public String getSystemDisplayName(File file) {
    String name = null;
    if (file != null)
      if (isRoot(file))
        name = file.getAbsolutePath();
      else
        name = file.getName();

    return(name);
  }
  @Override
  public String getSystemTypeDescription(File file) {
    return(null);
  }
  @Override
  public Icon getSystemIcon(File file) {
    if (file != null) {
      String iconName = (file.isDirectory() ? strings[6] : strings[3]);
      return UIManager.getIcon(iconName);
      }
    else
      return null;
  }
  @Override
  public boolean isParent(File folder, File file) {
   return (folder != null && file != null &&
           folder.equals(file.getParentFile()));
  }
  @Override
  public File getChild(File parent, String fileName) {
    return createFileObject(parent, fileName);
  }
  @Override
  public boolean isFileSystem(File f) {
    return(true);
  }
  @Override
  public boolean isHiddenFile(File f) {
    return(f.isHidden());
  }
  @Override
  public boolean isFileSystemRoot(File dir) {
    return(isRoot(dir));
  }
  @Override
  public boolean isDrive(File dir) {
    return(false);
  }
  @Override
  public boolean isFloppyDrive(File dir) {
    return(false);
  }
  @Override
  public boolean isComputerNode(File dir) {
    return(false);
  }
 
  @Override
  public File[] getRoots() {
    return File.listRoots();
  }
  @Override
  public File getHomeDirectory() {
    return createFileObject(IconLoader.home());
  }
  @Override
  public File getDefaultDirectory() {
    if (defaultDirectory == null) {
      try {
        File f = File.createTempFile(strings[0], strings[1]);
        f.deleteOnExit();
        defaultDirectory = f.getParentFile();
        }
      catch (IOException | IllegalArgumentException ioe) {
        ioe.printStackTrace();
        }
      }
    return (defaultDirectory);
  }
  @Override
  public File createFileObject(File dir, String filename) {
    if (dir == null)
      return(new File(filename));
    else
      return(new File(dir, filename));
  }
  @Override
  public File createFileObject(String path) {
    File f = new File(path);
    if (isFileSystemRoot(f)) f = createFileSystemRoot(f);
    return(f);
  }
  @Override
  public File[] getFiles(File dir, boolean useFileHiding) {
    int[] states = BaseDialog.getHideState();
    Vector files = new Vector();
    File[] names;

    names = dir.listFiles();
    int count = names == null ? 0 : names.length;
    for (int k = 0; k<count; k++) {
      if (Thread.currentThread().isInterrupted()) {
        if (states == null)
          break;
        }

      File f = names[k];
      if (!useFileHiding || !isHiddenFile(f)) files.addElement(f);
      if (states != null) break;
      } // for k
    return( (File[])files.toArray(new File[files.size()]));
  }
  @Override
  public File getParentDirectory(File dir) {
    if (dir == null || !dir.exists()) return(null);

    File psf = dir.getParentFile();

    if (psf != null) {
      if (isFileSystem(psf)) {
        File f = psf;
        if (!f.exists()) {
          File psf2 = psf.getParentFile();
          if (psf2 == null || !isFileSystem(psf2))
            f = createFileSystemRoot(f);
          }
        return(f);
        } // fs
      else
        return(psf);
      }

    return(null);
  }
  
  @Override
  protected File createFileSystemRoot(File file) {
    return(new DirectoryPathFile(file));
  }
  @Override
  public File createNewFolder(File containingDir) throws IOException {
    int[] states = BaseDialog.getHideState();
    
    if (containingDir == null)
      throw(new IOException(strings[2]));
        
    File newFolder = createFileObject(containingDir, newFolderPattern);
      
    for (int i = 2; states == null && newFolder.exists() && i < 100; i++)
        newFolder = createFileObject(containingDir, MessageFormat.format(
                newFolderPattern, new Object[] {new Integer(i)}));
    boolean bad = newFolder.exists();
    if (bad)
      throw new IOException(strings[5]
          + newFolder.getAbsolutePath());
    newFolder.mkdirs();
    return newFolder;
  }

  private static final int[] masks = new int[] {
    0x62, 0xd, 0x36, 0x45, 0x6, 0x79, 0x19
  };

  private static final String[] strings;

  // decodes the string table from two length-prefixed segments
  static
  {
    String[] strs = new String[7];
    int i = 0;
    String encoded = "";
    int len = encoded.length();
    char chunkLen = '\u000e';
    int offset = -1;
    int mask = 95;
    boolean second = false;
    java.util.Arrays.fill(strs, "");
    while (len > 0)
    {
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLen);
      strs[i++] = decode(mask, toXorChars(chunk));
      offset += chunkLen;
      if (offset < len) {
        chunkLen = encoded.charAt(offset);
        continue;
      }
      if (second) break;
      second = true;
      encoded = "";
      len = encoded.length();
      chunkLen = '\u0019';
      offset = -1;
      mask = 115;
    }
    strings = strs;
    newFolderPattern = UIManager.getString(strings[4]);
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) result[0] ^= 0x19;
    return result;
  }

  private static String decode(int mask, char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++)
      chars[i] ^= mask ^ masks[i % 7];

    return new String(chars).intern();
  }
}
