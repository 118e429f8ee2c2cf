/*
 * Creates a log writer that never encrypts and sends its output through an
 * ErrorReportingPrintStream given this writer, by overriding the stream factory that the base
 * class calls whenever it opens the file.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Unencrypted log file whose stream is an ErrorReportingPrintStream.
 */
public class PlainLogFileWriter extends LogFileWriter
{


  public PlainLogFileWriter (final String dirPath,
      final String appName,
      final String versionID)
      throws FileNotFoundException
  {
    // With false, an oversized log is cut to its tail instead of renamed, and writeHeader skips
    // the platform diagnostics.
    super(dirPath, appName, versionID, false);
  }

  @Override
  protected PrintStream createPrintStream(final OutputStream out)
  {
    return new ErrorReportingPrintStream( this, out);
  }

}
