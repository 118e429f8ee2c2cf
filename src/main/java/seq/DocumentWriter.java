package seq;

import java.io.File;
import java.io.IOException;

/**
 * writes a document to a file
 */

public class DocumentWriter
    extends CommandWriter
{
/**
 * initializes with the file
 */
public DocumentWriter(File p_file, boolean p_append)
    throws IOException
{
    super(p_file, p_append);
}

/**
 * writes a document as text
 */
public void writeDocument(Document2 p_doc)
    throws IOException
{
    try
    {
        write(new String(p_doc.getSequenceBytes()));
    }
    finally
    {
        commit();
    }
}
}
