/*
 * Filters directories by how many files in them match an ExtensionFilter built from messages[1],
 * and plain files are never accepted. A directory with five to seven matches is accepted. One with
 * more than seven has its path printed through AppRuntime.printLine followed by messages[0]. Both
 * messages are decoded once in the static initializer with the same chunked XOR scheme that
 * toCharBuffer and xorDecode carry out.
 */
package seq;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter
{
    private static final String[] messages;
    
    static
    {
        String[] messages0 = new String[2];
        int idx = 0;
        String raw = "";
        int n = raw.length();
        int step = 60;
        int i = -1;
        // Slots the loop does not fill keep a non-null string.
        java.util.Arrays.fill(messages0, "");
        while (n > 0)
        {
            i++;
            messages0[idx++] = xorDecode(91, toCharBuffer(raw.substring(i, i + step)));
            if ((i += step) >= n)
            {
                break;
            }
            step = raw.charAt(i);
        }
        messages = messages0;
    }
 
    @Override
    public boolean accept(File p)
    {
        boolean skip = PromptState.isSkipPrompts();
        // accept directories holding more than four matching files;
        //    directories with more than seven are logged
        boolean accepted = false;
        ExtensionFilter filter = new ExtensionFilter(messages[1]);
        if (p.isDirectory())
        {
            // listFiles returns null if the directory cannot be read, and the null check below
            // treats that as no match.
            File[] matches = p.listFiles(filter);
            // Example: five matches pass the test and four do not, so the lower bound is
            // exclusive.
            if ((matches != null) && (matches.length > 4))
            {
                if (matches.length > 7)
                {
                    AppRuntime.printLine(p.getPath() + messages[0]);
                    accepted = false;
                    if (skip) return accepted;
                }
                accepted = true;
            }
        }
        return accepted;
    }

    /**
     * Only single-character strings get an extra XOR; the fresh array is then changed in place by
     * xorDecode.
     */
    private static char[] toCharBuffer(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    /**
     * The key cycles with position mod 7 and is combined with seed before each XOR; the result is
     * interned.
     */
    private static String xorDecode(int seed, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 104;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
