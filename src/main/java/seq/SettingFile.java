/*
 * Holds an offset and limit setting together with a base copy and a last-saved copy, and persists
 * it through a directory, file name and writer that subclasses supply. save opens a CommandWriter
 * and hands it to write. It records the saved values only if write returns normally, and it
 * commits the writer whenever one was opened. A value of -333 marks a setting as unset, and
 * hasLimit and isComplete test for it.
 */
package seq;

import java.io.IOException;

public abstract class SettingFile
{
    // -333일 때는 OFF인 상태
    int offset = -333;
    int limit = -333;
    /**
     * Updated only by save after a successful write, so these track what was last written.
     */
    int savedOffset;
    int savedLimit;
    /**
     * The values restore goes back to.
     */
    int baseOffset;
    int baseLimit;
    boolean loaded;
    /**
     * Starts false, so isComplete fails until something marks the setting valid.
     */
    boolean valid = false;
    private static final String[] STRINGS;

    // Decodes the packed string table used by this class
    static
    {
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '6';
        int key = 55;
        int pos = -1;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        // Each chunk's length is stored as the character before it. When the first packed text
        // runs out, the loop switches once to a second text and key, then stops.
        while (packedLength > 0)
        {
            pos++;
            // pos starts at -1, so the increment skips the length character before each chunk.
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            key = 121;
            pos = -1;
        }
        STRINGS = decoded;
    }

    public void restore()
    {
        // Goes through the setters, so any subclass override of them also applies.
        setLimit(baseLimit);
        setOffset(baseOffset);
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isValid()
    {
        return valid;
    }

    public boolean hasLimit()
    {
        return limit != -333;
    }

    public void save()
    {
        CommandWriter p = null;
        try
        {
        	p = new CommandWriter(getDirectory(), getFileName());
        	this.write(p);
        	// Skipped when write throws, leaving the saved values unchanged.
        	savedOffset = offset;
            savedLimit = limit;
        }
        catch (IOException e)
        {
        	final String message = STRINGS[0] + getFileName() + STRINGS[2] + STRINGS[4];
        	AppRuntime.logMessage(message, STRINGS[3]);
        	AppRuntime.printLine(message);
            e.printStackTrace(AppRuntime.getErrStream());
        }
        finally
        {
            // p stays null if the CommandWriter constructor threw, so commit runs only for an
            // opened writer.
            if (p != null)
            {
                try
                {
                    p.commit();
                }
                catch (IOException e)
                {
                	AppRuntime.printLine(STRINGS[1]);
                }
            }
        }
    }

    abstract String getDirectory();
    
    abstract String getFileName();

    abstract void write(CommandWriter p) throws IOException;

    abstract void read();

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public boolean isComplete()
    {
        // The offset is not checked, so an unset offset still counts as complete.
        return isLoaded() && isValid() && hasLimit();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            // Single-character chunks get an extra XOR before the shared decode step.
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask repeats every seven characters and is XORed with the key.
            switch (i % 7)
            {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
