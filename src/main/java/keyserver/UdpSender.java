package keyserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import seq.AppRuntime;
import seq.ConfigException;

/**
 * Sends the description of the local server to other servers over UDP
 * and starts the matching receiver thread.
 */

public class UdpSender		
{
  private final int timeoutMillis = 1000;
  DatagramSocket socket;
  
  public UdpSender(DatagramSocket socket) throws SocketException {
    this.socket = socket;
    socket.setSoTimeout(0);
    
    UdpReceiver r = new UdpReceiver(this);
    r.setPriority(Thread.MIN_PRIORITY);
    r.setDaemon(true);
    r.start();
  }
  
  protected void send(ServerInfo info) throws BadPaddingException, IllegalBlockSizeException, IOException, ConfigException {
    if (shouldSend(info)) {
      byte[] data = (ServerInfo.createLocal()).describe().getBytes();
      DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(info.getAddress()), info.getPort());
      socket.send(packet);
    }
  }

  private static String lastHost = "";
  private static long suppressUntil = 0;
  
  // Returns true iff we should send a message to that server.  The
  // rules are that we don't send to the same server alternating very
  // quickly
  private boolean shouldSend(ServerInfo info) {    
    int mode = ServerConnection.debugDisabledCode();
    try {
      long sysTime = System.currentTimeMillis();
      boolean result = false;
      
      // Make sure we don't call this server more than once per second.
      validHost: {
        remember: {
          sameHost: {
            if (!validateHost(info.getAddress())) {
              break validHost;
            }
            if (!lastHost.equals(info.getHostName())) {
              break sameHost;
            }
            if (sysTime >= suppressUntil) {
              result = true;
              AppRuntime.logLine(messageTable[4]);
              if (mode == 0) {
                break remember;
              }
            }
            AppRuntime.logLine(messageTable[7]);            
            if (mode == 0) {
              break remember;
            }
          }
          result = true;
          AppRuntime.logLine(messageTable[6] + lastHost + messageTable[0] + info.getHostName());
        }
        lastHost = info.getHostName();
        suppressUntil = sysTime + timeoutMillis;
        if (mode == 0) {
          return result;
        }
      }
      AppRuntime.logLine(messageTable[8]);
      return result;
    } catch (Exception e) {
      AppRuntime.logException(messageTable[1],e);
      return false;
    }
  }
  private static final String[] messageTable;
  static {
    String[] table = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0005';
    int pos = -1;
    java.util.Arrays.fill(table, "");
    outer: while (true) {
      int key = 15;
      pos++;
      String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
      int stage = -1;
      while (true) {
        String decoded = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            table[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            messageTable = table;
            break outer;
          default:
            table[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            // continue with the second packed string
            packed = "";
            packedLength = "".length();
            chunkLength = 'I';
            pos = -1;
            break;
        }
        key = 24;
        pos++;
        chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
        stage = 0;
      }
    }
  }

  private boolean validateHost(String hostname) {
    boolean valid = false;
    ConnectionStats stats = ConnectionStats.getInstance();
    try {
      stats.checkHost(hostname);
      valid = true;
    } catch (CodedException ce) {
      AppRuntime.logException(messageTable[3] + hostname + messageTable[5]  + messageTable[2], ce);
    }
    return valid;
  }
  
  static boolean enabled = true;
  
  public void disable() {                       
    enabled = false;
  }   

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x62;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 80;
          break;
        case 1:
          mask = 49;
          break;
        case 2:
          mask = 7;
          break;
        case 3:
          mask = 23;
          break;
        case 4:
          mask = 43;
          break;
        case 5:
          mask = 13;
          break;
        default:
          mask = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
