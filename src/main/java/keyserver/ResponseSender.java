package keyserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;

import keyserver.app.AlignerKeyserver;

class ResponseSender implements Runnable {
    private Socket socket;
    final SocketListener server;

    private static final String[] strings;

    public ResponseSender(SocketListener s, Socket clientSocket) {
        this.server = s;
        this.socket = clientSocket;
        Thread t = new Thread(this);
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    @Override
    public void run() {
        try {
            if (socket.getInputStream() == null)
                AlignerKeyserver.logMessage(strings[7]);
            else
                sendResponse(server.createSession());
        } catch (IOException t) {
            try {
                sendError(strings[10], strings[12] + t.getMessage());
                AlignerKeyserver.logMessage(strings[0] + t);
            } catch (Throwable t1) {
            }
        }
    }

    private void sendError(String responseCode, String message) {
        RequestBuilder session = new RequestBuilder(this.server, responseCode, strings[8], message);
        sendResponse(session);
    }

    private void sendResponse(RequestBuilder session) {
        int i = ServerConnection.debugDisabledCode();
        String s = strings[1];

        try {
            OutputStream out = socket.getOutputStream();
            PrintWriter writer = new PrintWriter(out);
            writer.print(strings[2] +
                session.host +
                " " + s);

            if (session.path != null) {
                writer.print(strings[3] + session.path + s);
            }

            if (session.headers == null || session.headers.getProperty(strings[4]) == null) {
                writer.print(strings[11] + SocketListener.dateFormat.format(new Date()) + s);
            }

            writeHeaders: {
                if (session.headers != null) {
                    Enumeration keys = session.headers.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        String value = session.headers.getProperty(key);
                        writer.print(key + strings[9] + value + s);
                        if (i != 0)
                            break writeHeaders;
                    }
                }

                writer.print(s);
                writer.flush();
            }

            int offset = 0;
            while (offset < session.body.length) {
                int n = 2048;
                if (i != 0)
                    return;
                if (offset + n > session.body.length) {
                    n = session.body.length - offset;
                }
                out.write(session.body, offset, n);
                offset += 2048;
                if (i != 0)
                    break;
            }

            out.flush();
            out.close();
        } catch (Throwable t) {
            AlignerKeyserver.logError(strings[6], t);
            AlignerKeyserver.logMessage(strings[5] + t);
            try {
                socket.close();
            } catch (Throwable t2) {
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String unmask(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 70;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[13];
        int count = 0;
        String input = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int seed = 97;
            pos++;
            String chunk = length > 0 ? input.substring(pos, pos + chunkLength) : "";
            int phase = -1;
            while (true) {
                String value = unmask(seed, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = input.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = input.charAt(pos);
                            continue outer;
                        }
                        input = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                seed = 73;
                pos++;
                chunk = length > 0 ? input.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }
}
