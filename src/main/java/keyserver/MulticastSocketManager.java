package keyserver;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

import keyserver.app.AlignerKeyserver;

import seq.AppRuntime;
import seq.HashDigest;

public class MulticastSocketManager {

    private Vector sockets; // vector with sockets

    // static singleton instance of MulticastSocketManager
    private static MulticastSocketManager instance;

    // messages
    private static final String[] messages;

    // simple string decryption
    static {
        String[] decoded=new String[4];
        int count=0;
        String encoded="";
        int length="".length();
        char chunkLength='#';
        int position=-1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key=31;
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
                        chunkLength='\u001f';
                        position=-1;
                        break;
                }
                key=52;
                position++;
                chunk=length > 0 ? encoded.substring(position,position+chunkLength) : "";
                stage=0;
            }
        }
    }


    /**
     * Get singleton instance of MulticastSocketManager
     * @return MulticastSocketManager instance
     */
    public static MulticastSocketManager getInstance() {
        if (instance==null) {
            instance=new MulticastSocketManager();
        }
        return instance;
    }


    /**
     * Constructor
     *
     * Must be private to make sure we only create one instance
     */
    private MulticastSocketManager() {
    }

    /**
     * Open multicast socket to send UDP packets
     */
    public void openSockets() {
        InetAddress inetAddress; // address of multicast group
        MulticastSocket multicastSocket; // multicast socket
        DatagramSocket datagramSocket; // datagram socket
        UdpSender udpSender; // UdpSender object
        int firstDatagramIndex=0; // first port index for datagram sockets
        int[] ports; // ports for communication
        int debug; // debug code

        sockets=new Vector(); // create sockets vector

        ports=HashDigest.digest(AlignerKeyserver.getAppName2()); // compute ports from hash digest
        debug=ServerConnection.debugDisabledCode();

        // multicast sockets
        for (int i=0; i<3; i++) {
            try {
                inetAddress=InetAddress.getByName(messages[1]); // multicast group address
                multicastSocket=new MulticastSocket(ports[i]+1); // bind to port n+1 (n is arbitrary port number)
                multicastSocket.joinGroup(inetAddress);
                udpSender=new UdpSender(multicastSocket); // create UDP sender
                boolean added=sockets.add(udpSender); // add sender
                if (debug==0) {
                    firstDatagramIndex=added?1:0;
                    break;
                }
            } catch (UnknownHostException uhe) {
                AppRuntime.logException(messages[2]+(ports[i]+1),uhe);
            } catch (NoRouteToHostException nrthe) {
                AppRuntime.logException(messages[2]+(ports[i]+1),nrthe);
            } catch (IOException ioe) {
                AppRuntime.logException(messages[2]+(ports[i]+1),ioe);
            }
            if (debug==0) {
                break;
            }
        }

        // datagram sockets
        for (int i=firstDatagramIndex; i<3; i++) {
            try {
                datagramSocket=new DatagramSocket(ports[i]); // bind to port n (n is arbitrary port number)
                AppRuntime.logLine(messages[3]+ports[i]);
                udpSender=new UdpSender(datagramSocket); // create UDP sender
                sockets.add(udpSender); // add sender
            } catch (SocketException se) {
                AppRuntime.logException(messages[0]+ports[i],se);
            }
            if (debug==0) {
                break;
            }
        }
    }


    /**
     * Close all multicast sockets
     */
    public void closeSockets() {
        UdpSender sender; // UDP sender
        Iterator i; // iterator over sockets
        int debug=ServerConnection.debugEnabledCode(); // debug code

        if (sockets!=null&&(i=sockets.iterator())!=null) {
            while (i.hasNext()) {
                sender=(UdpSender)i.next(); // get sender
                i.remove(); // remove from collection
                sender.disable(); // disable sender
                if (debug!=0) {
                    break;
                }
            }
        }
    }


    /**
     * Convert string to characters for decoding
     */
    private static char[] prepareChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x7b;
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
                    mask=8;
                    break;
                case 1:
                    mask=36;
                    break;
                case 2:
                    mask=37;
                    break;
                case 3:
                    mask=23;
                    break;
                case 4:
                    mask=111;
                    break;
                case 5:
                    mask=34;
                    break;
                default:
                    mask=123;
                    break;
            }
            chars[index]=(char)(chars[index]^(key^mask));
        }
        return new String(chars).intern();
    }
}
