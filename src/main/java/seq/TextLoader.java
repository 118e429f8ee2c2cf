package seq;

import java.io.IOException;

/**
 * The reader of a trace file that is text: its letters are the bases of one
 * record, which is named after the file.
 */
public class TextLoader extends BaseLoader {

    TextLoader(BaseLoader parent) {
        setSource(parent.getSource());
        setStream(parent.stream());
        rewind();
    }

    @Override
    void readBody() throws IOException {
        StringBuilder bases = new StringBuilder();
        try {
            int c;
            while ((c = stream().read()) != -1) {
                advance(1);
                if (Character.isLetter(c) || c == '-' || c == '*') {
                    bases.append((char) c);
                }
            }
        } finally {
            finishRead();
        }
        textBytes = bases.toString().getBytes();
    }
}
