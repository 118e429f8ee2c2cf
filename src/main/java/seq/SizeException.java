package seq;

public class SizeException extends Exception 
{
	
	private long size;
	
    private static final String[] strings;

    // decodes the string table
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char width = '\u0003';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0)
        {
            pos++;
            decoded[count++] = decode(84, toChars(packed.substring(pos, pos + width)));
            if ((pos += width) >= length)
            {
                break;
            }
            width = packed.charAt(pos);
        }
        strings = decoded;
    }

     public SizeException()
     {
		 super();
     }

    public SizeException(String message)
    {
		super(message + "\n" + SystemInfo.describe());
    }
    
    public SizeException(String message, long size) 
    {
        super(message +  SizeException.formatSize(size) + "\n" + SystemInfo.describe()); 
        this.size = size;
    }


   
   public SizeException(String message, Throwable e)
   {
	   super(message + "\n" + SystemInfo.describe(), e);
   }
    
    private static String formatSize(long bytes)
    {
		String formatted = "";
		if (!(bytes <= 0))
		{
			long k = bytes / 1024l;
			long m = k / 1024l;
			StringBuilder builder = new StringBuilder();
			builder.append(strings[1]);
			builder.append((m > 9? m + strings[2] : k + strings[0]));
			builder.append("");
			formatted = builder.toString();
		}
		return formatted;
	}
	
	public long getSize() 
	{
		return size;
	}

    private static char[] toChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
        {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    private static String decode(int key, char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 112;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
           
}
