package seq;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class ConfigFileLocator extends FileSourceList
{
  private static ConfigFileLocator instance;
  private static String fileName;

  @Override
  List<File> getSearchDirs()
  {
    final int flag = BaseMenuAction.getDefaultShortcut();
    List <File> dirs = new Vector<File>();
    try
    {
      defaultDirs:
      {
        if (Platform.isMac())
        {
          dirs.add(new File (IconLoader.getBaseDir() + strings[1] + fileName));
          dirs.add(new File (strings[5] + fileName));
          if (flag == 0)
            break defaultDirs;
        }
        dirs.add( new File (IconLoader.getHomeDir(), fileName) );
        dirs.add( new File (IconLoader.getWorkDir(), fileName) );
      }
      String path = App.getInstance().lookup(strings[4], null);
      if (path != null) {
        dirs.add(new File(path));
      }
    }
    catch (Exception ex)
    {
      AppRuntime.printError(ex, strings[11], null);
    }
    return dirs;
  }
  
  public static String buildPath()
  {
    final int i = BaseMenuAction.getMenuShortcutMask();
    String separator = ""; //$NON-NLS-1$
    String firstDir = ""; //$NON-NLS-1$
    String secondDir = ""; //$NON-NLS-1$
    String prefix = strings[0];

    pathParts:
    {
      if (Platform.isMac()) {
        firstDir = strings[9];
        secondDir = strings[6];
        if (i != 0)
          break pathParts;
      }
      firstDir = strings[2];
      if (Platform.isOsVersionAtLeast6()) {
        secondDir = strings[3];
        if (i == 0)
          secondDir = strings[8];
      }
      else {
        secondDir = strings[8];
      }
    }
    return prefix + firstDir + separator + fileName + separator +
       prefix + secondDir + separator + fileName + separator;
  }

  @Override
  protected RecentFileAction loadEntry (File entryFile)
  {
    return new RecentFileAction(entryFile);
  }
  
  @Override
  String getSourceName()
  {
    return strings[10];
  }
  
  @Override
  String getFileSuffix()
  {
    return strings[12];
  }
  
  public static ConfigFileLocator getInstance()
  {
    return instance;
  }

  private static final String[] strings;
  static {
    // Decodes the two string tables, then picks the file name and creates the singleton
    String[] temp = new String[14];
    int count = 0;
    String table = "";
    int tableLength = "".length();
    int partLength = '\u0006';
    int pos = -1;
    int key = 1;
    boolean lastTable = false;
    java.util.Arrays.fill(temp, "");
    while (tableLength > 0) {
      pos++;
      temp[count++] = decode(key, prepare(table.substring(pos, pos + partLength)));
      if ((pos += partLength) < tableLength) {
        partLength = table.charAt(pos);
        continue;
      }
      if (lastTable)
        break;
      table = "";
      tableLength = "".length();
      partLength = '\u0007';
      pos = -1;
      key = 28;
      lastTable = true;
    }
    strings = temp;
    if (Platform.isWindows()) {
      fileName = strings[7];
    }
    else {
      fileName = strings[13];
    }
    instance = new ConfigFileLocator();
  }

  private static char[] prepare(String part)
  {
    char[] chars = part.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x68;
    }
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int idx = 0; idx < chars.length; idx++)
    {
      int mask;
      switch (idx % 7) {
      case 0:
        mask = 29;
        break;
      case 1:
        mask = 9;
        break;
      case 2:
        mask = 9;
        break;
      case 3:
        mask = 55;
        break;
      case 4:
        mask = 23;
        break;
      case 5:
        mask = 35;
        break;
      default:
        mask = 104;
        break;
      }
      chars[idx] = (char) (chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
