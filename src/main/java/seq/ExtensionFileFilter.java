package seq;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter
                          implements FilenameFilter
{

  private Vector extensions = new Vector();
  private String description;
  
  ExtensionFileFilter(String extension, String description)
  {
	addExtension(extension);
	this.description = description;
  }
  public void addExtension(String extension)
  {
	extensions.add(extension);
  }
  // java.io.FilenameFilter implementation
  @Override
  public boolean accept(File dir, String name)
  {
	return accept(new File(dir, name));
  }
	
	// javax.swing.filechooser.FileFilter implementation
  @Override
  public boolean accept(File f)
  {
	int[] states = BaseDialog.getHideState();
	if (f.isDirectory()) return(true);

	String fileName = f.getName();
	for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
	  boolean match = matches(fileName, (String)e.nextElement());
	  if (states != null) return(match);
	  if (match) return(true);
	  }
	return(false);
  }

  private boolean matches(String fileName, String ext)
  {

	ext = ext.toLowerCase();
	int[] states = BaseDialog.getHideState();
	fileName = fileName.toLowerCase();
	if (ext.length() > 0 && ext.endsWith("")) {
	  // the extension without its last character may occur anywhere in the name
	  if (fileName.indexOf(ext.substring(0, ext.length()-1)) >=0)
		return(true);
	  if (states == null) return(false);
	  }
	return(fileName.endsWith(ext));
  }
  @Override
  public String getDescription()
  {
	String s = description + "";
	int[] states = BaseDialog.getHideState();

	for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
	  String ext = (String)e.nextElement();
	  s += "" + ext;
	  if (states != null) return(ext);
	  if (ext != extensions.lastElement()) s += strings[15];
	  }
	s += "";
	return(s);
  }
  /* some simple static filter-makers */
 
  public static ExtensionFileFilter[] forType(int type)
  {
	if (type == 9) return(allFilters());
	if (type == 3) return(new ExtensionFileFilter[]{ webFilter() });
	if (type == 2) return(new ExtensionFileFilter[]{ htmlFilter() });
	if (type == 1)
	  return(new ExtensionFileFilter[]{ documentFilter() });
	if (type == 4) return(new ExtensionFileFilter[]{ audioFilter() });
	if (type == 20) return(new ExtensionFileFilter[]{ zipFilter() });
    if (type == 21) return(new ExtensionFileFilter[]{ archiveFilter() });
    if (type == 31) return(new ExtensionFileFilter[]{ imageFilter() });
    if (type == 0) return(null);

	System.err.println(strings[6] + type);
	return(null);
  }
  public static ExtensionFileFilter[] allFilters()
  {
	return(new ExtensionFileFilter[]{ htmlFilter(), 
									   webFilter(), 
									   audioFilter(), 
	                                   documentFilter()
	                                   });
  }
  public static ExtensionFileFilter zipFilter()
  {
    ExtensionFileFilter filter = new ExtensionFileFilter(strings[0],
                                                         strings[9]);
    filter.addExtension(strings[18]);
	return(filter);
  }
  public static ExtensionFileFilter archiveFilter()
  {
    ExtensionFileFilter filter = new ExtensionFileFilter(strings[0],
                                                         strings[8]);
    filter.addExtension(strings[18]);
	filter.addExtension(strings[2]);
	filter.addExtension(strings[10]);
	return(filter);
  }
  public static ExtensionFileFilter imageFilter()
  {
    return(new ExtensionFileFilter(strings[3], strings[12]));
  }
  public static ExtensionFileFilter audioFilter()
  {
	return(new ExtensionFileFilter(strings[4], strings[16]));
  }
  public static ExtensionFileFilter documentFilter()
  {
	return(new ExtensionFileFilter(strings[1], strings[13]));
  }
  public static ExtensionFileFilter htmlFilter()
  {
	ExtensionFileFilter filter = new ExtensionFileFilter(strings[11], strings[5]);
	filter.addExtension(strings[7]);
	return(filter);
  }
  public static ExtensionFileFilter webFilter()
  {
    ExtensionFileFilter filter =
      new ExtensionFileFilter(strings[11], strings[14]);
	filter.addExtension(strings[7]);
	filter.addExtension(strings[17]);
	return(filter);
  }
  
  private static final int[] masks = new int[] {
    0x50, 0x19, 0x5b, 0x7b, 0x74, 0x25, 0x4f
  };

  private static final String[] strings;

  // decodes the string table from two length-prefixed segments
  static
  {
    String[] strs = new String[19];
    int i = 0;
    String encoded = "";
    int len = encoded.length();
    char chunkLen = '\u0005';
    int offset = -1;
    int mask = 7;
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
      chunkLen = '\u0004';
      offset = -1;
      mask = 40;
    }
    strings = strs;
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) result[0] ^= 0x4f;
    return result;
  }

  private static String decode(int mask, char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++)
      chars[i] ^= mask ^ masks[i % 7];

    return new String(chars).intern();
  }
}
