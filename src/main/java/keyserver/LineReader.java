package keyserver;

import java.io.InputStream;

public class LineReader implements LineSource
{

    private LineSource delegate;

    private static final String[] stringTable;
    static {
        String[] stringTable_ = new String[2];
        int stringIndex = 0;
String str1 = "";
int len1 = "".length(); // 7 94
char pos1 = '\u0007'; int idx1 = -1; 
java.util.Arrays.fill(stringTable_, "");
while (len1 > 0) { idx1++; stringTable_[stringIndex++] = decodeString(94, decodeChars(str1.substring(idx1, idx1 + pos1))); if ((idx1 += pos1) >= len1) break; pos1 = str1.charAt(idx1); }
        stringTable = stringTable_;
        preferBuffered = !checkProperty();
    }

    private static boolean preferBuffered;
    private static boolean checkProperty()
    {
        return stringTable[1].equals(System.getProperties().getProperty(stringTable[0]));
    }
    
    public LineReader(InputStream ic)
    {
        this(ic, BufferedStreams.bufferSize);
    }
    
    public LineReader(InputStream ic, int size)
    {
        
        if (preferBuffered)
            delegate = new BufferedLineReader(ic, size);
        else
        {
            delegate =
                new BufferedLineSource(ic, size);
        }
    }

    public String readLine()
    {
        return delegate.readLine();
    }
        
    public int getLineNumber()
    {
        return delegate.getLineNumber();
    }
    
    public int peekChar()
    {
        return delegate.peekChar();
    }

    public void close()
    {
        delegate.close();
    }

private static char[] decodeChars(String s)
      {
          char[] c = s.toCharArray();
          if( c.length == 1)
              {
                  c[0] ^= 39;
                  return c;
              }
          return c;
      }
      private static String decodeString(int key, char[] c)
      {
          for(int i = 0, len = c.length; len > i; i++)
          {
              int m = 0;
              switch(i % 7)
              {
              case 0: // '\0'
                  m = 86;
                  break;

              case 1: // '\001'
                  m = 57;
                  break;

              case 2: // '\002'
                  m = 22;
                  break;

              case 3: // '\003'
                  m = 79;
                  break;

              case 4: // '\004'
                  m = 109;
                  break;

              case 5: // '\005'
                  m = 26;
                  break;

              case 6: // '\006'
                  m = 39;
                  break;
              }
              c[i] ^= (char)((key ^ m) & 0xffff);
          }
  
          return (new String(c)).intern();
      }
  
}
