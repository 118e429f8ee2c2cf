package seq;

public class Bzip2InputStream extends java.io.InputStream {
}
