package keyserver;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import seq.AppRuntime;
import seq.ConfigException;
import seq.HashDigest;
import seq.MessageDialog;
import seq.Platform;

/**
 * Automated discovery of a running keyserver instance using UDP packets
 */
public class KeyserverDiscovery {
    private long lastSendTime=System.currentTimeMillis(); // time of last send
    private long nextSendTime=lastSendTime; // next send time
    private int sendRounds=0; // number of send rounds
    private int packetIndex=0;// index of next packet to be sent
    private String serverHost; // keyserver host address
    private String serverInfo; // keyserver info string
    private boolean found=false; // did we discover a server?

    // messages
    private static final String[] messages;

    // simple string decryption
    static {
        String[] decoded=new String[16];
        int count=0;
        String encoded="";
        int length="".length();
        char chunkLength='\u000e';
        int position=-1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key=9;
            position++;
            String chunk=length > 0 ? encoded.substring(position,position+chunkLength) : "";
            int stage=-1;
            while (true) {
                String value=decode(key,prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++]=value;
                        if ((position+=chunkLength)<length) {
                            chunkLength=encoded.charAt(position);
                            break;
                        }
                        messages=decoded;
                        break outer;
                    default:
                        decoded[count++]=value;
                        if ((position+=chunkLength)<length) {
                            chunkLength=encoded.charAt(position);
                            continue outer;
                        }
                        encoded="";
                        length="".length();
                        chunkLength='\u0005';
                        position=-1;
                        break;
                }
                key=60;
                position++;
                chunk=length > 0 ? encoded.substring(position,position+chunkLength) : "";
                stage=0;
            }
        }
    }


    /**
     * Constructor
     */
    public KeyserverDiscovery() {
    }


    /**
     * Discover server
     */
    public void discover() {
        DatagramSocket unicastSocket=null,multicastSocket=null,replySocket=null; // sockets
        int debug=ServerConnection.getDebugLevel(); // debug code
        MessageDialog messageDialog=new MessageDialog(messages[6],messages[3],true); // search dialog

        boolean running=true; // is search loop running?
        messageDialog.setVisible(true);

        try {
            // open sockets
            int[] ports=HashDigest.digest(AppRuntime.getAppVersion()); // compute non-standard UDP ports
            AppRuntime.logLine(messages[2]+AppRuntime.getAppVersion()+messages[1]+ports[0]+messages[14]+ports[1]+
                messages[14]+ports[2]+messages[10]);
            replySocket=new DatagramSocket(); // reply socket on random port
            replySocket.setSoTimeout(1000); // set socket timeout to 1 second
            unicastSocket=openUnicastSocket(); // unicast socket on random port
            multicastSocket=openMulticastSocket(); // multicast socket
            int port=replySocket.getLocalPort(); // get local port for replies
            // send/receive data
            DatagramPacket[] unicastPackets={null,null,null}; // unicast probe packets
            DatagramPacket[] multicastPackets={null,null,null}; // multicast probe packets
            while (running) {  // loop while running
                if (debug==0||messageDialog.isSatisfied()) {
                    break; // leave loop when the dialog is done
                }
                lastSendTime=System.currentTimeMillis(); // get current time
                if (sendRounds<3&&lastSendTime>=nextSendTime) {
                    sendProbes(unicastSocket,multicastSocket,unicastPackets,multicastPackets,port,ports); // send probes and detect if we can exit
                    if (sendRounds>=3) { // have we sent all packets?
                        running=false; // we have completed probe - only receive now
                    }
                }
                // receive reply
                byte[] replyData=new byte[254]; // reply is UDP compatible
                DatagramPacket replyPacket=new DatagramPacket(replyData,replyData.length); // create packet
                try {
                    // receive reply
                    replySocket.receive(replyPacket); // blocks for up to 1 second
                    String info=new String(replyPacket.getData(),0,replyPacket.getLength()); // received data
                    ServerInfo serverInfo=new ServerInfo(info); // create ServerInfo object
                    if (serverInfo.getName().equals(messages[0])) { // compare name
                        serverHost=serverInfo.getAddress(); // valid; get server host address
                        this.serverInfo=serverInfo.getHostName(); // get full server info string
                        running=false; // leave loop and return
                        found=true; // discovery was successful
                    }
                } catch (SocketTimeoutException ste) {
                    // no reply yet
                } catch (ParseFailureException pfe) {
                    if (debug==0) {
                        break;
                    }
                    // we got a packet we could not parse, retry
                }
            }
        } catch (SocketException se) {
            found=false; // failure
            AppRuntime.logException(messages[13],se);
        } catch (seq.ConfigException ce) {
            found=false; // failure
            AppRuntime.logException(messages[4],ce);
        } catch (IOException ioe) {
            found=false; // failure
            AppRuntime.logException(messages[12],ioe);
        } finally {
            if (unicastSocket!=null) { // close unicast socket
                unicastSocket.close();
            }
            if (multicastSocket!=null) { // close multicast socket
                multicastSocket.close();
            }
            if (replySocket!=null) { // close reply socket
                replySocket.close();
            }
            messageDialog.setVisible(false); // make message dialog disappear
        }
    }


    /**
     * Was keyserver found?
     * @return true, if discover succeeded
     */
    public boolean isFound() { return found; }


    /**
     * Get keyserver's host name
     * @return keyserver host name
     */
    public String getServerHost() { return serverHost; }


    /**
     * Get keyserver info
     * @return keyserver info
     */
    public String getServerInfo() { return serverInfo; }


    /**
     * Open unicast UDP socket for discovering of servers
     * @exception SocketException could not open socket
     */
    private DatagramSocket openUnicastSocket() throws SocketException {
        return new DatagramSocket(); // create unicast socket
    }


    /**
     * Open multicast UDP socket for discovering of servers
     * @exception ConfigException could not create multicast UDP socket
     */
    private DatagramSocket openMulticastSocket() throws ConfigException {
        MulticastSocket multicastSocket=null; // multicast socket
        try {
            multicastSocket=new MulticastSocket(); // create multicast socket
        } catch (IOException ioe) {
            throw new ConfigException(messages[15]+ioe);
        }
        try {
            Method method=MulticastSocket.class.getMethod(messages[8],new Class[]{int.class}); // first variant takes an int
            method.invoke(multicastSocket,new Object[]{new Integer(32)});
        } catch (Exception e1) {
            try {
                Method method=MulticastSocket.class.getMethod(messages[9],new Class[]{byte.class}); // fallback takes a byte
                method.invoke(multicastSocket,new Object[]{new Byte((byte)32)});
            } catch (Exception e2) {
                // ignored
            }
        }
        return multicastSocket;
    }


    /**
     * Send probe using unicast and multicast and detect if we can exit
     */
    private void sendProbes(DatagramSocket unicastSocket,DatagramSocket multicastSocket,
        DatagramPacket[] unicastPackets,DatagramPacket[] multicastPackets,int port,int[] ports)
        throws ConfigException {
        int debug=ServerConnection.getDebugLevel(); // debug code

        try {
            // send on unicast port
            if (unicastPackets[packetIndex]==null) { // not yet created?
                byte[] probe=buildProbe(port); // build probe packet
                unicastPackets[packetIndex]=new DatagramPacket(probe,probe.length,InetAddress.getByName(messages[7]),ports[packetIndex]); // probe packet
            }
            // send on multicast port
            if (multicastPackets[packetIndex]==null) {
                byte[] probe=buildProbe(port); // build probe packet
                multicastPackets[packetIndex]=new DatagramPacket(probe,probe.length,InetAddress.getByName(messages[11]),ports[packetIndex]+1); // probe packet
            }

            // send unicast packet; failures are ignored
            try {
                unicastSocket.send(unicastPackets[packetIndex]);
            } catch (Exception e) {
                // do nothing
            }
            try {
                // send multicast packet
                multicastSocket.send(multicastPackets[packetIndex]);
                // select ports from list
                if (++packetIndex>2) { // move to next port
                    packetIndex=0; // next round
                    ++sendRounds; // next round
                }
            } catch (Exception e) {
                throw e; // handled by the catch clauses below
            }

            // compute new timeout
            lastSendTime=System.currentTimeMillis();
            nextSendTime=lastSendTime;
            nextSendTime+=1000*2; // send every 2 seconds
        } catch (UnknownHostException uhe) {
            throw new ConfigException(messages[5]+uhe);
        } catch (NoRouteToHostException nrthe) {
            if (Platform.isWindows()) {
                packetIndex=0; // next round
                ++sendRounds; // next round
                if (debug!=0) {
                    return; // send next round without delay!
                }
            }
            throw new ConfigException(messages[5]+nrthe);
        } catch (IOException ioe) {
            if (Platform.isJava1_2Plus()) {
                packetIndex=0; // next round
                ++sendRounds; // next round
                if (debug!=0) {
                    return; // send next round without delay!
                }
            }
            throw new ConfigException(messages[5]+ioe);
        }
    }


    /**
     * Build probe
     * @return probe data as byte array
     */
    private byte[] buildProbe(int port) throws ConfigException {
        ServerInfo info=ServerInfo.createLocal(); // local ServerInfo
        info.setPort(port); // set port number for reply
        return info.describe().getBytes();
    }


    /**
     * Convert string to characters for decoding
     */
    private static char[] prepareChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x7d;
        }
        return chars;
    }


    /**
     * Decode characters with the given key
     */
    private static String decode(int key,char[] chars) {
        for (int index=0; index<chars.length; index++) {
            int mask;
            switch (index%7) {
                case 0:
                    mask=72;
                    break;
                case 1:
                    mask=95;
                    break;
                case 2:
                    mask=115;
                    break;
                case 3:
                    mask=101;
                    break;
                case 4:
                    mask=73;
                    break;
                case 5:
                    mask=16;
                    break;
                default:
                    mask=125;
                    break;
            }
            chars[index]=(char)(chars[index]^(key^mask));
        }
        return new String(chars).intern();
    }

}
