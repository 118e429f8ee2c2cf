/*
 * Describes a server endpoint as a name, address, port and host name, built from parts, from a
 * whitespace-separated string, or for the local machine. describe writes the four fields
 * space-separated in the same order the parsing constructor reads them, so its output parses back,
 * an empty name included. Error text and the local server name come from messages, which the
 * static block fills once.
 */
package keyserver;

import java.net.InetAddress;
import java.util.StringTokenizer;

import seq.AppRuntime;
import seq.ConfigException;
import seq.GenericAppException;
import seq.HostCache;

public class ServerInfo
{
   private String name;
   private String address;
   private int port;
   private String hostName;

   /**
    * Strings used by index in the parsing constructor and createLocal; any slot the static block
    * leaves unset holds an empty string.
    */
   private static final String []messages;

   static {
      String []m = new String[4];
      int i = 0;
      String base = "";
      int baseLen = base.length();
      char span = 36;
      int j = -1;


      java.util.Arrays.fill(m, "");
      l:
      while (baseLen > 0) {
         int k = 86;
         j++;
         String sub = base.substring(j, j + span);
         int which = -1;
         while (true) {
            String s = decodeString(k, prepareKey(sub));
            switch (which) {
               case 0:
                  m[i++] = s;
                  j += span;
                  if (j < baseLen) {
                     span = base.charAt(j);
                  } else {
                     break l;
                  }
                  break;
               default:
                  m[i++] = s;
                  j += span;
                  if (j < baseLen) {
                     span = base.charAt(j);
                     continue l;
                  } else {
                     base = "";
                     baseLen = base.length();
                     span = 34;
                     j = -1;
                  }
            }
            k = 89;
            j++;
            sub = base.substring(j, j + span);
            which = 0;
         }
      }
      messages = m;
   }



   public ServerInfo(String name, String address, 
      int port, String host)
   {
      setName(name);
      setAddress(address);
      setPort(port);
      setHostName(host);
   }


   public ServerInfo(String encoded)
      throws ParseFailureException
   {
      try {
         // Example: "name addr 80 host" gives four tokens. " addr 80 host", which describe emits
         // for an empty name, gives three, so the name becomes empty and the other fields shift
         // left. Tokens beyond the fourth are ignored.
         StringTokenizer tok = new StringTokenizer(encoded);
         setName(tok.countTokens() == 3 ? "" : tok.nextToken()); // a hidden (empty) name leaves three tokens
         setAddress(tok.nextToken());
         setPort(Integer.parseInt(tok.nextToken()));
         setHostName(tok.nextToken());
      } catch (Throwable t) {
         // Any failure, such as too few tokens or a non-numeric port, is logged together with the
         // input and then reported as ParseFailureException.
         AppRuntime.logException(messages[0] + encoded, t);
         throw new ParseFailureException(messages[2]);
      }
   }


   public String describe() {
      return getName() + " " + getAddress() + " " + getPort() + " " + getHostName();
   }


   public static ServerInfo createLocal()
      throws ConfigException
   {
      InetAddress addr = null;
      // A HostCache failure to resolve the address is reported as a ConfigException.
      try {
         addr = HostCache.getAddress();
      } catch (GenericAppException e) {
         throw new ConfigException(messages[3]);
      }
      // The local entry always uses port 54321, with the numeric address and the resolved host
      // name.
      return new ServerInfo(messages[1],
         addr.getHostAddress(), 54321, addr.getHostName());
   }


   public String getName() {
      return name;
   }


   public void setName(String name) {
      this.name = name;
   }


   public String getAddress() {
      return address;
   }


   public void setAddress(String address) {
      this.address = address;
   }


   public int getPort() {
      return port;
   }


   public void setPort(int port) {
      this.port = port;
   }


   public String getHostName() {
      return hostName;
   }


   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   /**
    * A single-character block has its char XORed with a fixed mask; longer blocks pass through
    * unchanged.
    */
   private static char[] prepareKey(String k)
   {
      char[] keyChars = k.toCharArray();
      if (keyChars.length == 1) {
         keyChars[0] ^= 0x14;
      }
      return keyChars;
   }


   /**
    * XORs each char in place with key and a constant chosen by its position mod 7, so the passed
    * array itself changes; returns the interned string.
    */
   private static String decodeString(int key, char[] block)
   {
      int i = 0;
      int len = block.length;
      char[] work = block;

      while (len > i) {
         switch (i%7) {
            case 0: work[i] = (char)(work[i] ^ key ^ 99); break;
            case 1: work[i] = (char)(work[i] ^ key ^ 27); break;
            case 2: work[i] = (char)(work[i] ^ key ^ 14); break;
            case 3: work[i] = (char)(work[i] ^ key ^ 39); break;
            case 4: work[i] = (char)(work[i] ^ key ^ 83); break;
            case 5: work[i] = (char)(work[i] ^ key ^ 16); break;
            default: work[i] = (char)(work[i] ^ key ^ 20); break;
         }
         i++;
      }
      return new String(block).intern();
   }

}
