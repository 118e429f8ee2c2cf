package seq;

import java.io.IOException;

/**
 * writes name-value pairs to a file
 */

public class PropertyWriter
    extends CommandWriter
{

/**
 * constructs from the base file name and an extension
 */
public PropertyWriter(String p_file, String p_ext)
    throws IOException
{
    super(p_file, p_ext);
}


/**
 * writes a name-value pair to the file
 */
public void writeProperty(String p_name, String p_value)
    throws IOException
{
    write(p_name.trim() + "=" + p_value.trim());
}

/**
 * writes a name-value pair to the file
 */
public void writeIntProperty(String p_name, int p_value)
    throws IOException
{
    writeProperty(p_name, String.valueOf(p_value));
}

/**
 * writes a name-value pair to the file
 */
public void writeFloatProperty(String p_name, float p_value)
    throws IOException
{
    writeProperty(p_name, String.valueOf(p_value));
}

}
