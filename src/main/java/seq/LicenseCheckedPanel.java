package seq;

import java.awt.Font;

import javax.swing.JPanel;

/**
 * Panel whose extra widths depend on a stored setting that is either
 * off, mode 1 or mode 2.
 */
public abstract class LicenseCheckedPanel extends JPanel
{
    private static int status;
    private static final String[] keys;

    static
    {
        // Unpacks the four encoded strings in two passes
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (packedLength > 0)
        {
            int seed = 40;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true)
            {
                String value = decodeString(seed, scrambleChars(chunk));
                switch (pass)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                seed = 13;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        keys = decoded;
        status = 0;
    }

    /** Reads the stored setting into {@link #status} and returns whether it is on. */
    protected static boolean isLicensed()
    {
        boolean paint = Selection.isActive();
        try
        {
            Preferences2 prefs = App.getPreferences();
            String s = prefs.getString(keys[0], keys[3]);

            check:
            {
                if (s == null)
                {
                    status = 0;
                    if (paint) break check;
                }
                String value = s.trim().toLowerCase();
                if (value.equals(keys[2]) || value.equals(keys[3]))
                {
                    status = 2;
                    if (paint) break check;
                }
                if (value.equals(keys[1]))
                {
                    status = 1;
                    if (paint) break check;
                }
                status = 0;
            }
            return status != 0;
        }
        catch (Exception e)
        {
            status = 0;
            return false;
        }
    }

    /** Returns the base width in mode 2, else 0. */
    protected int getPremiumValue()
    {
        if (isLicensed() && status == 2) return measureBase();
        return 0;
    }

    /** Returns the base width, doubled while the setting is on. */
    protected int getDoubledValue()
    {
        int val = measureBase();
        if (isLicensed()) val = val * 2;
        return val;
    }

    /** Returns the base width in mode 1, else 0, using the last read setting. */
    int getTrialValue()
    {
        if (status == 1) return measureBase();
        return 0;
    }

    /** Font the widths are measured with. */
    protected Font labelFont()
    {
        return FontManager.fontForMode(1);
    }

    protected int measureBase()
    {
        return FontManager.wideCharWidthOf(labelFont(), this);
    }

    protected int measureExtent()
    {
        return FontManager.lineHeightOf(labelFont(), this);
    }

    private static char[] scrambleChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
        {
            cs[0] ^= 0x77;
        }
        return cs;
    }

    private static String decodeString(int seed, char[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 21;
                    break;
                default:
                    key = 119;
                    break;
            }
            data[i] ^= seed ^ key;
        }
        return new String(data).intern();
    }
}
