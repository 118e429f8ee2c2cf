/*
 * File filter that accepts only directories, holding a profile source list that accept never
 * reads.
 */
package seq;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter2 implements FileFilter
{
  final ProfileSourceList owner;

  DirectoryFilter2(ProfileSourceList directoryNameList)
  {
    owner = directoryNameList;
  }

  @Override
  public boolean accept(File dir)
  {
    if (dir.isDirectory())
    {
      return true;
    }
    return false;
  }

}
