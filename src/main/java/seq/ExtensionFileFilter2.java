/*
 * Accepts regular files in a directory whose lower-cased name ends with the owning list's file
 * suffix.
 */
package seq;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFileFilter2 implements FilenameFilter
{
  final FileSourceList owner;

  ExtensionFileFilter2(FileSourceList owner, AccessMarker marker) {

      this(owner);

  }


  private ExtensionFileFilter2(FileSourceList parent)
  {
    this.owner = parent;
  }
  
  @Override
  public boolean accept(File dir, String name)
  {
    // Null names are rejected before any File is built.
    if (name == null)
      return false;
    File child = new File(dir, name);
    return child.isFile() && name.toLowerCase().endsWith(owner.getFileSuffix());
  }
  
}
