package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class VmOptionsFile extends SettingFile
{
    private final String fileName;
    private final String marker;
    private static final String[] STRINGS;

    // Decodes the packed string table used by this class
    static
    {
        final String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int key = 68;
        int pos = -1;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0)
        {
            pos++;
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
            chunkLength = '#';
            key = 92;
            pos = -1;
        }
        STRINGS = decoded;
    }

    public VmOptionsFile()
    {
        fileName = STRINGS[11];
        marker = STRINGS[7];
    }

    @Override
    String getDirectory()
    {
        String dir = STRINGS[6].isEmpty() ? null : System.getProperty(STRINGS[6]);
        dir += File.separator;
        final String d = STRINGS[0];
        if (dir.endsWith(STRINGS[3] + d)) {
            dir = dir.substring(0, dir.lastIndexOf(d));
        }
        else {
            dir = new File(dir, STRINGS[1]).getPath();
        }
        return IconLoader.toDirectoryPath(dir) + STRINGS[8];
    }

    @Override
    String getFileName()
    {
        return fileName;
    }

    @Override
    void write(CommandWriter p) throws IOException
    {
        String content = new String(readFile());
        int p1 = content.indexOf(marker)+marker.length();
        final String part1 = content.substring(0, p1);
        p1++;
        char c = content.charAt(p1);
        while (Character.isDigit(c))
        {
            p1++;
            c = content.charAt(p1);
        }
        if (c=='k' || c=='K' || c=='m' || c=='M' || c=='g' || c=='G')
        {
            p1++;
        }
        final String part2 = content.substring(p1);
        content = part1+getLimit()+""+part2;
        p.write(content);
    }

    @Override
    void read()
    {
        try
        {
            String content = new String(readFile());
            parseContent(content);
        }
        catch (Exception e)
        {
            loaded = false;
            valid = false;
            AppRuntime.printError(e, STRINGS[2], null);
        }
    }

    private void parseContent(String content)
    {
        int p = content.indexOf(marker);
        if (p > 0) {
            if (content.indexOf(marker, p + 1) > 0) {
                valid = false;
                AppRuntime.printLine(STRINGS[4]);
            } else {
                valid = true;
                p = parseNumber(p, marker, content);
                setLimit(p);
                baseLimit = p;
                savedLimit = p;
            }
        } else {
            valid = false;
            AppRuntime.printLine(STRINGS[5]);
        }
    }

    private int parseNumber(int offset, String marker, String content)
    {
        StringBuffer build = new StringBuffer();
        int pos = offset+marker.length();
        char c = content.charAt(pos);
        if (c=='=')
        {
            pos++;
            c = content.charAt(pos);
        }
        while (Character.isDigit(c))
        {
            build.append(c);
            pos++;
            c = content.charAt(pos);
        }
        build.append(c);
        final String b = new String(build);
        int num = SystemInfo.parseMemorySize(b);
        return num;
    }

    private StringBuffer readFile()
    {
        StringBuffer content = new StringBuffer();
        InputStreamReader reader = null;
        final File file = new File(getDirectory(), getFileName());
        try
        {
            FileInputStream fis = new FileInputStream(file);
            reader = new InputStreamReader(fis, STRINGS[9]);
            int ch = reader.read();
            while (ch != -1)
            {
                content.append((char) ch);
                ch = reader.read();
            }
            loaded = true;
        }
        catch (FileNotFoundException fnf)
        {
        	AppRuntime.printLine(STRINGS[10] + file.getAbsolutePath() + "");
            loaded = false;
        }
        catch (IOException e)
        {
            content = new StringBuffer();
            loaded = false;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ioe)
                {
                }
            }
        }
        return content;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
