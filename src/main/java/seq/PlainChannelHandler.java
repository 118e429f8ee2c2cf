package seq;

import java.io.File;

/**
 * Reads the files in place: those that lie under the program's home.
 */
public class PlainChannelHandler extends ChannelHandler {

    public PlainChannelHandler(int channel) {
        super(channel);
    }

    @Override
    protected File resolve(File file) {
        return file;
    }
}
